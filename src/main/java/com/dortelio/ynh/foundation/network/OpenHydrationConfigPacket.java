/*
 * Acts as an empty request from a client asking the server for the hydration config profile list.
 * The server replies with a ConfigProfileListPacket built from HydrationConfigManager. The payload
 * carries no data, so encode writes nothing and decode always builds a fresh instance. The handler
 * runs on the game thread. It replies only to a ServerPlayer with permission level 2 and only when
 * the manager is available. Otherwise it drops the request silently.
 */
package com.dortelio.ynh.foundation.network;

import com.dortelio.ynh.YouNeedHydration;
import com.dortelio.ynh.foundation.hydration.HydrationConfigManager;
import com.dortelio.ynh.foundation.hydration.HydrationConfigProfile;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record OpenHydrationConfigPacket() implements CustomPacketPayload {

    public static final Type<OpenHydrationConfigPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("you_need_hydration", "open_hydration_config"));

    public static final StreamCodec<ByteBuf, OpenHydrationConfigPacket> STREAM_CODEC =
            StreamCodec.of((buf, pkt) -> encode(buf, pkt), buf -> decode(buf));

    /**
     * Writes no bytes, so the packet's presence alone is the request. Decode therefore must also
     * read nothing to stay in step with it.
     */
    private static void encode(ByteBuf buf, OpenHydrationConfigPacket pkt) {
    }

    private static OpenHydrationConfigPacket decode(ByteBuf buf) {
        return new OpenHydrationConfigPacket();
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(OpenHydrationConfigPacket pkt, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            Player player = ctx.player();
            // The instanceof check limits the reply to server-side players, which are the only
            // ones a reply can be sent to.
            if (player instanceof ServerPlayer sp) {
                // Senders below permission level 2 get no reply and no error, so the client sees
                // nothing happen.
                if (!sp.hasPermissions(2)) {
                    return;
                }

                HydrationConfigManager manager = YouNeedHydration.getHydrationConfigManager();
                if (manager == null) {
                    return;
                }

                // The names and the active name come straight from the manager. The per-profile
                // summaries below are built separately, so the same profiles appear in both forms.
                List<String> profileNames = manager.getProfileNames();
                String activeProfile = manager.getActiveProfileName();

                List<ConfigProfileListPacket.ProfileInfo> profiles = new ArrayList<>();
                for (HydrationConfigProfile profile : manager.getProfiles()) {
                    // Each summary keeps only the entry count, not the entries themselves, which
                    // keeps the list packet small no matter how large a profile is.
                    profiles.add(new ConfigProfileListPacket.ProfileInfo(
                            profile.getName(),
                            profile.getDescription(),
                            profile.getEntries().size(),
                            profile.getModifiedAt()
                    ));
                }

                ConfigProfileListPacket listPacket = new ConfigProfileListPacket(
                        profileNames, activeProfile, profiles);
                // The reply goes only to the requesting player, not to other operators.
                PacketDistributor.sendToPlayer(sp, listPacket);
            }
        });
    }
}
