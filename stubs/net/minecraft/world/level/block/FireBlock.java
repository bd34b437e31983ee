// Stand-in for Minecraft 1.21.1's FireBlock.
package net.minecraft.world.level.block;

public class FireBlock extends Block {
    public FireBlock(String name) {
        super(name);
    }
}
