/*
 * Carries hydration entries and an optional profile name from server to client. The codec writes a
 * count, then for each entry the item id, thirst and quenched restoration, the dirty and enabled
 * flags, the effect duration and the thirst-effect flag, and finally a presence flag followed by
 * the name when there is one. decode reads the same fields in the same order. On receipt, the work
 * is queued to the main thread and passed to ClientPacketHandler.
 */
package com.dortelio.ynh.foundation.network;

import com.dortelio.ynh.foundation.client.ClientPacketHandler;
import com.dortelio.ynh.foundation.hydration.HydrationEntry;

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
 * Server -> Client: Sync hydration config to client
 */
public record HydrationConfigSyncPacket(List<HydrationEntry> entries, String profileName) implements CustomPacketPayload {

    public static final Type<HydrationConfigSyncPacket> TYPE =
        new Type<>(ResourceLocation.fromNamespaceAndPath("you_need_hydration", "hydration_config_sync"));

    public static final StreamCodec<ByteBuf, HydrationConfigSyncPacket> STREAM_CODEC = StreamCodec.of(
        (buffer, packet) -> encode(buffer, packet),
        buffer -> decode(buffer)
    );

    // Constructor without a profile name
    public HydrationConfigSyncPacket(List<HydrationEntry> entries) {
        // No profile name; it encodes as a false presence flag and decodes back to null.
        this(entries, null);
    }

    private static void encode(ByteBuf buffer, HydrationConfigSyncPacket packet) {
        // This field order is the wire format: decode must read in exactly this order, and
        // HydrationDataSyncPacket uses the same per-entry layout.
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
        // Write profile name (nullable)
        buffer.writeBoolean(packet.profileName != null);
        // A boolean marks whether a name follows, so that null can cross the wire as "absent".
        if (packet.profileName != null) {
            ByteBufCodecs.STRING_UTF8.encode(buffer, packet.profileName);
        }
    }

    private static HydrationConfigSyncPacket decode(ByteBuf buffer) {
        // A count of 0 or less gives an empty list.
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
        // Read profile name (nullable)
        String profileName = null;
        if (buffer.readBoolean()) {
            profileName = ByteBufCodecs.STRING_UTF8.decode(buffer);
        }
        return new HydrationConfigSyncPacket(entries, profileName);
    }

    public static void handle(HydrationConfigSyncPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            // The client handler is reached only in the client distribution, so
            // ClientPacketHandler is never called on a dedicated server.
            if (FMLLoader.getDist() == Dist.CLIENT) {
                handleClient(packet);
            }
        });
    }

    private static void handleClient(HydrationConfigSyncPacket packet) {
        ClientPacketHandler.handleHydrationConfigSync(packet);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
