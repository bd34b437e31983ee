/*
 * Reports the result of a datapack import to the client as a success flag and an optional message.
 * The codec writes a boolean and then a UTF-8 string; a null message is sent as empty and an empty
 * one is decoded as null. handle queues the work and forwards the packet to ClientPacketHandler
 * only on the client distribution.
 */
package com.dortelio.ynh.foundation.network;

import com.dortelio.ynh.foundation.client.ClientPacketHandler;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLLoader;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Packet sent from server to client with datapack import result.
 */
public record DatapackImportResponsePacket(
        boolean success,
        String message
) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<DatapackImportResponsePacket> TYPE = new CustomPacketPayload.Type<>(
            ResourceLocation.fromNamespaceAndPath("you_need_hydration", "datapack_import_response"));

    public static final StreamCodec<ByteBuf, DatapackImportResponsePacket> STREAM_CODEC = StreamCodec.of(
            (buffer, packet) -> encode(buffer, packet),
            buffer -> decode(buffer));

    private static void encode(ByteBuf buffer, DatapackImportResponsePacket packet) {
        buffer.writeBoolean(packet.success);
        ByteBufCodecs.STRING_UTF8.encode(buffer, packet.message != null ? packet.message : "");
    }

    /**
     * Because empty maps to null, an empty message from the server arrives as null, the same as no
     * message at all.
     */
    private static DatapackImportResponsePacket decode(ByteBuf buffer) {
        boolean success = buffer.readBoolean();
        String message = ByteBufCodecs.STRING_UTF8.decode(buffer);
        if (message.isEmpty())
            message = null;
        return new DatapackImportResponsePacket(success, message);
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * Outside the client distribution the queued work does nothing, so ClientPacketHandler is
     * never touched there.
     */
    public static void handle(DatapackImportResponsePacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (FMLLoader.getDist() == Dist.CLIENT) {
                handleClient(packet);
            }
        });
    }

    private static void handleClient(DatapackImportResponsePacket packet) {
        ClientPacketHandler.handleDatapackImportResponse(packet);
    }
}
