// Stand-in for NeoForge 21.1's PlayerEvent and the player events the mod handles.
package net.neoforged.neoforge.event.entity.player;

import java.io.File;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.Event;

public abstract class PlayerEvent extends Event {
    private final Player player;

    protected PlayerEvent(Player player) {
        this.player = player;
    }

    public Player getEntity() {
        return player;
    }

    public static class PlayerLoggedInEvent extends PlayerEvent {
        public PlayerLoggedInEvent(Player player) {
            super(player);
        }
    }

    public static class PlayerChangedDimensionEvent extends PlayerEvent {
        /**
         * The source and target dimensions are dropped in this stub, while NeoForge keeps them for
         * getFrom and getTo.
         */
        public PlayerChangedDimensionEvent(Player player, ResourceKey<Level> from, ResourceKey<Level> to) {
            super(player);
        }
    }

    public static class PlayerRespawnEvent extends PlayerEvent {
        private final boolean endConquered;

        public PlayerRespawnEvent(Player player, boolean endConquered) {
            super(player);
            this.endConquered = endConquered;
        }

        public boolean isEndConquered() {
            return endConquered;
        }
    }

    public static class Clone extends PlayerEvent {
        private final Player original;
        private final boolean wasDeath;

        public Clone(Player player, Player original, boolean wasDeath) {
            super(player);
            this.original = original;
            this.wasDeath = wasDeath;
        }

        public Player getOriginal() {
            return original;
        }

        public boolean isWasDeath() {
            return wasDeath;
        }
    }

    /** Shared by the save and load events: player files are named "<uuid>.<suffix>" in the player data folder. */
    public abstract static class PlayerFileEvent extends PlayerEvent {
        private final File playerDirectory;
        private final String playerUUID;

        protected PlayerFileEvent(Player player, File playerDirectory, String playerUUID) {
            super(player);
            this.playerDirectory = playerDirectory;
            this.playerUUID = playerUUID;
        }

        /**
         * Any suffix is accepted in this stub, while NeoForge rejects "dat", which is reserved for
         * the vanilla player file.
         */
        public File getPlayerFile(String suffix) {
            return new File(playerDirectory, playerUUID + "." + suffix);
        }
    }

    public static class SaveToFile extends PlayerFileEvent {
        public SaveToFile(Player player, File playerDirectory, String playerUUID) {
            super(player, playerDirectory, playerUUID);
        }
    }

    public static class LoadFromFile extends PlayerFileEvent {
        public LoadFromFile(Player player, File playerDirectory, String playerUUID) {
            super(player, playerDirectory, playerUUID);
        }
    }
}
