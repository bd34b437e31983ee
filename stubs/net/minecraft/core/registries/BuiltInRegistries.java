// Stand-in for Minecraft 1.21.1's BuiltInRegistries: the game's registries, found by their keys.
package net.minecraft.core.registries;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;

/**
 * Holds only four registries, a small part of the game's set; byKey gives null for any other key.
 */
public class BuiltInRegistries {
    private static final Map<ResourceKey<?>, Registry<?>> BY_KEY = new HashMap<>();

    public static final Registry<Item> ITEM = add(Registries.ITEM, new MappedRegistry<>(() -> ResourceLocation.withDefaultNamespace("air")));
    public static final Registry<MobEffect> MOB_EFFECT = add(Registries.MOB_EFFECT, new MappedRegistry<>(null));
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = add(Registries.CREATIVE_MODE_TAB, new MappedRegistry<>(null));
    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = add(Registries.DATA_COMPONENT_TYPE, new MappedRegistry<>(null));

    private static <T> Registry<T> add(ResourceKey<Registry<T>> key, Registry<T> registry) {
        BY_KEY.put(key, registry);
        return registry;
    }

    @SuppressWarnings("unchecked")
    public static <T> Registry<T> byKey(ResourceKey<? extends Registry<T>> key) {
        // Vanilla items register on first use of Items, before anything looks them up.
        net.minecraft.world.item.Items.AIR.getClass();
        return (Registry<T>) BY_KEY.get(key);
    }
}
