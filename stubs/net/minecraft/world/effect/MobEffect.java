// Stand-in for Minecraft 1.21.1's MobEffect: an effect kind; its category and colour are only shown, so nothing keeps them.
package net.minecraft.world.effect;

public class MobEffect {
    protected MobEffect(MobEffectCategory category, int color) {
    }
}
