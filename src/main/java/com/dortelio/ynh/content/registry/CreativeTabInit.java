/*
 * Declares the mod's single creative tab in a deferred register that the main mod class attaches
 * to the mod event bus.
 */
package com.dortelio.ynh.content.registry;

import com.dortelio.ynh.YouNeedHydration;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class CreativeTabInit {
    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, YouNeedHydration.MODID);

    /**
     * The title uses the translation key itemGroup.you_need_hydration, and the icon supplier reads
     * the purified bowl holder lazily, so it resolves only after the items are registered.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> HYDRATION_TAB =
            TABS.register("hydration_tab",
                    () -> CreativeModeTab.builder()
                            .title(Component.translatable("itemGroup." + YouNeedHydration.MODID))
                            .icon(() -> new ItemStack(ItemInit.PURIFIED_WATER_BOWL.get()))
                            .displayItems((parameters, output) -> {
                                // Items appear in the tab in this accept order, and a new item
                                // shows in the tab only if it is added here.
                                output.accept(ItemInit.DIRTY_WATER_BOWL.get());
                                output.accept(ItemInit.PURIFIED_WATER_BOWL.get());
                                output.accept(ItemInit.PURIFIED_WATER_BOTTLE.get());
                                output.accept(ItemInit.LEATHER_KETTLE.get());
                                output.accept(ItemInit.CITRUS.get());
                                output.accept(ItemInit.SLICED_CITRUS.get());
                            })
                            .build());
}
