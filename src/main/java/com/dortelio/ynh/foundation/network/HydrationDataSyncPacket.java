/*
 * Sends the full set of hydration entries from server to client, with the same per-entry layout as
 * HydrationConfigSyncPacket but no profile name. On receipt, the entries replace the contents of
 * HydrationClientCache on the main thread.
 */
package com.dortelio.ynh.foundation.network;

import com.dortelio.ynh.YouNeedHydration;
import com.dortelio.ynh.foundation.hydration.HydrationEntry;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Server -> Client: Sync hydration entries to client
 */
public record HydrationDataSyncPacket(List<HydrationEntry> entries) implements CustomPacketPayload {

    public static final Type<HydrationDataSyncPacket> TYPE =
        new Type<>(ResourceLocation.fromNamespaceAndPath("you_need_hydration", "hydration_data_sync"));

    public static final StreamCodec<ByteBuf, HydrationDataSyncPacket> STREAM_CODEC = StreamCodec.of(
        (buffer, packet) -> encode(buffer, packet),
        buffer -> decode(buffer)
    );

    private static void encode(ByteBuf buffer, HydrationDataSyncPacket packet) {
        // Count first, then seven fields per entry; decode reads them back in this exact order.
        buffer.writeInt(packet.entries.size());
        for (HydrationEntry entry : packet.entries) {
            ResourceLocation.STREAM_CODEC.encode(buffer, entry.itemId());
            buffer.writeInt(entry.thirstRestoration());
            buffer.writeInt(entry.quenchedRestoration());
            buffer.writeBoolean(entry.isDirty());
            buffer.writeBoolean(entry.enabled());
            buffer.writeInt(entry.thirstEffectDuration());
            buffer.writeBoolean(entry.causesThirstEffect());
        }
    }

    private static HydrationDataSyncPacket decode(ByteBuf buffer) {
        // A count of 0 or less gives an empty list and an empty cache on the client.
        int size = buffer.readInt();
        List<HydrationEntry> entries = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            ResourceLocation itemId = ResourceLocation.STREAM_CODEC.decode(buffer);
            int thirst = buffer.readInt();
            int quenched = buffer.readInt();
            boolean isDirty = buffer.readBoolean();
            boolean enabled = buffer.readBoolean();
            int effectDuration = buffer.readInt();
            boolean causesThirstEffect = buffer.readBoolean();
            entries.add(new HydrationEntry(itemId, thirst, quenched, isDirty, enabled, effectDuration, causesThirstEffect));
        }
        return new HydrationDataSyncPacket(entries);
    }

    public static void handle(HydrationDataSyncPacket packet, IPayloadContext context) {
        // enqueueWork runs the cache update on the main thread rather than the network thread; the
        // new list replaces whatever was cached before.
        context.enqueueWork(() -> {
            HydrationClientCache.setEntries(packet.entries());
            YouNeedHydration.LOGGER.info("Client received {} hydration entries", packet.entries().size());
        });
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
