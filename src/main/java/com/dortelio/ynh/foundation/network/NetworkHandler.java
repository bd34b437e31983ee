package com.dortelio.ynh.foundation.network;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

@EventBusSubscriber(modid = "you_need_hydration")
public class NetworkHandler {

    /**
     * Every payload this mod sends must be registered here under its TYPE and STREAM_CODEC; the
     * direction decides which side's handler runs.
     */
    @SubscribeEvent
    public static void register(RegisterPayloadHandlersEvent event) {
        // This namespace matches the one in every payload TYPE id.
        PayloadRegistrar registrar = event.registrar("you_need_hydration");

        // Server -> Client: Sync thirst
        registrar.playToClient(
            ThirstSyncPacket.TYPE,
            ThirstSyncPacket.STREAM_CODEC,
            (packet, context) -> ThirstSyncPacket.handle(packet, context)
        );

        // Server -> Client: Sync hydration config
        registrar.playToClient(
            com.dortelio.ynh.foundation.network.HydrationConfigSyncPacket.TYPE,
            com.dortelio.ynh.foundation.network.HydrationConfigSyncPacket.STREAM_CODEC,
            (packet, context) -> com.dortelio.ynh.foundation.network.HydrationConfigSyncPacket.handle(packet, context)
        );

        // Server -> Client: Sync hydration data
        registrar.playToClient(
            com.dortelio.ynh.foundation.network.HydrationDataSyncPacket.TYPE,
            com.dortelio.ynh.foundation.network.HydrationDataSyncPacket.STREAM_CODEC,
            (packet, context) -> com.dortelio.ynh.foundation.network.HydrationDataSyncPacket.handle(packet, context)
        );

        // Client -> Server: Open hydration config
        registrar.playToServer(
            OpenHydrationConfigPacket.TYPE,
            OpenHydrationConfigPacket.STREAM_CODEC,
            (packet, context) -> OpenHydrationConfigPacket.handle(packet, context)
        );

        // Client -> Server: Update single hydration entry
        registrar.playToServer(
            com.dortelio.ynh.foundation.network.UpdateHydrationEntryPacket.TYPE,
            com.dortelio.ynh.foundation.network.UpdateHydrationEntryPacket.STREAM_CODEC,
            (packet, context) -> com.dortelio.ynh.foundation.network.UpdateHydrationEntryPacket.handle(packet, context)
        );

        // Server -> Client: Sync profile list
        registrar.playToClient(
            com.dortelio.ynh.foundation.network.ConfigProfileListPacket.TYPE,
            com.dortelio.ynh.foundation.network.ConfigProfileListPacket.STREAM_CODEC,
            (packet, context) -> com.dortelio.ynh.foundation.network.ConfigProfileListPacket.handle(packet, context)
        );

        // Client -> Server: Profile action
        registrar.playToServer(
            com.dortelio.ynh.foundation.network.ConfigProfileActionPacket.TYPE,
            com.dortelio.ynh.foundation.network.ConfigProfileActionPacket.STREAM_CODEC,
            (packet, context) -> com.dortelio.ynh.foundation.network.ConfigProfileActionPacket.handle(packet, context)
        );

        // Server -> Client: Open folder response
        registrar.playToClient(
            com.dortelio.ynh.foundation.network.OpenFolderResponsePacket.TYPE,
            com.dortelio.ynh.foundation.network.OpenFolderResponsePacket.STREAM_CODEC,
            (packet, context) -> com.dortelio.ynh.foundation.network.OpenFolderResponsePacket.handle(packet, context)
        );

        // Client -> Server: Request datapack list
        registrar.playToServer(
            com.dortelio.ynh.foundation.network.DatapackListRequestPacket.TYPE,
            com.dortelio.ynh.foundation.network.DatapackListRequestPacket.STREAM_CODEC,
            (packet, context) -> com.dortelio.ynh.foundation.network.DatapackListRequestPacket.handle(packet, context)
        );

        // Server -> Client: Datapack list response
        registrar.playToClient(
            com.dortelio.ynh.foundation.network.DatapackListResponsePacket.TYPE,
            com.dortelio.ynh.foundation.network.DatapackListResponsePacket.STREAM_CODEC,
            (packet, context) -> com.dortelio.ynh.foundation.network.DatapackListResponsePacket.handle(packet, context)
        );

        // Client -> Server: Import datapack request
        registrar.playToServer(
            com.dortelio.ynh.foundation.network.DatapackImportRequestPacket.TYPE,
            com.dortelio.ynh.foundation.network.DatapackImportRequestPacket.STREAM_CODEC,
            (packet, context) -> com.dortelio.ynh.foundation.network.DatapackImportRequestPacket.handle(packet, context)
        );

        // Server -> Client: Datapack import response
        registrar.playToClient(
            com.dortelio.ynh.foundation.network.DatapackImportResponsePacket.TYPE,
            com.dortelio.ynh.foundation.network.DatapackImportResponsePacket.STREAM_CODEC,
            (packet, context) -> com.dortelio.ynh.foundation.network.DatapackImportResponsePacket.handle(packet, context)
        );
    }
}
