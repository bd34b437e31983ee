/*
 * Mirrors a player's thirst state (thirst, quenched, exhaustion and dirty-water flag) from the
 * server to the client. sendToClient reads the state from the player's IThirst capability and
 * sends it. On arrival, handle defers to the game thread and passes the packet to
 * ClientPacketHandler on the client distribution only. encode and decode must keep the same field
 * order, because the wire format has no tags.
 */
package com.dortelio.ynh.foundation.network;

import com.dortelio.ynh.foundation.capability.IThirst;
import com.dortelio.ynh.foundation.capability.ModCapabilities;
import com.dortelio.ynh.foundation.client.ClientPacketHandler;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLLoader;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record ThirstSyncPacket(
        int thirst,
        int quenched,
        float exhaustion,
        boolean dirtyWater
) implements CustomPacketPayload {

    public static final Type<ThirstSyncPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("you_need_hydration", "thirst_sync"));

    public static final StreamCodec<FriendlyByteBuf, ThirstSyncPacket> STREAM_CODEC =
            StreamCodec.of((buf, pkt) -> encode(buf, pkt), buf -> decode(buf));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * The layout is fixed-width: two 4-byte ints, a 4-byte float and a 1-byte boolean, so each
     * packet body is 13 bytes. Reordering these writes without matching decode would corrupt every
     * field after the change.
     */
    private static void encode(FriendlyByteBuf buf, ThirstSyncPacket pkt) {
        buf.writeInt(pkt.thirst);
        buf.writeInt(pkt.quenched);
        buf.writeFloat(pkt.exhaustion);
        buf.writeBoolean(pkt.dirtyWater);
    }

    private static ThirstSyncPacket decode(FriendlyByteBuf buf) {
        // Java evaluates constructor arguments left to right, so the reads happen in the same
        // order as the writes in encode.
        return new ThirstSyncPacket(
                buf.readInt(),
                buf.readInt(),
                buf.readFloat(),
                buf.readBoolean()
        );
    }

    public static void handle(ThirstSyncPacket pkt, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            // A dedicated server never runs the client handler even if it receives this payload.
            if (FMLLoader.getDist() == Dist.CLIENT) {
                handleClient(pkt);
            }
        });
    }

    private static void handleClient(ThirstSyncPacket pkt) {
        ClientPacketHandler.handleThirstSync(pkt);
    }

    /**
     * Does nothing when the player has no thirst capability, so callers need not check for it
     * first.
     */
    public static void sendToClient(ServerPlayer player) {
        IThirst thirst = ModCapabilities.getThirst(player);
        if (thirst != null) {
            ThirstSyncPacket pkt = new ThirstSyncPacket(
                    thirst.getThirst(),
                    thirst.getQuenched(),
                    thirst.getExhaustion(),
                    thirst.isDirtyWater()
            );
            PacketDistributor.sendToPlayer(player, pkt);
        }
    }
}
