// Stand-in for Minecraft 1.21.1's DataComponents: the vanilla component the mod reads.
package net.minecraft.core.component;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.alchemy.PotionContents;

public class DataComponents {
    /**
     * Built without codecs here, unlike the game's potion contents component.
     */
    public static final DataComponentType<PotionContents> POTION_CONTENTS = register("potion_contents", DataComponentType.<PotionContents>builder().build());

    private static <T> DataComponentType<T> register(String name, DataComponentType<T> type) {
        BuiltInRegistries.DATA_COMPONENT_TYPE.register(ResourceLocation.withDefaultNamespace(name), type);
        return type;
    }
}
