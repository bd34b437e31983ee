/*
 * Lets a client ask the server for its datapack list. The payload has no fields, so the codec
 * writes and reads nothing. On the server, handle queues the work and, when the sender is a
 * ServerPlayer, passes it to DatapackScanner.scanAndSendList.
 */
package com.dortelio.ynh.foundation.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Packet sent from client to server to request the list of datapacks.
 */
public record DatapackListRequestPacket() implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<DatapackListRequestPacket> TYPE = new CustomPacketPayload.Type<>(
            ResourceLocation.fromNamespaceAndPath("you_need_hydration", "datapack_list_request"));

    public static final StreamCodec<ByteBuf, DatapackListRequestPacket> STREAM_CODEC = StreamCodec.of(
            (buffer, packet) -> encode(buffer, packet),
            buffer -> decode(buffer)
    );

    private static void encode(ByteBuf buffer, DatapackListRequestPacket packet) {
        // No data to encode
    }

    /**
     * Each decode returns a new empty record without reading from the buffer.
     */
    private static DatapackListRequestPacket decode(ByteBuf buffer) {
        return new DatapackListRequestPacket();
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * Only requires the sender to be a server player; unlike the import request, no permission
     * level is checked before the scan.
     */
    public static void handle(DatapackListRequestPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            Player player = context.player();
            if (player instanceof ServerPlayer serverPlayer) {
                DatapackScanner.scanAndSendList(serverPlayer);
            }
        });
    }
}
