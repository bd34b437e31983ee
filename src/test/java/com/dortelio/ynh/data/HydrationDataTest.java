/*
 * Runs the hydration rules end to end through the game. Entries can come from datapack files, from
 * the hydration command or from a loaded profile, and they apply when the player consumes an item.
 * After a sync they appear as tooltip icons. A command removal beats a command override, which
 * beats a pack entry, across reloads and restarts. consume resets the player to a fixed state, so
 * each result is an absolute tuple of thirst, quenched, dirty flag and Thirst effect ticks. Other
 * tests cover command bounds and permission, disabled entries, bad pack files and unreadable save
 * files.
 */
package com.dortelio.ynh.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dortelio.ynh.TestGame;
import com.dortelio.ynh.content.purity.WaterPurity;
import com.dortelio.ynh.content.registry.DataComponentInit;
import com.dortelio.ynh.content.registry.EffectInit;
import com.dortelio.ynh.content.registry.ItemInit;
import com.dortelio.ynh.foundation.capability.IThirst;
import com.dortelio.ynh.foundation.capability.ModCapabilities;
import com.dortelio.ynh.foundation.hydration.HydrationConfigManager;
import com.dortelio.ynh.foundation.hydration.HydrationEntry;
import com.dortelio.ynh.foundation.item.KettleData;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HydrationDataTest {

    /**
     * extra is spliced in right after the item field, so it must start with a comma when not
     * empty; for example, pack(dir, "apple", "minecraft:apple", "") writes {"item":
     * "minecraft:apple"}.
     */
    private static void pack(Path dir, String file, String item, String extra) {
        TestGame.writePackFile(dir, "drinks", "you_need_hydration/hydration_items/" + file + ".json",
                "{\"item\": \"" + item + "\"" + extra + "}");
    }

    /** Sets thirst 4, quenched 0, clean; uses the stack through the game; returns thirst, quenched, dirty, Thirst ticks. */
    private static List<Object> consume(MinecraftServer server, ServerPlayer player, ItemStack stack) {
        IThirst thirst = ModCapabilities.getThirst(player);
        thirst.setThirst(4);
        thirst.setQuenched(0);
        thirst.setDirtyWater(false);
        // Removing the effect first means the returned duration comes only from this use.
        player.removeEffect(EffectInit.THIRST);
        // Food 10 is below full, so vanilla lets the player start eating an apple; at a full bar
        // the use would not begin.
        player.getFoodData().setFoodLevel(10);
        TestGame.use(server, player, stack);
        var effect = player.getEffect(EffectInit.THIRST);
        // Effect durations are in ticks, 20 per second, so a 45-second entry reads back as 900; 0
        // stands for no effect at all.
        return List.of(thirst.getThirst(), thirst.getQuenched(), thirst.isDirtyWater(), effect == null ? 0 : effect.getDuration());
    }

    private static List<Object> eatApple(MinecraftServer server, ServerPlayer player) {
        return consume(server, player, new ItemStack(Items.APPLE));
    }

    /** The tooltip's blits as "texture:u". */
    private static List<String> icons(ItemStack stack) {
        // A fresh GuiGraphics holds only this tooltip's blits.
        GuiGraphics graphics = new GuiGraphics();
        graphics.renderTooltip(Minecraft.getInstance().font, stack, 0, 0);
        // The textures folder prefix is cut, so entries read like "thirst_icons.png:16", where u
        // 0, 8 and 16 are the empty, half and full icons of a sheet.
        return graphics.blits.stream().map(b -> b.texture().getPath().replace("textures/gui/", "") + ":" + b.u()).toList();
    }

    /**
     * From thirst 4 and quenched 0, the apple entry gives 4+3=7 and 0+2=2, marks the water dirty,
     * and sets 45 s of Thirst, which is 900 ticks. The water bottle gives 6, 1, dirty and 600
     * ticks, even though the pack also defines minecraft:potion with 9 and 9. So the water
     * bottle's values do not come from pack entries.
     */
    @Test
    void j10PackEntryAppliesOnConsumptionAndWaterBottleIsFixed(@TempDir Path dir) {
        pack(dir, "apple", "minecraft:apple", ", \"thirst_restoration\": 3, \"quenched_restoration\": 2,"
                + " \"is_dirty\": true, \"causes_thirst_effect\": true, \"thirst_effect_duration\": 45");
        pack(dir, "potion", "minecraft:potion", ", \"thirst_restoration\": 9, \"quenched_restoration\": 9");
        MinecraftServer server = TestGame.start(dir);
        ServerPlayer player = TestGame.join(server, 0);

        assertEquals(List.of(7, 2, true, 900), eatApple(server, player));
        assertEquals(List.of(6, 1, true, 600), consume(server, player, TestGame.waterBottle()));
    }

    /**
     * Tooltip icons come from entries the client has received. The pack apple is there after the
     * join, but a command entry added later shows nothing until a dimension change syncs again.
     */
    @Test
    void j11JoinAndDimensionChangeSyncEntriesShownAsTooltipIcons(@TempDir Path dir) {
        pack(dir, "apple", "minecraft:apple", ", \"thirst_restoration\": 3, \"quenched_restoration\": 2, \"is_dirty\": true");
        MinecraftServer server = TestGame.start(dir);
        ServerPlayer player = TestGame.join(server, 4);
        // Thirst 3 is one full and one half icon from the thirsty sheet because the entry is
        // dirty. Quenched 2 is one full quenched icon. Dirty entries then end with a u=0 blit from
        // the thirsty sheet.
        assertEquals(List.of("thirsty_icons.png:16", "thirsty_icons.png:8", "quenched_icons.png:16", "thirsty_icons.png:0"),
                icons(new ItemStack(Items.APPLE)));

        TestGame.console(server, "hydration add stick 2 0");
        assertEquals(List.of(), icons(new ItemStack(Items.STICK)));
        server.changeDimension(player, Level.OVERWORLD, Level.NETHER);
        // Command entries default to dirty, so thirst 2 and quenched 0 give one full thirsty icon,
        // no quenched icon and the closing u=0 blit.
        assertEquals(List.of("thirsty_icons.png:16", "thirsty_icons.png:0"), icons(new ItemStack(Items.STICK)));
    }

    /**
     * Mod items show icons without any pack. Read from the blits, the purified bottle gives thirst
     * 7 (three full icons and one half) and quenched 5. Citrus gives thirst 3 and quenched 3. Both
     * are clean, so neither has the trailing u=0 blit.
     */
    @Test
    void modDrinksAndCitrusShowOwnIconsKettleOnlyWhenNotEmpty(@TempDir Path dir) {
        TestGame.join(TestGame.start(dir), 0);
        assertEquals(List.of("thirst_icons.png:16", "thirst_icons.png:16", "thirst_icons.png:16", "thirst_icons.png:8",
                "quenched_icons.png:16", "quenched_icons.png:16", "quenched_icons.png:8"),
                icons(new ItemStack(ItemInit.PURIFIED_WATER_BOTTLE.get())));
        assertEquals(List.of("thirst_icons.png:16", "thirst_icons.png:8", "quenched_icons.png:16", "quenched_icons.png:8"),
                icons(new ItemStack(ItemInit.CITRUS.get())));

        // A kettle holding KettleData.empty() shows no icons at all, while KettleData(1, DIRTY)
        // shows thirst 4 and quenched 2 from the dirty sheets.
        ItemStack kettle = new ItemStack(ItemInit.LEATHER_KETTLE.get());
        kettle.set(DataComponentInit.KETTLE_DATA.get(), KettleData.empty());
        assertEquals(List.of(), icons(kettle));
        kettle.set(DataComponentInit.KETTLE_DATA.get(), new KettleData(1, WaterPurity.DIRTY));
        assertEquals(List.of("thirsty_icons.png:16", "thirsty_icons.png:16", "quenched_icons.png:16", "thirsty_icons.png:0"),
                icons(kettle));
    }

    /**
     * Command arguments are the item, thirst, quenched and an optional duration in seconds. The
     * bare name "apple" resolves to minecraft:apple. Command entries are listed as dirty, with 30s
     * when no duration is given.
     */
    @Test
    void j12CommandAddsListsRemovesAndSavesOverrides(@TempDir Path dir) throws Exception {
        MinecraftServer server = TestGame.start(dir);
        ServerPlayer player = TestGame.join(server, 0);

        assertTrue(TestGame.console(server, "hydration add apple 5 3 60").contains("Added hydration entry for minecraft:apple"));
        TestGame.console(server, "hydration add stick 2 1");
        String list = TestGame.console(server, "hydration list");
        assertTrue(list.contains("minecraft:apple: Thirst=5, Quenched=3, Dirty=Yes, Duration=60s, Enabled=Yes"), list);
        assertTrue(list.contains("minecraft:stick: Thirst=2, Quenched=1, Dirty=Yes, Duration=30s"), list);
        TestGame.console(server, "hydration remove stick");
        assertFalse(TestGame.console(server, "hydration list").contains("stick"));
        // From the console the config command answers with text pointing to the GUI.
        assertTrue(TestGame.console(server, "hydration config").contains("open the GUI"));

        // Each add and remove reaches world/data/hydration_overrides.json without a restart. The
        // stick was added and then removed, so the file names the apple and not the stick.
        String saved = Files.readString(dir.resolve("world/data/hydration_overrides.json"));
        assertTrue(saved.contains("minecraft:apple") && !saved.contains("stick"), saved);
        // 4+5=9 thirst, 0+3=3 quenched, dirty, and 60 s of effect is 1200 ticks.
        assertEquals(List.of(9, 3, true, 1200), eatApple(server, player));
    }

    @Test
    void j16ActiveProfileAppliedAtServerStart(@TempDir Path dir) {
        // A separate HydrationConfigManager writes the profiles into the same world folder before
        // any server exists, so the server can only learn that summer is active from disk at
        // start.
        HydrationConfigManager manager = new HydrationConfigManager();
        manager.setConfigPath(dir.resolve("world"));
        manager.createProfile("summer");
        manager.createProfile("winter");
        manager.updateProfile("summer", List.of(new HydrationEntry(ResourceLocation.withDefaultNamespace("apple"), 6, 3, false, true, 30, false)));
        manager.updateProfile("winter", List.of(new HydrationEntry(ResourceLocation.withDefaultNamespace("apple"), 1, 1, false, true, 30, false)));
        manager.loadProfile("summer");

        MinecraftServer server = TestGame.start(dir);
        // Summer's apple gives 4+6=10 and 3 quenched, clean and without effect; winter's would
        // have given 4+1=5.
        assertEquals(List.of(10, 3, false, 0), eatApple(server, TestGame.join(server, 0)));
    }

    @Test
    void removalOverOverrideOverPackKeptAcrossReload(@TempDir Path dir) {
        pack(dir, "apple", "minecraft:apple", ", \"thirst_restoration\": 3, \"quenched_restoration\": 1");
        MinecraftServer server = TestGame.start(dir);
        ServerPlayer player = TestGame.join(server, 0);
        // With the pack alone: 4+3=7, 0+1=1, clean and no effect.
        assertEquals(List.of(7, 1, false, 0), eatApple(server, player));

        TestGame.console(server, "hydration add apple 6 4 10");
        server.reloadResources();
        // After a reload the override still beats the pack: 4+6=10, quenched 4, dirty, and 10 s is
        // 200 ticks.
        assertEquals(List.of(10, 4, true, 200), eatApple(server, player));

        TestGame.console(server, "hydration remove apple");
        server.reloadResources();
        // The removal also hides the pack entry after a reload, so eating the apple changes
        // nothing and the list no longer shows it.
        assertEquals(List.of(4, 0, false, 0), eatApple(server, player));
        assertFalse(TestGame.console(server, "hydration list").contains("apple"));

        TestGame.console(server, "hydration add apple 1 1");
        // Adding again lifts the removal and applies without a reload: 4+1=5, quenched 1, dirty,
        // and the default 30 s is 600 ticks.
        assertEquals(List.of(5, 1, true, 600), eatApple(server, player));
    }

    @Test
    void disabledEntryGivesNothingAndNoIcons(@TempDir Path dir) {
        // The entry sets every other field, but with enabled false it is neither applied on eating
        // nor drawn in the tooltip.
        pack(dir, "apple", "minecraft:apple", ", \"thirst_restoration\": 5, \"quenched_restoration\": 5,"
                + " \"is_dirty\": true, \"causes_thirst_effect\": true, \"enabled\": false");
        MinecraftServer server = TestGame.start(dir);
        assertEquals(List.of(4, 0, false, 0), eatApple(server, TestGame.join(server, 0)));
        assertEquals(List.of(), icons(new ItemStack(Items.APPLE)));
    }

    @Test
    void packFilesLoadFromFoldersAndZipsSkippingBadOnesAndDuplicates(@TempDir Path dir) throws Exception {
        // Two files name the same item, so only one apple line may appear; the test accepts either
        // thirst value.
        pack(dir, "apple1", "minecraft:apple", ", \"thirst_restoration\": 3, \"quenched_restoration\": 1");
        pack(dir, "apple2", "minecraft:apple", ", \"thirst_restoration\": 5, \"quenched_restoration\": 1");
        // The bowl entry lacks the restoration fields and bad.json is cut off mid-object, so
        // neither may be listed.
        pack(dir, "missing", "minecraft:bowl", "");
        TestGame.writePackFile(dir, "drinks", "you_need_hydration/hydration_items/bad.json", "{\"item\": ");
        Files.createDirectories(dir.resolve("world/datapacks"));
        try (OutputStream out = Files.newOutputStream(dir.resolve("world/datapacks/zipped.zip"));
             ZipOutputStream zip = new ZipOutputStream(out)) {
            // The zip uses the namespace folder "other", which shows that entries load from any
            // namespace's hydration_items folder.
            zip.putNextEntry(new ZipEntry("data/other/hydration_items/stick.json"));
            zip.write("{\"item\": \"minecraft:stick\", \"thirst_restoration\": 2, \"quenched_restoration\": 0}".getBytes());
            zip.closeEntry();
        }
        MinecraftServer server = TestGame.start(dir);

        List<String> lines = List.of(TestGame.console(server, "hydration list").split("\n"));
        // Three lines are one leading line and the two entries, the apple and the stick.
        assertEquals(3, lines.size(), lines.toString());
        assertTrue(lines.get(1).startsWith("minecraft:") && lines.get(2).startsWith("minecraft:"), lines.toString());
        assertEquals(1, lines.stream().filter(l -> l.matches("minecraft:apple: Thirst=[35], .*")).count(), lines.toString());
        // Pack entries without those fields list as clean, 30s and enabled.
        assertTrue(lines.contains("minecraft:stick: Thirst=2, Quenched=0, Dirty=No, Duration=30s, Enabled=Yes"), lines.toString());
    }

    @Test
    void commandRefusesOutOfBoundsAndPlayersBelowLevelFour(@TempDir Path dir) {
        MinecraftServer server = TestGame.start(dir);
        ServerPlayer player = TestGame.join(server, 2);
        int before = server.getFeedback().size();
        // Level 2 is refused with result 0 for both commands. Each refusal adds one feedback line,
        // hence the count of 2 below.
        assertEquals(0, server.runCommand(server.createCommandSourceStack(player), "hydration add stick 4 2"));
        assertEquals(0, server.runCommand(server.createCommandSourceStack(player), "hydration list"));
        assertEquals(2, server.getFeedback().size() - before);
        // The bounds traced from these cases are: thirst and quenched from 0 to 20, and duration
        // from 1 to 600 seconds. Each line crosses one limit and must get a reply other than the
        // Added message.
        for (String line : List.of("add stick 21 0", "add stick -1 0", "add stick 4 21", "add stick 4 2 0", "add stick 4 2 601")) {
            String said = TestGame.console(server, "hydration " + line);
            assertFalse(said.isEmpty() || said.startsWith("Added"), said);
        }
        assertEquals("No hydration entries configured", TestGame.console(server, "hydration list"));
        // With every add refused, no overrides file is written.
        assertFalse(Files.exists(dir.resolve("world/data/hydration_overrides.json")));

        // The exact limits are accepted: one leading line plus two entries gives three lines.
        TestGame.console(server, "hydration add stick 0 20 600");
        TestGame.console(server, "hydration add apple 20 0 1");
        assertEquals(3, TestGame.console(server, "hydration list").split("\n").length);
    }

    @Test
    void emptyOrMalformedOverridesAndProfileIndexStillStartTheWorld(@TempDir Path dir) throws Exception {
        // Two worlds, each with one empty file and one malformed file; the overrides file and the
        // profile index swap roles between them. Each world must still start and list the pack
        // apple.
        for (String[] overridesIndex : new String[][] {{"", "{oops"}, {"{oops", ""}}) {
            // The world folder name follows from whether the overrides text is empty, so the two
            // runs never share a folder.
            Path world = dir.resolve(overridesIndex[0].isEmpty() ? "empty" : "broken");
            pack(world, "apple", "minecraft:apple", ", \"thirst_restoration\": 3, \"quenched_restoration\": 1");
            Files.createDirectories(world.resolve("world/data/hydration_configs"));
            Files.writeString(world.resolve("world/data/hydration_overrides.json"), overridesIndex[0]);
            Files.writeString(world.resolve("world/data/hydration_configs/profiles.json"), overridesIndex[1]);
            MinecraftServer server = TestGame.start(world);
            assertTrue(TestGame.console(server, "hydration list").contains("minecraft:apple: Thirst=3"));
        }
    }

    @Test
    void overridesAndRemovalsReadAgainAtNextStart(@TempDir Path dir) throws Exception {
        pack(dir, "stick", "minecraft:stick", ", \"thirst_restoration\": 3, \"quenched_restoration\": 1");
        MinecraftServer server = TestGame.start(dir);
        TestGame.console(server, "hydration add apple 4 2 60");
        TestGame.console(server, "hydration remove stick");
        Path file = dir.resolve("world/data/hydration_overrides.json");
        String saved = Files.readString(file);

        // Another world in between drops the values kept in memory, as a new process would not have them.
        TestGame.start(dir.resolve("other"));
        // The text the first server saved is written back unchanged before the restart reads it.
        Files.writeString(file, saved);
        // The other world's start cleared the values kept in memory. So the restarted server can
        // only get the apple override and the stick removal from this file.
        MinecraftServer restarted = new MinecraftServer(dir.resolve("world"));
        restarted.start();

        assertFalse(TestGame.console(restarted, "hydration list").contains("stick"));
        // 4+4=8, quenched 2, dirty, and 60 s is 1200 ticks.
        assertEquals(List.of(8, 2, true, 1200), eatApple(restarted, TestGame.join(restarted, 0)));
    }
}
