/*
 * Tracks one player's thirst (0 to 20), quenched reserve, exhaustion and dirty-water flag, and
 * drains them over time. Each tick call adds timed exhaustion and sprint-distance exhaustion, and
 * every 8 exhaustion removes one thirst point, pulling quenched down so it stays at or below
 * thirst. At zero thirst the player takes periodic starvation damage. drink refills both values,
 * copyFrom carries state to a new player instance, and the NBT methods save and restore it.
 */
package com.dortelio.ynh.content.thirst;

import com.dortelio.ynh.content.registry.EffectInit;
import com.dortelio.ynh.foundation.capability.IThirst;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;

public class PlayerThirst implements IThirst {
    private final Player player;
    private int thirst = 20;
    private int quenched = 5;
    private float exhaustion = 0.0F;
    /**
     * Counts consecutive ticks at zero thirst and resets whenever thirst is above zero.
     */
    private int damageTimer = 0;
    private boolean shouldTickThirst = true;
    private boolean dirtyWater = false;
    private double lastSprintX = 0.0;
    private double lastSprintY = 0.0;
    private double lastSprintZ = 0.0;
    /**
     * Sprinted blocks not yet turned into exhaustion; kept below 60 whenever a sprinting tick is
     * processed.
     */
    private double sprintDistance = 0.0;
    private boolean wasSprinting = false;

    public PlayerThirst(Player player) {
        this.player = player;
        this.lastSprintX = player.getX();
        this.lastSprintY = player.getY();
        this.lastSprintZ = player.getZ();
    }

    @Override
    public int getThirst() {
        return this.thirst;
    }

    @Override
    public void setThirst(int value) {
        // Values outside 0 to 20 are clamped, so setThirst(25) stores 20; quenched is not lowered
        // to match.
        this.thirst = Mth.clamp(value, 0, 20);
    }

    @Override
    public int getQuenched() {
        return this.quenched;
    }

    @Override
    public void setQuenched(int value) {
        this.quenched = Mth.clamp(value, 0, 20);
    }

    @Override
    public float getExhaustion() {
        return this.exhaustion;
    }

    @Override
    public void setExhaustion(float value) {
        this.exhaustion = value;
    }

    @Override
    public void setShouldTickThirst(boolean value) {
        this.shouldTickThirst = value;
    }

    @Override
    public boolean getShouldTickThirst() {
        return this.shouldTickThirst;
    }

    @Override
    public boolean isDirtyWater() {
        return this.dirtyWater;
    }

    @Override
    public void setDirtyWater(boolean value) {
        this.dirtyWater = value;
    }

    /**
     * Example: with thirst 18 and quenched 5, drink(4, 2) gives extraQuenched 2, thirst 20 and
     * quenched min(5 + 2 + 2, 20) = 9; quenched is always capped at the new thirst.
     */
    @Override
    public void drink(int thirst, int quenched) {
        // Thirst overflowing the cap is carried over into quenched
        int extraQuenched = Math.max(this.thirst + thirst - 20, 0);
        this.thirst = Math.min(this.thirst + thirst, 20);
        this.quenched = Math.min(this.quenched + quenched + extraQuenched, this.thirst);
    }

    @Override
    public void tick() {
        // Disabled tracking or an invulnerable player, such as one in creative mode, skips
        // everything, including sprint tracking and damage.
        if (!this.shouldTickThirst) {
            return;
        }

        if (this.player.getAbilities().invulnerable) {
            return;
        }

        boolean hasThirstEffect = player.hasEffect(EffectInit.THIRST);
        float exhaustionMultiplier = hasThirstEffect ? 2.0F : 1.0F;

        this.trackSprintDistance(exhaustionMultiplier);

        // Once every 20 ticks this adds 0.05 exhaustion, or 0.08 while swimming, so at the base
        // rate one thirst point takes 160 such intervals (8 / 0.05).
        if (this.player.tickCount % 20 == 0) {
            this.exhaustion += 0.05F * exhaustionMultiplier;
            if (this.player.isSwimming()) {
                this.exhaustion += 0.03F * exhaustionMultiplier;
            }
        }

        // A loop rather than an if, so each accumulated 8-point chunk costs a point; at zero
        // thirst the exhaustion is still consumed.
        while (this.exhaustion >= 8.0F) {
            this.exhaustion -= 8.0F;

            if (this.thirst > 0) {
                --this.thirst;
                if (this.quenched > this.thirst) {
                    this.quenched = this.thirst;
                }
            }
        }

        // At zero thirst the timer reaches 80 once every 80 ticks, which deals 1 starvation damage
        // and restarts the count.
        if (this.thirst <= 0) {
            ++this.damageTimer;
            if (this.damageTimer >= 80) {
                this.player.hurt(this.player.damageSources().starve(), 1.0F);
                this.damageTimer = 0;
            }
        } else {
            this.damageTimer = 0;
        }
    }

    private void trackSprintDistance(float exhaustionMultiplier) {
        double currentX = this.player.getX();
        double currentY = this.player.getY();
        double currentZ = this.player.getZ();

        boolean isSprinting = this.player.isSprinting();
        boolean isFlying = this.player.getAbilities().flying;
        boolean isGliding = this.player.isFallFlying();

        // Flying and elytra gliding reset the baseline and the sprint flag, so no movement made
        // while flying counts and the next sprint is measured from the current spot.
        if (isFlying || isGliding) {
            lastSprintX = currentX;
            lastSprintY = currentY;
            lastSprintZ = currentZ;
            wasSprinting = false;
            return;
        }

        // Both this tick and the previous one must be sprinting, and the first sprinting tick only
        // records the baseline; distance is measured in 3D, so vertical movement counts too.
        if (isSprinting && wasSprinting) {
            double dx = currentX - lastSprintX;
            double dy = currentY - lastSprintY;
            double dz = currentZ - lastSprintZ;
            double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);

            // Large jumps (e.g. teleports) are not counted as sprinting
            if (distance > 100.0) {
                lastSprintX = currentX;
                lastSprintY = currentY;
                lastSprintZ = currentZ;
                wasSprinting = isSprinting;
                return;
            }

            sprintDistance += distance;

            // Every full 60 blocks costs one sprint exhaustion; for example, 130 accumulated
            // blocks give sprintCount 2 and leave 10.
            if (sprintDistance >= 60.0) {
                int sprintCount = (int) (sprintDistance / 60.0);
                sprintDistance -= sprintCount * 60.0;

                for (int i = 0; i < sprintCount; i++) {
                    this.addSprintExhaustion(exhaustionMultiplier);
                }
            }
        }

        lastSprintX = currentX;
        lastSprintY = currentY;
        lastSprintZ = currentZ;
        wasSprinting = isSprinting;
    }

    private void addSprintExhaustion(float exhaustionMultiplier) {
        // Adding 8 exhaustion, or 16 under the effect, makes the loop run at least once, so each
        // 60 sprinted blocks removes at least one thirst point, or two under the effect.
        this.exhaustion += 8.0F * exhaustionMultiplier;
        
        while (this.exhaustion >= 8.0F) {
            this.exhaustion -= 8.0F;

            if (this.thirst > 0) {
                --this.thirst;
                if (this.quenched > this.thirst) {
                    this.quenched = this.thirst;
                }
            }
        }
    }

    @Override
    public void copyFrom(IThirst other) {
        // Sprint position, sprint distance and the damage timer are not copied, so the new
        // instance starts them fresh.
        this.thirst = other.getThirst();
        this.quenched = other.getQuenched();
        this.exhaustion = other.getExhaustion();
        this.shouldTickThirst = other.getShouldTickThirst();
        this.dirtyWater = other.isDirtyWater();
    }

    public CompoundTag serializeNBT() {
        CompoundTag tag = new CompoundTag();
        tag.putInt("thirst", this.thirst);
        tag.putInt("quenched", this.quenched);
        tag.putFloat("exhaustion", this.exhaustion);
        tag.putBoolean("shouldTickThirst", this.shouldTickThirst);
        tag.putDouble("sprintDistance", this.sprintDistance);
        tag.putBoolean("dirtyWater", this.dirtyWater);
        return tag;
    }

    public void deserializeNBT(CompoundTag tag) {
        // Missing keys read as 0 or false, so an empty tag yields thirst 0 and quenched 0 rather
        // than the field defaults of 20 and 5; the values read here are not clamped.
        this.thirst = tag.getInt("thirst");
        this.quenched = tag.getInt("quenched");
        this.exhaustion = tag.getFloat("exhaustion");
        this.shouldTickThirst = tag.getBoolean("shouldTickThirst");
        this.sprintDistance = tag.getDouble("sprintDistance");
        this.dirtyWater = tag.getBoolean("dirtyWater");
    }
}
