/*
 * Runs the thirst capability on a started test server. Each test starts a game in its own
 * temporary directory and joins player 0. It drives the player with ticks, moves and flags, then
 * reads the server copy through ModCapabilities and the client copy through the client player. The
 * asserted numbers fix the rules: one point per 3200 idle ticks, and one per 60 sprinted blocks
 * with the remainder carried on. Exhaustion is added in 20-tick steps, and the client copy catches
 * up on 20-tick boundaries.
 */
package com.dortelio.ynh.thirst;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dortelio.ynh.TestGame;
import com.dortelio.ynh.content.registry.EffectInit;
import com.dortelio.ynh.content.registry.ItemInit;
import com.dortelio.ynh.foundation.capability.IThirst;
import com.dortelio.ynh.foundation.capability.ModCapabilities;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ThirstTest {

    private static IThirst thirst(Player player) {
        return ModCapabilities.getThirst(player);
    }

    private static IThirst client() {
        return thirst(Minecraft.getInstance().player);
    }

    /** The player sprints one tick in place, then moves dx blocks along x on each of n ticks. */
    private static void sprint(MinecraftServer server, Player player, double dx, int n) {
        player.setSprinting(true);
        // The helper takes n + 1 ticks in all, which the tests count when aiming for tick 20, e.g.
        // 3 for n = 2 plus 17.
        TestGame.tick(server, 1);
        for (int i = 0; i < n; i++) {
            player.setPos(player.getX() + dx, player.getY(), player.getZ());
            TestGame.tick(server, 1);
        }
    }

    /**
     * Keeps only blits with a nonzero u, the filled and half icons, and joins texture, x and u
     * into one string per icon.
     */
    private static List<String> hud() {
        GuiGraphics graphics = new GuiGraphics();
        Minecraft.getInstance().gui.render(graphics, DeltaTracker.ZERO);
        return graphics.blits.stream().filter(b -> b.u() > 0)
                .map(b -> b.texture().getPath() + " " + b.x() + " " + b.u()).toList();
    }

    @Test
    void idlePlayerLosesOnePointEvery3200TicksOnServerAndClient(@TempDir Path dir) {
        MinecraftServer server = TestGame.start(dir);
        ServerPlayer player = TestGame.join(server, 0);
        TestGame.tick(server, 3199);
        assertEquals(20, thirst(player).getThirst());
        TestGame.tick(server, 1);
        assertEquals(19, thirst(player).getThirst());
        assertEquals(19, client().getThirst());
    }

    @Test
    void thirstIsSavedAndReadBackWhenJoiningAgain(@TempDir Path dir) {
        MinecraftServer server = TestGame.start(dir);
        ServerPlayer player = TestGame.join(server, 0);
        sprint(server, player, 65, 2); // 130 blocks: 2 points, 10 kept
        TestGame.tick(server, 17); // tick 20: 0.05 exhaustion
        server.stop();

        ServerPlayer again = TestGame.join(TestGame.start(dir), 0);
        assertEquals(18, thirst(again).getThirst());
        assertEquals(5, thirst(again).getQuenched());
        assertEquals(0.05F, thirst(again).getExhaustion(), 1e-6);
        // The 10-block remainder must survive the restart too: with it, 50 more blocks complete 60
        // and cost a point, and without it thirst would stay 18.
        sprint(again.server, again, 50, 1); // 10 kept + 50
        assertEquals(17, thirst(again).getThirst());
    }

    @Test
    void hudDrawsTenIconsFollowingClientThirstAndThirstySheetAfterDirtyWater(@TempDir Path dir) {
        MinecraftServer server = TestGame.start(dir);
        ServerPlayer player = TestGame.join(server, 0);
        sprint(server, player, 100, 3); // 300 blocks: thirst 15
        TestGame.tick(server, 16); // synced at tick 20

        GuiGraphics graphics = new GuiGraphics();
        Minecraft.getInstance().gui.render(graphics, DeltaTracker.ZERO);
        assertEquals(10, graphics.blits.stream().filter(b -> b.u() == 0).count());
        // right edge of the hotbar is 320 + 91; icons fill from right to left
        assertEquals(List.of("textures/gui/thirst_icons.png 402 16", "textures/gui/thirst_icons.png 394 16",
                "textures/gui/thirst_icons.png 386 16", "textures/gui/thirst_icons.png 378 16",
                "textures/gui/thirst_icons.png 370 16", "textures/gui/thirst_icons.png 362 16",
                "textures/gui/thirst_icons.png 354 16", "textures/gui/thirst_icons.png 346 8"), hud());

        TestGame.use(server, player, new ItemStack(ItemInit.DIRTY_WATER_BOWL.get())); // 15 + 4 = 19
        // Each icon holds two points and sits 8 left of the one before, starting at x 402. At 15
        // there are seven full icons (u 16) and a half icon (u 8) at 346. At 19 there are nine
        // full icons and a half at 402 − 9 × 8 = 330, all from the thirsty sheet.
        List<String> drawn = hud();
        assertEquals(10, drawn.size());
        assertEquals("textures/gui/thirsty_icons.png 330 8", drawn.get(9));
        assertTrue(drawn.stream().allMatch(s -> s.startsWith("textures/gui/thirsty_icons.png")), drawn.toString());
    }

    @Test
    void sprintRemainderCarriesOverTeleportIsIgnoredAndClientFollowsEvery20Ticks(@TempDir Path dir) {
        MinecraftServer server = TestGame.start(dir);
        ServerPlayer player = TestGame.join(server, 0);
        sprint(server, player, 65, 2);
        assertEquals(18, thirst(player).getThirst());
        assertEquals(20, client().getThirst()); // tick 3: not synced yet

        // A 500-block move in one tick, which also sets y and z to 0, costs nothing and keeps the
        // 10-block remainder, so 49 more blocks stay short at 59.
        player.setPos(player.getX() + 500, 0, 0);
        TestGame.tick(server, 1);
        assertEquals(18, thirst(player).getThirst());
        player.setPos(player.getX() + 49, 0, 0);
        TestGame.tick(server, 1);
        assertEquals(18, thirst(player).getThirst());
        player.setPos(player.getX() + 1, 0, 0); // 10 + 49 + 1 = 60
        TestGame.tick(server, 1);
        assertEquals(17, thirst(player).getThirst());

        // Ticks so far are 3 from sprint and 3 single ones; 13 more reach tick 19, where the
        // client still shows 20, and tick 20 brings 17.
        TestGame.tick(server, 13);
        assertEquals(20, client().getThirst());
        TestGame.tick(server, 1); // tick 20
        assertEquals(17, client().getThirst());
    }

    @Test
    void flyingAndGlidingCostNothing(@TempDir Path dir) {
        MinecraftServer server = TestGame.start(dir);
        ServerPlayer player = TestGame.join(server, 0);
        // Both phases sprint 270 blocks, which would cost 4 points at 60 a point, yet thirst stays
        // at 20.
        player.getAbilities().flying = true;
        sprint(server, player, 90, 3);
        player.getAbilities().flying = false;
        player.setFallFlying(true);
        sprint(server, player, 90, 3);
        assertEquals(20, thirst(player).getThirst());
    }

    @Test
    void swimmingAddsAndThirstEffectDoublesIdleAndSprintCost(@TempDir Path dir) {
        MinecraftServer server = TestGame.start(dir);
        ServerPlayer player = TestGame.join(server, 0);
        player.setSwimming(true);
        TestGame.tick(server, 20);
        assertEquals(0.08F, thirst(player).getExhaustion(), 1e-6);

        // The effect doubles each 20-tick step: swimming goes from 0.08 to 0.16 (total 0.24), and
        // the dry step from 0.05 to 0.10 (total 0.34). Sprinting 60 blocks then costs 2 points
        // instead of 1.
        player.addEffect(new MobEffectInstance(EffectInit.THIRST, 600, 0, false, true));
        TestGame.tick(server, 20);
        assertEquals(0.24F, thirst(player).getExhaustion(), 1e-6);
        player.setSwimming(false);
        TestGame.tick(server, 20);
        assertEquals(0.34F, thirst(player).getExhaustion(), 1e-6);

        sprint(server, player, 60, 1);
        assertEquals(18, thirst(player).getThirst());
    }

    @Test
    void atZeroThirstOneDamageEvery80TicksAndQuenchedFollowsThirst(@TempDir Path dir) {
        MinecraftServer server = TestGame.start(dir);
        ServerPlayer player = TestGame.join(server, 0);
        sprint(server, player, 99, 13); // 1287 blocks: thirst reaches 0 on this tick
        // 20 points need 1200 blocks: 12 moves make 1188 and the 13th passes 1200, so thirst
        // empties on the last tick and quenched is 0 with it.
        assertEquals(0, thirst(player).getThirst());
        assertEquals(0, thirst(player).getQuenched());

        // The first damage comes 79 ticks after the tick that emptied thirst, then one more every
        // 80 ticks.
        TestGame.tick(server, 78);
        assertEquals(20.0F, player.getHealth());
        TestGame.tick(server, 1);
        assertEquals(19.0F, player.getHealth());
        TestGame.tick(server, 80);
        assertEquals(18.0F, player.getHealth());
    }

    @Test
    void invulnerablePlayerNeitherLosesThirstNorTakesDamage(@TempDir Path dir) {
        MinecraftServer server = TestGame.start(dir);
        ServerPlayer player = TestGame.join(server, 0);
        player.getAbilities().invulnerable = true;
        sprint(server, player, 65, 2);
        TestGame.tick(server, 3200);
        assertEquals(20, thirst(player).getThirst());
        assertEquals(0.0F, thirst(player).getExhaustion());
    }

    @Test
    void endReturnKeepsValuesButDeathRespawnResetsThem(@TempDir Path dir) {
        MinecraftServer server = TestGame.start(dir);
        ServerPlayer player = TestGame.join(server, 0);
        sprint(server, player, 93, 11); // 1023 blocks: thirst 3, quenched 3
        TestGame.tick(server, 8); // tick 20: 0.05 exhaustion

        // 1023 = 17 × 60 + 3 leaves thirst 3, and quenched, 5 at the start, is down to 3 as well;
        // the End return must keep all three values.
        ServerPlayer back = server.returnFromEnd(player);
        assertEquals(3, thirst(back).getThirst());
        assertEquals(3, thirst(back).getQuenched());
        assertEquals(0.05F, thirst(back).getExhaustion(), 1e-6);

        // A death respawn resets the values to 20, 5 and 0, and the client copy shows them with no
        // tick in between.
        ServerPlayer respawned = server.respawn(back);
        assertEquals(20, thirst(respawned).getThirst());
        assertEquals(5, thirst(respawned).getQuenched());
        assertEquals(0.0F, thirst(respawned).getExhaustion());
        assertEquals(20, client().getThirst());
        assertEquals(5, client().getQuenched());
    }
}
