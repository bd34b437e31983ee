// Stand-in for Minecraft 1.21.1's Block: a block kind with a default state.
package net.minecraft.world.level.block;

import java.util.HashMap;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final String name;
    private BlockState defaultState;

    public Block(String name) {
        this.name = name;
        this.defaultState = new BlockState(this, new HashMap<>());
    }

    protected void registerDefaultState(BlockState state) {
        this.defaultState = state;
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    public boolean isAir() {
        return this == Blocks.AIR;
    }

    /**
     * Always prints the minecraft namespace; Minecraft prints the block's registered id.
     */
    @Override
    public String toString() {
        return "Block{minecraft:" + name + "}";
    }
}
