/*
 * Adds the shared HydrationDataManager to the server's reload listeners, so it takes part in each
 * data reload.
 */
package com.dortelio.ynh.foundation.event;

import com.dortelio.ynh.YouNeedHydration;
import com.dortelio.ynh.foundation.hydration.HydrationDataManager;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.AddReloadListenerEvent;

/**
 * Handler for registering the HydrationDataManager as a reload listener
 */
@EventBusSubscriber(modid = "you_need_hydration")
public class HydrationDataLoadHandler {
    
    @SubscribeEvent
    public static void onAddReloadListener(AddReloadListenerEvent event) {
        HydrationDataManager dataManager = YouNeedHydration.getHydrationDataManager();
        // This is the same instance that the command, item and sync handlers fetch.
        event.addListener(dataManager);
        YouNeedHydration.LOGGER.info("Registered HydrationDataManager as reload listener");
    }
}
