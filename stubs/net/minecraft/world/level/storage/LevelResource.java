// Stand-in for Minecraft 1.21.1's LevelResource: a folder inside the world folder.
package net.minecraft.world.level.storage;

public record LevelResource(String id) {
    public static final LevelResource ROOT = new LevelResource(".");
    public static final LevelResource DATAPACK_DIR = new LevelResource("datapacks");
    public static final LevelResource PLAYER_DATA_DIR = new LevelResource("playerdata");
}
