// Stand-in for NeoForge 21.1's DeferredHolder: a registry entry named now and looked up once registered.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    private final ResourceKey<? extends Registry<R>> registryKey;
    private final ResourceLocation id;

    DeferredHolder(ResourceKey<? extends Registry<R>> registryKey, ResourceLocation id) {
        this.registryKey = registryKey;
        this.id = id;
    }

    public ResourceLocation getId() {
        return id;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        // Looks the entry up on every call; NeoForge's holder binds once and reuses the bound
        // value.
        Registry<R> registry = BuiltInRegistries.byKey(registryKey);
        if (!registry.containsKey(id)) {
            throw new NullPointerException("Trying to access unbound value: " + id);
        }
        return (T) registry.get(id);
    }

    @Override
    public R value() {
        return get();
    }
}
