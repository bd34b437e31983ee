// Stand-in for NeoForge 21.1's PacketDistributor: encodes a payload with its registered codec, decodes it and runs the other side's handler.
package net.neoforged.neoforge.network;

import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    private PacketDistributor() {
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        // The player argument is ignored: the payload is encoded, decoded and handled at once with
        // the local client player as receiver, while NeoForge sends it over that player's
        // connection.
        deliver(PayloadRegistrar.TO_CLIENT, payload, Minecraft.getInstance().player);
    }

    public static void sendToServer(CustomPacketPayload payload) {
        deliver(PayloadRegistrar.TO_SERVER, payload, Minecraft.getInstance().getServerPlayer());
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(Map<ResourceLocation, PayloadRegistrar.Registration<?>> registrations,
            CustomPacketPayload payload, Player receiver) {
        ResourceLocation id = payload.type().id();
        var registration = (PayloadRegistrar.Registration<T>) registrations.get(id);
        if (registration == null) {
            throw new IllegalStateException("Payload " + id + " is not registered for this direction");
        }
        FriendlyByteBuf buffer = new FriendlyByteBuf();
        registration.codec().encode(buffer, (T) payload);
        T received = registration.codec().decode(buffer);
        if (buffer.isReadable()) {
            throw new IllegalStateException("Payload " + id + " left " + buffer.readableBytes() + " bytes unread");
        }
        IPayloadContext context = () -> receiver;
        registration.handler().handle(received, context);
    }
}
