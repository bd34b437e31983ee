package com.dortelio.ynh;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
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
