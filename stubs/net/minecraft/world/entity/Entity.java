// Stand-in for Minecraft 1.21.1's Entity: a position in a level, a tick count and capability lookup.
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.capabilities.EntityCapability;

public abstract class Entity {
    private final EntityType<?> type;
    private final Level level;
    private double x;
    private double y;
    private double z;
    private boolean removed;
    protected UUID uuid = UUID.randomUUID();
    public int tickCount;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(x, y, z);
    }

    public UUID getUUID() {
        return uuid;
    }

    /**
     * Gives the bare type name as literal text, where Minecraft gives the type's translatable
     * description.
     */
    public Component getName() {
        return Component.literal(type.name());
    }

    /**
     * Only sets a flag here; in Minecraft, discarding also takes the entity out of its level.
     */
    public void discard() {
        removed = true;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void tick() {
        tickCount++;
    }

    public <T> T getCapability(EntityCapability<T, Void> capability) {
        return capability.getCapability(this, null);
    }
}
