/*
 * Delivers the server's datapack list to the client as DatapackInfo records. The codec writes an
 * int count, then for each pack its name, path, entry count and global flag, and decode reads them
 * back in that order. On receipt, the queued work forwards the packet to ClientPacketHandler only
 * on the client distribution.
 */
package com.dortelio.ynh.foundation.network;

import com.dortelio.ynh.foundation.client.ClientPacketHandler;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLLoader;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Packet sent from server to client with the list of datapacks.
 */
public record DatapackListResponsePacket(
        List<DatapackInfo> datapacks
) implements CustomPacketPayload {

    /**
     * One pack as listed for the client. name and path go out as UTF-8 strings with no null or
     * empty mapping, and entryCount is sent unchanged as an int.
     */
    public record DatapackInfo(
            String name,
            String path,
            int entryCount,
            boolean isGlobal // true = server-wide, false = world-specific
    ) {}

    public static final CustomPacketPayload.Type<DatapackListResponsePacket> TYPE = new CustomPacketPayload.Type<>(
            ResourceLocation.fromNamespaceAndPath("you_need_hydration", "datapack_list_response"));

    public static final StreamCodec<ByteBuf, DatapackListResponsePacket> STREAM_CODEC = StreamCodec.of(
            (buffer, packet) -> encode(buffer, packet),
            buffer -> decode(buffer)
    );

    /**
     * A list of packs costs a 4-byte count, then per pack two strings, a 4-byte int and a 1-byte
     * boolean. An empty list is just the count 0.
     */
    private static void encode(ByteBuf buffer, DatapackListResponsePacket packet) {
        buffer.writeInt(packet.datapacks.size());
        for (DatapackInfo info : packet.datapacks) {
            ByteBufCodecs.STRING_UTF8.encode(buffer, info.name());
            ByteBufCodecs.STRING_UTF8.encode(buffer, info.path());
            buffer.writeInt(info.entryCount());
            buffer.writeBoolean(info.isGlobal());
        }
    }

    /**
     * The loop runs for the count read first. Fields must be read in exactly encode's order, or
     * every later pack is misread.
     */
    private static DatapackListResponsePacket decode(ByteBuf buffer) {
        int count = buffer.readInt();
        List<DatapackInfo> datapacks = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            String name = ByteBufCodecs.STRING_UTF8.decode(buffer);
            String path = ByteBufCodecs.STRING_UTF8.decode(buffer);
            int entryCount = buffer.readInt();
            boolean isGlobal = buffer.readBoolean();
            datapacks.add(new DatapackInfo(name, path, entryCount, isGlobal));
        }
        return new DatapackListResponsePacket(datapacks);
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(DatapackListResponsePacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (FMLLoader.getDist() == Dist.CLIENT) {
                handleClient(packet);
            }
        });
    }

    private static void handleClient(DatapackListResponsePacket packet) {
        ClientPacketHandler.handleDatapackListResponse(packet);
    }
}
