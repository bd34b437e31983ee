// Stand-in for Minecraft 1.21.1's BooleanProperty.
package net.minecraft.world.level.block.state.properties;

/**
 * Holds only a name; Minecraft's also lists true and false.
 */
public class BooleanProperty extends Property<Boolean> {
    private BooleanProperty(String name) {
        super(name);
    }

    public static BooleanProperty create(String name) {
        return new BooleanProperty(name);
    }
}
