/*
 * Registers every payload the mod exchanges under the "you_need_hydration" namespace when the
 * payload registration event fires. Each registration ties a packet's TYPE id, its stream codec
 * and its static handle method together. Seven types go server to client (thirst, hydration config
 * and data sync, profile list, open-folder, datapack list and import replies) and five go client
 * to server (open config, entry update, profile action, datapack list and import requests).
 */
package com.dortelio.ynh.foundation.network;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * The annotation subscribes this class's static handler methods for this mod id, so no manual
 * registration call is needed.
 */
@EventBusSubscriber(modid = "you_need_hydration")
public class NetworkHandler {

    /**
     * Runs once during startup, before any of these packets can be sent or received.
     */
    @SubscribeEvent
    public static void register(RegisterPayloadHandlersEvent event) {
        // Every direction must match real use: playToClient types are only accepted on the client
        // and playToServer types only on the server, so a packet added with the wrong call will
        // not be delivered.
        PayloadRegistrar registrar = event.registrar("you_need_hydration");

        // Server -> Client: Sync thirst
        registrar.playToClient(
            ThirstSyncPacket.TYPE,
            ThirstSyncPacket.STREAM_CODEC,
            (packet, context) -> ThirstSyncPacket.handle(packet, context)
        );

        // Server -> Client: Sync hydration config
        registrar.playToClient(
            HydrationConfigSyncPacket.TYPE,
            HydrationConfigSyncPacket.STREAM_CODEC,
            (packet, context) -> HydrationConfigSyncPacket.handle(packet, context)
        );

        // Server -> Client: Sync hydration data
        registrar.playToClient(
            HydrationDataSyncPacket.TYPE,
            HydrationDataSyncPacket.STREAM_CODEC,
            (packet, context) -> HydrationDataSyncPacket.handle(packet, context)
        );

        // Client -> Server: Open hydration config
        registrar.playToServer(
            OpenHydrationConfigPacket.TYPE,
            OpenHydrationConfigPacket.STREAM_CODEC,
            (packet, context) -> OpenHydrationConfigPacket.handle(packet, context)
        );

        // Client -> Server: Update single hydration entry
        registrar.playToServer(
            UpdateHydrationEntryPacket.TYPE,
            UpdateHydrationEntryPacket.STREAM_CODEC,
            (packet, context) -> UpdateHydrationEntryPacket.handle(packet, context)
        );

        // Server -> Client: Sync profile list
        registrar.playToClient(
            ConfigProfileListPacket.TYPE,
            ConfigProfileListPacket.STREAM_CODEC,
            (packet, context) -> ConfigProfileListPacket.handle(packet, context)
        );

        // Client -> Server: Profile action
        registrar.playToServer(
            ConfigProfileActionPacket.TYPE,
            ConfigProfileActionPacket.STREAM_CODEC,
            (packet, context) -> ConfigProfileActionPacket.handle(packet, context)
        );

        // Server -> Client: Open folder response
        registrar.playToClient(
            OpenFolderResponsePacket.TYPE,
            OpenFolderResponsePacket.STREAM_CODEC,
            (packet, context) -> OpenFolderResponsePacket.handle(packet, context)
        );

        // Client -> Server: Request datapack list
        registrar.playToServer(
            DatapackListRequestPacket.TYPE,
            DatapackListRequestPacket.STREAM_CODEC,
            (packet, context) -> DatapackListRequestPacket.handle(packet, context)
        );

        // Server -> Client: Datapack list response
        registrar.playToClient(
            DatapackListResponsePacket.TYPE,
            DatapackListResponsePacket.STREAM_CODEC,
            (packet, context) -> DatapackListResponsePacket.handle(packet, context)
        );

        // Client -> Server: Import datapack request
        registrar.playToServer(
            DatapackImportRequestPacket.TYPE,
            DatapackImportRequestPacket.STREAM_CODEC,
            (packet, context) -> DatapackImportRequestPacket.handle(packet, context)
        );

        // Server -> Client: Datapack import response
        registrar.playToClient(
            DatapackImportResponsePacket.TYPE,
            DatapackImportResponsePacket.STREAM_CODEC,
            (packet, context) -> DatapackImportResponsePacket.handle(packet, context)
        );
    }
}
