/*
 * Runs a player's thirst on the server and keeps it across sessions and the End return. Each
 * post-tick advances thirst and sends a sync packet once a second. Death leaves the new player's
 * values uncopied on clone, and respawn then resets them. Returning from the End instead copies
 * them on clone, and respawn leaves them alone. Saving and loading write and read the values as
 * NBT in a separate per-player file.
 */
package com.dortelio.ynh.foundation.event;

import com.dortelio.ynh.content.thirst.PlayerThirst;
import com.dortelio.ynh.foundation.capability.IThirst;
import com.dortelio.ynh.foundation.capability.ModCapabilities;
import com.dortelio.ynh.foundation.network.ThirstSyncPacket;

import java.io.File;
import java.io.IOException;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "you_need_hydration")
public class ThirstEventHandler {

    /**
     * Suffix given to getPlayerFile, so save and load both use the same file beside the player's
     * own data.
     */
    private static final String THIRST_FILE_TAG = "thirst";

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        // Thirst only changes on the server; the client learns of it through the sync packet.
        if (!player.level().isClientSide()) {
            IThirst thirst = ModCapabilities.getThirst(player);
            if (thirst != null) {
                thirst.tick();

                // Sync to client every second
                if (player.tickCount % 20 == 0 && player instanceof ServerPlayer serverPlayer) {
                    ThirstSyncPacket.sendToClient(serverPlayer);
                }
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        // After a death this resets to 20 thirst, 5 quenched and no exhaustion; after the End
        // return it is skipped because onPlayerClone already copied the values.
        if (!event.isEndConquered()) {
            Player player = event.getEntity();
            if (player.level().isClientSide()) return;

            IThirst thirst = ModCapabilities.getThirst(player);
            if (thirst != null) {
                thirst.setThirst(20);
                thirst.setQuenched(5);
                thirst.setExhaustion(0.0f);

                if (player instanceof ServerPlayer serverPlayer) {
                    ThirstSyncPacket.sendToClient(serverPlayer);
                }
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerSave(PlayerEvent.SaveToFile event) {
        Player player = event.getEntity();
        IThirst thirst = ModCapabilities.getThirst(player);
        // Only a PlayerThirst can serialize, so any other IThirst implementation is not saved.
        if (thirst != null && thirst instanceof PlayerThirst playerThirst) {
            CompoundTag tag = playerThirst.serializeNBT();

            File file = event.getPlayerFile(THIRST_FILE_TAG);
            try {
                NbtIo.write(tag, file.toPath());
            } catch (IOException e) {
                // The failure is printed and not rethrown, so the rest of the player save goes on.
                e.printStackTrace();
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerLoad(PlayerEvent.LoadFromFile event) {
        Player player = event.getEntity();
        IThirst thirst = ModCapabilities.getThirst(player);
        if (thirst != null && thirst instanceof PlayerThirst playerThirst) {
            File file = event.getPlayerFile(THIRST_FILE_TAG);

            try {
                // A new player has no thirst file yet and keeps the capability's current values.
                if (file.exists()) {
                    CompoundTag tag = NbtIo.read(file.toPath());
                    if (tag != null) {
                        playerThirst.deserializeNBT(tag);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        // Only the End return copies values; after a death onPlayerRespawn resets them instead.
        if (!event.isWasDeath()) {
            Player original = event.getOriginal();
            Player player = event.getEntity();

            IThirst originalThirst = ModCapabilities.getThirst(original);
            IThirst newThirst = ModCapabilities.getThirst(player);
            if (originalThirst != null && newThirst != null) {
                newThirst.copyFrom(originalThirst);
            }
        }
    }
}
