// Stand-in for Minecraft 1.21.1's FluidState: a fluid, as a source or flowing.
package net.minecraft.world.level.material;

public record FluidState(Fluid getType, boolean isSource) {
}
