// Stand-in for Minecraft 1.21.1's Minecraft: the client of the integrated game: its player, screen, keys, HUD, clipboard and resource load.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.level.Level;
import net.neoforged.fml.loading.FMLLoader;
import net.neoforged.neoforge.client.event.AddClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    public static final int GUI_WIDTH = 640;
    public static final int GUI_HEIGHT = 360;
    private static Minecraft instance;

    public final Font font = new Font();
    public final KeyboardHandler keyboardHandler = new KeyboardHandler();
    public final Gui gui = new Gui();
    public final List<KeyMapping> keyMappings = new ArrayList<>();
    public LocalPlayer player;
    public Level level;
    public Screen screen;
    private MinecraftServer server;

    public static synchronized Minecraft getInstance() {
        if (instance == null) {
            instance = new Minecraft();
        }
        return instance;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) {
            screen.init(this, GUI_WIDTH, GUI_HEIGHT);
        }
    }

    public void execute(Runnable task) {
        task.run();
    }

    /** Stand-in: the client enters the integrated server's world as the given player, with the same permission level. */
    public void joinServer(MinecraftServer server, ServerPlayer serverPlayer) {
        this.server = server;
        this.level = new Level(true);
        this.player = new LocalPlayer(level, serverPlayer.getName().getString(), serverPlayer.getPermissionLevel(), serverPlayer.getUUID());
        this.screen = null;
    }

    /** Stand-in: the server's player for this client's player. */
    public ServerPlayer getServerPlayer() {
        return server == null || player == null ? null : server.getPlayer(player.getUUID());
    }

    /** Stand-in: a key is pressed; each mapping on that key active now counts a click. */
    public void pressKey(int keyCode) {
        for (KeyMapping mapping : keyMappings) {
            if (mapping.getKeyCode() == keyCode && mapping.getKeyConflictContext().isActive()) {
                mapping.clickCount++;
            }
        }
    }

    public void tick() {
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** The client's resource load: its reload listeners read the mod's own resources (assets). */
    public void reloadResources() {
        List<PreparableReloadListener> listeners = new ArrayList<>();
        FMLLoader.postModBusEvent(new AddClientReloadListenersEvent(listeners));
        ResourceManager manager = new ResourceManager("assets", FMLLoader.modRoots());
        listeners.forEach(listener -> listener.reload(manager));
    }
}
