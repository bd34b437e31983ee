// Stand-in for Minecraft 1.21.1's IntegerProperty.
package net.minecraft.world.level.block.state.properties;

public class IntegerProperty extends Property<Integer> {
    private IntegerProperty(String name) {
        super(name);
    }

    /**
     * The range is ignored here.
     */
    public static IntegerProperty create(String name, int min, int max) {
        return new IntegerProperty(name);
    }
}
