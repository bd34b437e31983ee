// Stand-in for Minecraft 1.21.1's LocalPlayer: the client's own player, which learns its values from packets.
package net.minecraft.client.player;

import java.util.UUID;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class LocalPlayer extends Player {
    private final int permissionLevel;

    public LocalPlayer(Level level, String name, int permissionLevel, UUID uuid) {
        super(level, name);
        this.permissionLevel = permissionLevel;
        this.uuid = uuid;
    }

    @Override
    public boolean hasPermissions(int level) {
        return permissionLevel >= level;
    }
}
