// Stand-in for Minecraft 1.21.1's Registry: entries by id, in the order they were registered.
package net.minecraft.core;

import java.util.Set;
import net.minecraft.resources.ResourceLocation;

public interface Registry<T> extends Iterable<T> {
    ResourceLocation getKey(T value);

    T get(ResourceLocation id);

    boolean containsKey(ResourceLocation id);

    Set<ResourceLocation> keySet();

    T register(ResourceLocation id, T value);
}
