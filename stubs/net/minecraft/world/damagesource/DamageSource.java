// Stand-in for Minecraft 1.21.1's DamageSource: the kind of harm taken.
package net.minecraft.world.damagesource;

public record DamageSource(String msgId) {
}
