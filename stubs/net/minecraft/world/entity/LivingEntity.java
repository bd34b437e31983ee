// Stand-in for Minecraft 1.21.1's LivingEntity: health, effects by holder, movement flags and item use over ticks.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;

public abstract class LivingEntity extends Entity {
    private final Map<MobEffect, MobEffectInstance> effects = new HashMap<>();
    private float health = 20.0F;
    private boolean sprinting;
    private boolean swimming;
    private boolean fallFlying;
    private InteractionHand usedHand;
    private int useItemRemaining;

    protected LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    public abstract ItemStack getItemInHand(InteractionHand hand);

    public abstract void setItemInHand(InteractionHand hand, ItemStack stack);

    public float getHealth() {
        return health;
    }

    /**
     * Always subtracts and returns true; Minecraft's version also weighs armour, hurt cooldown and
     * events, and can refuse the damage.
     */
    public boolean hurt(DamageSource source, float amount) {
        health = Math.max(0.0F, health - amount);
        return true;
    }

    public DamageSources damageSources() {
        return new DamageSources();
    }

    /**
     * Replaces any instance of the same effect and always returns true, where Minecraft merges
     * with an existing instance and can refuse the effect.
     */
    public boolean addEffect(MobEffectInstance instance) {
        effects.put(instance.getEffect().value(), instance);
        return true;
    }

    public boolean removeEffect(Holder<MobEffect> effect) {
        return effects.remove(effect.value()) != null;
    }

    public boolean hasEffect(Holder<MobEffect> effect) {
        return effects.containsKey(effect.value());
    }

    public MobEffectInstance getEffect(Holder<MobEffect> effect) {
        return effects.get(effect.value());
    }

    public boolean isSprinting() {
        return sprinting;
    }

    public void setSprinting(boolean sprinting) {
        this.sprinting = sprinting;
    }

    public boolean isSwimming() {
        return swimming;
    }

    public void setSwimming(boolean swimming) {
        this.swimming = swimming;
    }

    public boolean isFallFlying() {
        return fallFlying;
    }

    /** Stand-in: starts or ends an elytra glide. */
    public void setFallFlying(boolean fallFlying) {
        this.fallFlying = fallFlying;
    }

    /**
     * Fires no use-item Start event, which in NeoForge can cancel the use or change its duration.
     */
    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (!stack.isEmpty() && usedHand == null) {
            usedHand = hand;
            useItemRemaining = stack.getItem().getUseDuration(stack, this);
        }
    }

    public boolean isUsingItem() {
        return usedHand != null;
    }

    public ItemStack eat(Level level, ItemStack stack, FoodProperties food) {
        stack.shrink(1);
        return stack;
    }

    @Override
    public void tick() {
        super.tick();
        effects.values().removeIf(instance -> !instance.tick());
        if (usedHand != null && --useItemRemaining <= 0) {
            completeUsingItem();
        }
    }

    private void completeUsingItem() {
        InteractionHand hand = usedHand;
        usedHand = null;
        ItemStack stack = getItemInHand(hand);
        ItemStack before = stack.copy();
        ItemStack result = stack.getItem().finishUsingItem(stack, level(), this);
        result = NeoForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Finish(this, before, 0, result)).getResultStack();
        setItemInHand(hand, result);
    }
}
