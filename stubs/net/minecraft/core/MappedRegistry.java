// Stand-in for Minecraft 1.21.1's MappedRegistry: a two-way map of ids and values; a default value answers unknown ids.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;

public class MappedRegistry<T> implements Registry<T> {
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();
    private final Supplier<ResourceLocation> defaultKey;

    public MappedRegistry(Supplier<ResourceLocation> defaultKey) {
        this.defaultKey = defaultKey;
    }

    @Override
    public synchronized T register(ResourceLocation id, T value) {
        // New ids are accepted at any time; the game's registry refuses registration once it is
        // frozen.
        if (byId.containsKey(id)) {
            throw new IllegalStateException("Duplicate registration " + id);
        }
        byId.put(id, value);
        byValue.put(value, id);
        return value;
    }

    @Override
    public ResourceLocation getKey(T value) {
        ResourceLocation id = byValue.get(value);
        // An unknown value gives the default key, as the game's defaulted registry does; its plain
        // MappedRegistry gives null.
        return id == null && defaultKey != null ? defaultKey.get() : id;
    }

    @Override
    public T get(ResourceLocation id) {
        T value = byId.get(id);
        return value == null && defaultKey != null ? byId.get(defaultKey.get()) : value;
    }

    @Override
    public boolean containsKey(ResourceLocation id) {
        return byId.containsKey(id);
    }

    @Override
    public Set<ResourceLocation> keySet() {
        return byId.keySet();
    }

    @Override
    public Iterator<T> iterator() {
        return byId.values().iterator();
    }
}
