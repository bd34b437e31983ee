/*
 * Holds the mod's mob effect register and its one entry, the thirst effect.
 */
package com.dortelio.ynh.content.registry;

import com.dortelio.ynh.YouNeedHydration;
import com.dortelio.ynh.content.effect.ThirstEffect;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.effect.MobEffect;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class EffectInit {
    public static final DeferredRegister<MobEffect> EFFECTS =
            DeferredRegister.create(Registries.MOB_EFFECT, YouNeedHydration.MODID);

    /**
     * PlayerThirst checks this holder on every tick and doubles exhaustion gain while the effect
     * is active.
     */
    public static final DeferredHolder<MobEffect, ThirstEffect> THIRST =
            EFFECTS.register("thirst", ThirstEffect::new);
}
