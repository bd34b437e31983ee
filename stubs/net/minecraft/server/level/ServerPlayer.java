// Stand-in for Minecraft 1.21.1's ServerPlayer: the server's player, with its server, permission level and advancement triggers.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    /** Stand-in: the items each consume-item trigger fired for. */
    public final List<Item> triggeredConsumes = new ArrayList<>();
    private final int permissionLevel;

    public ServerPlayer(MinecraftServer server, String name, UUID uuid, int permissionLevel) {
        super(server.overworld(), name);
        this.server = server;
        this.uuid = uuid;
        this.permissionLevel = permissionLevel;
    }

    public int getPermissionLevel() {
        return permissionLevel;
    }

    @Override
    public boolean hasPermissions(int level) {
        return permissionLevel >= level;
    }
}
