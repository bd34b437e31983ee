// Stand-in for Minecraft 1.21.1's CampfireBlock: lit by default, LIT false when put out.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class CampfireBlock extends Block {
    public static final BooleanProperty LIT = BooleanProperty.create("lit");

    public CampfireBlock(String name) {
        super(name);
        registerDefaultState(defaultBlockState().setValue(LIT, true));
    }
}
