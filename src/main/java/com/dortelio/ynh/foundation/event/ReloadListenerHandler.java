/*
 * Registers the manager returned by YouNeedHydration.getHydrationDataManager() as a server reload
 * listener, so it runs when server data loads or reloads, then logs that.
 */
package com.dortelio.ynh.foundation.event;

import com.dortelio.ynh.YouNeedHydration;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.AddServerReloadListenersEvent;

/**
 * No Dist is given, so this subscribes on both physical sides.
 */
@EventBusSubscriber(modid = "you_need_hydration")
public class ReloadListenerHandler {

    @SubscribeEvent
    public static void onAddReloadListeners(AddServerReloadListenersEvent event) {
        // Uses the id hydration_data, apart from the client listener's hydration_data_client.
        event.addListener(
                ResourceLocation.fromNamespaceAndPath("you_need_hydration", "hydration_data"),
                YouNeedHydration.getHydrationDataManager()
        );
        YouNeedHydration.LOGGER.info("Registered hydration data reload listener");
    }
}
