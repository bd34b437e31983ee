/*
 * Harmful mob effect with a fixed colour and no per-tick behaviour of its own.
 */
package com.dortelio.ynh.content.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public class ThirstEffect extends MobEffect {

    public ThirstEffect() {
        super(
                MobEffectCategory.HARMFUL,
                0x8B4513
        );
    }
}
