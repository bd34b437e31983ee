// Stand-in game's main class: loads the mod, starts the integrated server on a world folder, joins one operator, then runs console commands from standard input until "stop".
package net.neoforged.fml.loading;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.config.Configurator;

public final class StandInGame {
    private StandInGame() {
    }

    public static void main(String[] args) throws IOException {
        Configurator.setRootLevel(Level.INFO);
        FMLLoader.load();
        Minecraft.getInstance().reloadResources();
        MinecraftServer server = new MinecraftServer(Path.of(args.length > 0 ? args[0] : "run/world"));
        server.start();
        server.joinPlayer("Player", 4);
        System.out.println("Ready: type commands, or stop");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            if (!line.isBlank()) {
                server.runCommand(server.createCommandSourceStack(), line.trim());
            }
        }
        server.stop();
        System.out.println("Stopped");
    }
}
