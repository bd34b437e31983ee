/*
 * Lets an operator on the client add, replace or remove a runtime hydration override for a single
 * item on the server. The payload holds an item id, the restoration values, the dirty, enabled and
 * thirst-effect flags, an effect duration and a remove flag. The handler runs on the game thread,
 * requires a ServerPlayer with permission level 2 and an available HydrationDataManager, then
 * either removes the override or sets a new HydrationEntry. Each change is logged.
 */
package com.dortelio.ynh.foundation.network;

import com.dortelio.ynh.YouNeedHydration;
import com.dortelio.ynh.foundation.hydration.HydrationDataManager;
import com.dortelio.ynh.foundation.hydration.HydrationEntry;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record UpdateHydrationEntryPacket(
        ResourceLocation itemId,
        int thirstRestoration,
        int quenchedRestoration,
        boolean isDirty,
        boolean enabled,
        int effectDuration,
        boolean causesThirstEffect,
        boolean remove
) implements CustomPacketPayload {

    public static final Type<UpdateHydrationEntryPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("you_need_hydration", "update_hydration_entry"));

    public static final StreamCodec<ByteBuf, UpdateHydrationEntryPacket> STREAM_CODEC =
            StreamCodec.of((buf, pkt) -> encode(buf, pkt), buf -> decode(buf));

    private static void encode(ByteBuf buf, UpdateHydrationEntryPacket pkt) {
        // The item id goes first, followed by three ints and four booleans in a fixed order.
        // decode reads them back in exactly this sequence, so both methods must change together.
        ResourceLocation.STREAM_CODEC.encode(buf, pkt.itemId);
        buf.writeInt(pkt.thirstRestoration);
        buf.writeInt(pkt.quenchedRestoration);
        buf.writeBoolean(pkt.isDirty);
        buf.writeBoolean(pkt.enabled);
        buf.writeInt(pkt.effectDuration);
        buf.writeBoolean(pkt.causesThirstEffect);
        buf.writeBoolean(pkt.remove);
    }

    /**
     * Reading into locals one at a time makes the wire order explicit. That order must match
     * encode field for field, including the position of remove at the end.
     */
    private static UpdateHydrationEntryPacket decode(ByteBuf buf) {
        ResourceLocation itemId = ResourceLocation.STREAM_CODEC.decode(buf);
        int thirst = buf.readInt();
        int quenched = buf.readInt();
        boolean dirty = buf.readBoolean();
        boolean enabled = buf.readBoolean();
        int duration = buf.readInt();
        boolean thirstEffect = buf.readBoolean();
        boolean remove = buf.readBoolean();
        return new UpdateHydrationEntryPacket(itemId, thirst, quenched, dirty, enabled, duration, thirstEffect, remove);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(UpdateHydrationEntryPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            // Packets from a non-server player context are ignored entirely.
            if (context.player() instanceof ServerPlayer sp) {
                // Below permission level 2 the request is dropped silently, so non-operators
                // cannot change hydration values.
                if (!sp.hasPermissions(2)) {
                    return;
                }

                HydrationDataManager manager = YouNeedHydration.getHydrationDataManager();
                // If the data manager has not been created, the packet is dropped without logging.
                if (manager == null) {
                    return;
                }

                // When remove is true, all the other fields are ignored. Only itemId is used, to
                // drop the override.
                if (packet.remove) {
                    manager.removeRuntimeOverride(packet.itemId);
                    YouNeedHydration.LOGGER.info("Removed hydration entry for item: {}", packet.itemId);
                } else {
                    // Every field except remove is copied into the entry, in the same order as the
                    // record components apart from that flag.
                    HydrationEntry entry = new HydrationEntry(
                            packet.itemId,
                            packet.thirstRestoration,
                            packet.quenchedRestoration,
                            packet.isDirty,
                            packet.enabled,
                            packet.effectDuration,
                            packet.causesThirstEffect
                    );
                    // Setting an override for an item id that already has one replaces it, because
                    // the same id is the key.
                    manager.setRuntimeOverride(packet.itemId, entry);
                    YouNeedHydration.LOGGER.info("Updated hydration entry for item: {} -> thirst: {}, quenched: {}, duration: {}s",
                            packet.itemId, packet.thirstRestoration, packet.quenchedRestoration, packet.effectDuration);
                }
            }
        });
    }
}
