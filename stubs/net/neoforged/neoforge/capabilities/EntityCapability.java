// Stand-in for NeoForge 21.1's EntityCapability: a named capability that providers registered per entity type answer.
package net.neoforged.neoforge.capabilities;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public final class EntityCapability<T, C> {
    private final ResourceLocation name;
    private final Class<T> typeClass;
    private final Map<EntityType<?>, ICapabilityProvider<Entity, C, T>> providers = new HashMap<>();

    private EntityCapability(ResourceLocation name, Class<T> typeClass) {
        this.name = name;
        this.typeClass = typeClass;
    }

    public static <T> EntityCapability<T, Void> createVoid(ResourceLocation name, Class<T> typeClass) {
        return new EntityCapability<>(name, typeClass);
    }

    public ResourceLocation name() {
        return name;
    }

    public Class<T> typeClass() {
        return typeClass;
    }

    @SuppressWarnings("unchecked")
    <E extends Entity> void register(EntityType<E> type, ICapabilityProvider<? super E, C, T> provider) {
        // A second provider for the same entity type replaces the first in this stub, while
        // NeoForge keeps every provider and returns the first non-null answer.
        providers.put(type, (ICapabilityProvider<Entity, C, T>) provider);
    }

    public T getCapability(Entity entity, C context) {
        ICapabilityProvider<Entity, C, T> provider = providers.get(entity.getType());
        return provider == null ? null : provider.getCapability(entity, context);
    }
}
