/*
 * Carries a folder path from the server to the client as a single UTF-8 string, with a null path
 * sent as an empty string and turned back into null on decode. STREAM_CODEC routes serialization
 * through encode and decode. The handler defers work to the game thread and forwards the packet to
 * ClientPacketHandler only when running on the client distribution.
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

public record OpenFolderResponsePacket(String folderPath) implements CustomPacketPayload {

    public static final Type<OpenFolderResponsePacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("you_need_hydration", "open_folder_response"));

    /**
     * Binds the private encode and decode methods into the codec that the network layer uses for
     * this payload type.
     */
    public static final StreamCodec<ByteBuf, OpenFolderResponsePacket> STREAM_CODEC =
            StreamCodec.of((buf, pkt) -> encode(buf, pkt), buf -> decode(buf));


    private static void encode(ByteBuf buf, OpenFolderResponsePacket pkt) {
        // Substituting "" lets a null path be written at all, because the string codec is given a
        // value in every case. It also means a path that is really empty arrives as null.
        String path = pkt.folderPath != null ? pkt.folderPath : "";
        ByteBufCodecs.STRING_UTF8.encode(buf, path);
    }

    private static OpenFolderResponsePacket decode(ByteBuf buf) {
        String path = ByteBufCodecs.STRING_UTF8.decode(buf);
        // An empty string on the wire stands for a missing folder path
        if (path.isEmpty()) {
            path = null;
        }
        return new OpenFolderResponsePacket(path);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(OpenFolderResponsePacket pkt, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            // The dist check keeps client-only handling from running when the code is loaded on a
            // dedicated server.
            if (FMLLoader.getDist() == Dist.CLIENT) {
                handleClient(pkt);
            }
        });
    }

    private static void handleClient(OpenFolderResponsePacket pkt) {
        ClientPacketHandler.handleOpenFolderResponse(pkt);
    }
}
