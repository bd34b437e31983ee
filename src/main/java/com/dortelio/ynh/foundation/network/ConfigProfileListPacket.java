/*
 * Sends the server's profile summary to one client: the profile names, the active name and one
 * ProfileInfo per profile. The codec writes each list as an int count followed by its items, and
 * decode reads everything back in the same order, so the two must match field for field. On
 * receipt, handle queues the work and passes the packet to ClientPacketHandler only on the client
 * distribution.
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
 * Packet sent from server to client containing the list of hydration config
 * profiles.
 */
public record ConfigProfileListPacket(
        List<String> profileNames,
        String activeProfileName,
        List<ProfileInfo> profiles) implements CustomPacketPayload {

    /**
     * Summary of one profile as the list screen gets it. entryCount travels as an int and
     * modifiedAt as a raw long, both copied straight from the server-side profile.
     */
    public record ProfileInfo(
            String name,
            String description,
            int entryCount,
            long modifiedAt) {
    }

    public static final CustomPacketPayload.Type<ConfigProfileListPacket> TYPE = new CustomPacketPayload.Type<>(
            ResourceLocation.fromNamespaceAndPath("you_need_hydration", "config_profile_list"));

    public static final StreamCodec<ByteBuf, ConfigProfileListPacket> STREAM_CODEC = StreamCodec.of(
            (buffer, packet) -> encode(buffer, packet),
            buffer -> decode(buffer));

    /**
     * Names in both lists are written as they are, with no null check. Only a null active name or
     * description is replaced by an empty string.
     */
    private static void encode(ByteBuf buffer, ConfigProfileListPacket packet) {
        // Write profile names
        buffer.writeInt(packet.profileNames.size());
        for (String name : packet.profileNames) {
            ByteBufCodecs.STRING_UTF8.encode(buffer, name);
        }

        // Write active profile name
        ByteBufCodecs.STRING_UTF8.encode(buffer, packet.activeProfileName != null ? packet.activeProfileName : "");

        // Write profile info list
        buffer.writeInt(packet.profiles.size());
        for (ProfileInfo info : packet.profiles) {
            ByteBufCodecs.STRING_UTF8.encode(buffer, info.name);
            ByteBufCodecs.STRING_UTF8.encode(buffer, info.description != null ? info.description : "");
            buffer.writeInt(info.entryCount);
            buffer.writeLong(info.modifiedAt);
        }
    }

    /**
     * Each loop runs for the count read just before it. An empty active name turns back into null,
     * but an empty description stays an empty string rather than null.
     */
    private static ConfigProfileListPacket decode(ByteBuf buffer) {
        // Read profile names
        int nameCount = buffer.readInt();
        List<String> profileNames = new ArrayList<>();
        for (int i = 0; i < nameCount; i++) {
            profileNames.add(ByteBufCodecs.STRING_UTF8.decode(buffer));
        }

        // Read active profile name
        String activeProfileName = ByteBufCodecs.STRING_UTF8.decode(buffer);
        if (activeProfileName.isEmpty()) {
            activeProfileName = null;
        }

        // Read profile info list
        int infoCount = buffer.readInt();
        List<ProfileInfo> profiles = new ArrayList<>();
        for (int i = 0; i < infoCount; i++) {
            String name = ByteBufCodecs.STRING_UTF8.decode(buffer);
            String description = ByteBufCodecs.STRING_UTF8.decode(buffer);
            int entryCount = buffer.readInt();
            long modifiedAt = buffer.readLong();
            profiles.add(new ProfileInfo(name, description, entryCount, modifiedAt));
        }

        return new ConfigProfileListPacket(profileNames, activeProfileName, profiles);
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(ConfigProfileListPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            // The distribution check keeps the client-only handler from running on a dedicated
            // server. ClientPacketHandler is referenced only through handleClient, inside this
            // branch.
            if (FMLLoader.getDist() == Dist.CLIENT) {
                handleClient(packet);
            }
        });
    }

    private static void handleClient(ConfigProfileListPacket packet) {
        ClientPacketHandler.handleConfigProfileList(packet);
    }
}
