/*
 * Registers the manager returned by YouNeedHydration.getHydrationDataManager() as a client
 * resource reload listener, so it runs whenever client resources load or reload, then logs the
 * registration.
 */
package com.dortelio.ynh.foundation.event;

import com.dortelio.ynh.YouNeedHydration;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.AddClientReloadListenersEvent;

/**
 * value = Dist.CLIENT keeps this subscriber off dedicated servers, where client event classes are
 * absent.
 */
@EventBusSubscriber(modid = "you_need_hydration", value = Dist.CLIENT)
public class ClientReloadListenerHandler {

    @SubscribeEvent
    public static void onAddClientReloadListeners(AddClientReloadListenersEvent event) {
        event.addListener(
                ResourceLocation.fromNamespaceAndPath("you_need_hydration", "hydration_data_client"),
                YouNeedHydration.getHydrationDataManager()
        );
        YouNeedHydration.LOGGER.info("Registered client hydration data reload listener");
    }
}
