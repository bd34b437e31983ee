// Stand-in for Minecraft 1.21.1's LiquidBlock: water or lava; LEVEL 0 is a source, above 0 flowing.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.Fluid;

public class LiquidBlock extends Block {
    public static final IntegerProperty LEVEL = IntegerProperty.create("level", 0, 15);
    private final Fluid fluid;

    public LiquidBlock(String name, Fluid fluid) {
        super(name);
        this.fluid = fluid;
        registerDefaultState(defaultBlockState().setValue(LEVEL, 0));
    }

    public Fluid getFluid() {
        return fluid;
    }
}
