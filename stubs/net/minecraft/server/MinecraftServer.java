// Stand-in for Minecraft 1.21.1's MinecraftServer: the integrated server of one world, its players, data loading, ticks and console commands.
package net.minecraft.server;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.nio.charset.StandardCharsets;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.event.AddServerReloadListenersEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public class MinecraftServer {
    private final Path worldDir;
    private final Path serverDir;
    private final Level overworld = new Level(false);
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Commands commands = new Commands();
    private final List<String> feedback = new ArrayList<>();

    /** The server folder is the world folder's parent. */
    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir.toAbsolutePath().normalize();
        // The game's server folder is its working folder; for a single-player world that is not
        // the world folder's parent.
        this.serverDir = this.worldDir.getParent();
    }

    public Path getWorldPath(LevelResource resource) {
        return worldDir.resolve(resource.id()).normalize();
    }

    public Path getServerDirectory() {
        return serverDir;
    }

    public Level overworld() {
        return overworld;
    }

    public ServerPlayer getPlayer(UUID uuid) {
        return players.stream().filter(p -> p.getUUID().equals(uuid)).findFirst().orElse(null);
    }

    /** Every line of command feedback so far. */
    public List<String> getFeedback() {
        return feedback;
    }

    public void start() {
        // Posted first here; in the game, data reload and command registration run as the server's
        // resources load, before this event.
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(this));
        reloadResources();
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
    }

    /** Runs every data reload listener on the packs in the world's datapacks folder. */
    public void reloadResources() {
        List<PreparableReloadListener> listeners = new ArrayList<>();
        NeoForge.EVENT_BUS.post(new AddReloadListenerEvent(listeners));
        NeoForge.EVENT_BUS.post(new AddServerReloadListenersEvent(listeners));
        ResourceManager manager = new ResourceManager("data", ResourceManager.packsIn(getWorldPath(LevelResource.DATAPACK_DIR)));
        listeners.stream().distinct().forEach(listener -> listener.reload(manager));
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, null, 4, this::say);
    }

    public CommandSourceStack createCommandSourceStack(ServerPlayer player) {
        return new CommandSourceStack(this, player, player.getPermissionLevel(), this::say);
    }

    private void say(String line) {
        feedback.add(line);
        System.out.println(line);
    }

    public int runCommand(CommandSourceStack source, String line) {
        return commands.performPrefixedCommand(source, line);
    }

    /** A player joins: its files are read, it enters the overworld, and the client gets its own player. */
    public ServerPlayer joinPlayer(String name, int permissionLevel) {
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerPlayer player = new ServerPlayer(this, name, uuid, permissionLevel);
        NeoForge.EVENT_BUS.post(new PlayerEvent.LoadFromFile(player, playerDir(), uuid.toString()));
        players.add(player);
        overworld.addFreshEntity(player);
        Minecraft.getInstance().joinServer(this, player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    private File playerDir() {
        File dir = getWorldPath(LevelResource.PLAYER_DATA_DIR).toFile();
        dir.mkdirs();
        return dir;
    }

    public void savePlayer(ServerPlayer player) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.SaveToFile(player, playerDir(), player.getUUID().toString()));
    }

    /** The player dies and respawns as a new player object. */
    public ServerPlayer respawn(ServerPlayer player) {
        return replace(player, true, false);
    }

    /** The player leaves the End through its portal, as a new player object. */
    public ServerPlayer returnFromEnd(ServerPlayer player) {
        return replace(player, false, true);
    }

    private ServerPlayer replace(ServerPlayer old, boolean wasDeath, boolean endConquered) {
        ServerPlayer player = new ServerPlayer(this, old.getName().getString(), old.getUUID(), old.getPermissionLevel());
        // The copy keeps only name, UUID, permission level and position; the game sends a dead
        // player to its respawn point and copies more state.
        player.setPos(old.getX(), old.getY(), old.getZ());
        old.discard();
        players.set(players.indexOf(old), player);
        overworld.addFreshEntity(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.Clone(player, old, wasDeath));
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player, endConquered));
        return player;
    }

    public void changeDimension(ServerPlayer player, ResourceKey<Level> from, ResourceKey<Level> to) {
        // Only posts the event; the game first moves the player into the target level.
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(player, from, to));
    }

    /** One server tick: the game time advances, then each entity ticks (players post their tick event). */
    public void tick() {
        overworld.setGameTime(overworld.getGameTime() + 1);
        for (Entity entity : List.copyOf(overworld.entities())) {
            NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(entity));
            entity.tick();
            if (entity instanceof Player player) {
                NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(player));
            }
        }
    }

    public void stop() {
        // Only saves the players; the game also saves its levels and posts its stopping events.
        players.forEach(this::savePlayer);
    }
}
