// Stand-in for Minecraft 1.21.1's BlockState: a block with its property values.
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.block.state.properties.Property;

public class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = values;
    }

    public Block getBlock() {
        return block;
    }

    public boolean is(Block other) {
        return block == other;
    }

    /**
     * Only Blocks.AIR counts; Minecraft also counts cave and void air.
     */
    public boolean isAir() {
        return block.isAir();
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T getValue(Property<T> property) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException("Cannot get property " + property.getName() + " as it does not exist in " + block);
        }
        return (T) values.get(property);
    }

    public <T extends Comparable<T>> BlockState setValue(Property<T> property, T value) {
        // Takes any property and builds a new object; Minecraft rejects unknown properties and
        // reuses shared states.
        Map<Property<?>, Comparable<?>> copy = new HashMap<>(values);
        copy.put(property, value);
        return new BlockState(block, copy);
    }

    public FluidState getFluidState() {
        if (block instanceof LiquidBlock liquid) {
            return new FluidState(liquid.getFluid(), getValue(LiquidBlock.LEVEL) == 0);
        }
        return new FluidState(Fluids.EMPTY, false);
    }
}
