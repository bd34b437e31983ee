// Stand-in for Minecraft 1.21.1's DamageSources.
package net.minecraft.world.damagesource;

public class DamageSources {
    public DamageSource starve() {
        return new DamageSource("starve");
    }
}
