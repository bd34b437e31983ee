// Stand-in for Minecraft 1.21.1's Blocks: the blocks the mod and its checks place or look for.
package net.minecraft.world.level.block;

import net.minecraft.world.level.material.Fluids;

public class Blocks {
    public static final Block AIR = new Block("air");
    public static final Block STONE = new Block("stone");
    public static final Block WATER = new LiquidBlock("water", Fluids.WATER);
    public static final Block LAVA = new LiquidBlock("lava", Fluids.LAVA);
    public static final Block FIRE = new FireBlock("fire");
    public static final Block SOUL_FIRE = new Block("soul_fire");
    public static final Block CAMPFIRE = new CampfireBlock("campfire");
    public static final Block SOUL_CAMPFIRE = new CampfireBlock("soul_campfire");
    public static final Block MAGMA_BLOCK = new Block("magma_block");
}
