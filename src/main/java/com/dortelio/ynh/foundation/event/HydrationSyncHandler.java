package com.dortelio.ynh.foundation.event;

import com.dortelio.ynh.YouNeedHydration;
import com.dortelio.ynh.foundation.hydration.HydrationDataManager;
import com.dortelio.ynh.foundation.hydration.HydrationEntry;
import com.dortelio.ynh.foundation.network.HydrationDataSyncPacket;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Handler for syncing hydration data from server to client.
 * Sends the current hydration configuration to clients when they join a server.
 */
@EventBusSubscriber(modid = "you_need_hydration")
public class HydrationSyncHandler {

    /**
     * Sync hydration data to player when they log in
     */
    @SubscribeEvent
    public static void onPlayerJoin(PlayerEvent.PlayerLoggedInEvent event) {
        // The server side of this event carries a ServerPlayer. The check also keeps client-side
        // instances from sending.
        if (event.getEntity() instanceof ServerPlayer serverPlayer) {
            syncHydrationData(serverPlayer);
        }
    }

    /**
     * Sync hydration data to player when they change dimensions
     */
    @SubscribeEvent
    public static void onPlayerChangeDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        // The full entry list is sent again on every dimension change.
        if (event.getEntity() instanceof ServerPlayer serverPlayer) {
            syncHydrationData(serverPlayer);
        }
    }

    /**
     * Send current hydration configuration to the player
     */
    private static void syncHydrationData(ServerPlayer player) {
        HydrationDataManager dataManager = YouNeedHydration.getHydrationDataManager();
        if (dataManager != null) {
            // The packet gets a fixed copy rather than the manager's live collection, so the
            // logged count equals the number of entries sent.
            List<HydrationEntry> entries = List.copyOf(dataManager.getAllEntries());
            YouNeedHydration.LOGGER.info("Syncing {} hydration entries to player {}", entries.size(), player.getName().getString());
            PacketDistributor.sendToPlayer(player, new HydrationDataSyncPacket(entries));
        } else {
            YouNeedHydration.LOGGER.warn("HydrationDataManager is null when syncing to player {}", player.getName().getString());
        }
    }
}
