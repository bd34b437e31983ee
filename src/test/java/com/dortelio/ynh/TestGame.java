package com.dortelio.ynh;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.neoforged.fml.loading.FMLLoader;

/**
 * The stand-in game as the tests share it: the mod is loaded once per run; each test starts its own
 * server on its own world folder.
 */
public final class TestGame {
    static {
        FMLLoader.load();
        Minecraft.getInstance().reloadResources();
    }

    private TestGame() {
    }

    /** Starts a server on dir/world; overrides kept in memory by an earlier test's world are dropped first. */
    public static MinecraftServer start(Path dir) {
        YouNeedHydration.getHydrationDataManager().clearRuntimeOverrides();
        MinecraftServer server = new MinecraftServer(dir.resolve("world"));
        server.start();
        return server;
    }

    public static ServerPlayer join(MinecraftServer server, int permissionLevel) {
        return server.joinPlayer("Player", permissionLevel);
    }

    public static void tick(MinecraftServer server, int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tick();
        }
    }

    /** Right-clicks the stack in the main hand at nothing and ticks through its use; returns what is left in hand. */
    public static ItemStack use(MinecraftServer server, ServerPlayer player, ItemStack stack) {
        player.lookAt(null);
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        player.useItemInHand(InteractionHand.MAIN_HAND);
        tick(server, 32);
        return player.getItemInHand(InteractionHand.MAIN_HAND);
    }

    /** A vanilla water bottle. */
    public static ItemStack waterBottle() {
        ItemStack stack = new ItemStack(Items.POTION);
        stack.set(DataComponents.POTION_CONTENTS, new PotionContents(Potions.WATER));
        return stack;
    }

    /** Runs a console line and returns the feedback it printed. */
    public static String console(MinecraftServer server, String line) {
        int before = server.getFeedback().size();
        server.runCommand(server.createCommandSourceStack(), line);
        return String.join("\n", server.getFeedback().subList(before, server.getFeedback().size()));
    }

    /** Writes data/namespace/path into a folder pack of the world's datapacks folder. */
    public static void writePackFile(Path dir, String pack, String path, String text) {
        Path file = dir.resolve("world/datapacks").resolve(pack).resolve("data").resolve(path);
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, text);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
