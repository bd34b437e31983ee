/*
 * Asks the server to turn a datapack, given by its path, into a new profile with the given name.
 * The codec writes the two strings in order with no null mapping. handle queues the work, checks
 * for a ServerPlayer with permission level 2, then passes both strings to
 * DatapackScanner.importDatapack.
 */
package com.dortelio.ynh.foundation.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Packet sent from client to server to import a datapack as a new profile.
 */
public record DatapackImportRequestPacket(
        String datapackPath,
        String profileName
) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<DatapackImportRequestPacket> TYPE = new CustomPacketPayload.Type<>(
            ResourceLocation.fromNamespaceAndPath("you_need_hydration", "datapack_import_request"));

    public static final StreamCodec<ByteBuf, DatapackImportRequestPacket> STREAM_CODEC = StreamCodec.of(
            (buffer, packet) -> encode(buffer, packet),
            buffer -> decode(buffer));

    /**
     * Unlike the profile action packet, this codec does no null-to-empty mapping, so the decoded
     * strings are exactly what was written, empty ones included.
     */
    private static void encode(ByteBuf buffer, DatapackImportRequestPacket packet) {
        ByteBufCodecs.STRING_UTF8.encode(buffer, packet.datapackPath);
        ByteBufCodecs.STRING_UTF8.encode(buffer, packet.profileName);
    }

    private static DatapackImportRequestPacket decode(ByteBuf buffer) {
        String datapackPath = ByteBufCodecs.STRING_UTF8.decode(buffer);
        String profileName = ByteBufCodecs.STRING_UTF8.decode(buffer);
        return new DatapackImportRequestPacket(datapackPath, profileName);
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * Requests from senders that are not server players or that lack permission level 2 are
     * dropped without any reply.
     */
    public static void handle(DatapackImportRequestPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            Player player = context.player();
            // Only players with permission level 2 or higher may import a pack as a profile.
            if (player instanceof ServerPlayer serverPlayer && serverPlayer.hasPermissions(2)) {
                DatapackScanner.importDatapack(serverPlayer, packet.datapackPath, packet.profileName);
            }
        });
    }
}
