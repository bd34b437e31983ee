/*
 * Drives the profile screens from the client side. open joins a player and presses the key.
 * Buttons are then found by their label text and row, clicked at their centre, and results are
 * checked in three places: screen text, the files under world/data/hydration_configs, and the
 * server's hydration data. profiles writes the index and profile files ahead of start. Packets are
 * also sent directly, to test the server's actions and its refusals when the player lacks
 * permission.
 */
package com.dortelio.ynh.screens;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dortelio.ynh.TestGame;
import com.dortelio.ynh.YouNeedHydration;
import com.dortelio.ynh.foundation.gui.ConfigSelectionScreen;
import com.dortelio.ynh.foundation.gui.DatapackImportScreen;
import com.dortelio.ynh.foundation.gui.HydrationConfigScreen;
import com.dortelio.ynh.foundation.hydration.HydrationEntry;
import com.dortelio.ynh.foundation.network.ConfigClientCache;
import com.dortelio.ynh.foundation.network.ConfigProfileActionPacket;
import com.dortelio.ynh.foundation.network.ConfigProfileActionPacket.Action;
import com.dortelio.ynh.foundation.network.DatapackImportRequestPacket;
import com.dortelio.ynh.foundation.network.OpenHydrationConfigPacket;
import com.dortelio.ynh.foundation.network.UpdateHydrationEntryPacket;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.loading.FMLLoader;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProfileScreensTest {
    static final Minecraft MC = Minecraft.getInstance();
    static final String APPLE = "{\"item\": \"minecraft:apple\", \"thirst_restoration\": 4, \"quenched_restoration\": 2}";
    static final String BREAD = "{\"item\": \"minecraft:bread\", \"thirst_restoration\": 6, \"quenched_restoration\": 3}";
    /**
     * The path of entry files inside a pack. zip and the export checks use it whole, while
     * TestGame.writePackFile adds the data/ part itself.
     */
    static final String ITEMS = "data/you_need_hydration/hydration_items/";
    /**
     * Labels carry a leading § formatting code, and widget compares the full string, so the code
     * must be part of the lookup text.
     */
    static final String EDIT = "§e编辑", SELECT = "§a选择";

    /** Starts a server on dir/world, joins at level and presses H. */
    static MinecraftServer open(Path dir, int level) {
        MinecraftServer server = TestGame.start(dir);
        TestGame.join(server, level);
        // Key code 72 is H; the client tick after the press is what handles it.
        MC.pressKey(72);
        MC.tick();
        return server;
    }

    static Path cfg(Path dir, String file) {
        return dir.resolve("world/data/hydration_configs").resolve(file);
    }

    /** Writes the profile index and one file per profile; entries is a JSON array body. */
    static void profiles(Path dir, String active, String... nameEntries) throws IOException {
        // cfg with an empty file name resolves to the hydration_configs folder itself.
        Files.createDirectories(cfg(dir, ""));
        StringBuilder names = new StringBuilder();
        // nameEntries comes in name and JSON-array-body pairs. For example, ("Monsoon", APPLE)
        // writes Monsoon.json with one entry and lists Monsoon in profiles.json. An odd count
        // fails at i + 1.
        for (int i = 0; i < nameEntries.length; i += 2) {
            names.append(i > 0 ? "," : "").append('"').append(nameEntries[i]).append('"');
            Files.writeString(cfg(dir, nameEntries[i] + ".json"),
                    "{\"name\": \"" + nameEntries[i] + "\", \"entries\": [" + nameEntries[i + 1] + "]}");
        }
        // The index records the active profile name and the names in argument order.
        Files.writeString(cfg(dir, "profiles.json"), "{\"activeProfile\": \"" + active + "\", \"profiles\": [" + names + "]}");
    }

    static void write(Path file, String text) throws IOException {
        Files.createDirectories(file.getParent());
        Files.writeString(file, text);
    }

    static void zip(Path file, String name, String text) throws IOException {
        Files.createDirectories(file.getParent());
        try (OutputStream out = Files.newOutputStream(file); ZipOutputStream zip = new ZipOutputStream(out)) {
            // The zip holds only this one entry file; the import tests list and read it this way.
            zip.putNextEntry(new ZipEntry(ITEMS + name));
            zip.write(text.getBytes());
            zip.closeEntry();
        }
    }

    static JsonObject read(Path file) throws IOException {
        return JsonParser.parseString(Files.readString(file)).getAsJsonObject();
    }

    static HydrationEntry entry(String id) {
        // Reads the server-side data manager directly. null means no live entry for the id, as
        // with a removed or never-added item.
        return YouNeedHydration.getHydrationDataManager().getEntry(ResourceLocation.parse(id)).orElse(null);
    }

    static void send(Action action, String name, String data) {
        PacketDistributor.sendToServer(new ConfigProfileActionPacket(action, name, data));
    }

    static List<GuiGraphics.Text> drawn() {
        // Renders the open screen at mouse 0,0 into a fresh GuiGraphics and returns the recorded
        // texts with their positions; MC.screen must be open.
        GuiGraphics graphics = new GuiGraphics();
        MC.screen.render(graphics, 0, 0, 0);
        return graphics.texts;
    }

    static String shown() {
        return drawn().stream().map(GuiGraphics.Text::text).collect(Collectors.joining("\n"));
    }

    static AbstractWidget widget(String message, int y) {
        // Every child is cast to AbstractWidget. A y below zero matches any position; otherwise
        // the widget's top must equal y, which picks one row's button out of many with the same
        // label.
        return MC.screen.children().stream().map(AbstractWidget.class::cast)
                .filter(w -> w.getMessage().getString().equals(message) && (y < 0 || w.getY() == y))
                .findFirst().orElseThrow(() -> new AssertionError("no widget " + message));
    }

    static void click(AbstractWidget w) {
        // Button 0 is the left mouse button, pressed at the widget's centre.
        MC.screen.mouseClicked(w.getX() + w.getWidth() / 2.0, w.getY() + w.getHeight() / 2.0, 0);
    }

    static void click(String message) {
        click(widget(message, -1));
    }

    /** Clicks the button of the row whose text is drawn dy below the row's top. */
    static void clickRow(String rowText, int dy, String message) {
        // Only the first drawn text equal to rowText is used. With that text at y 48 and dy 3, the
        // button whose top is 45 is clicked.
        int y = drawn().stream().filter(t -> t.text().equals(rowText)).findFirst().orElseThrow().y() - dy;
        click(widget(message, y));
    }

    static void type(String box, String text) {
        ((EditBox) widget(box, -1)).setValue(text);
    }

    // J13
    @Test
    void keyHOpensProfilesToCreateDeleteExportOpenFolderAndEdit(@TempDir Path dir) throws IOException {
        // Monsoon holds two apple entries from different namespaces, and no profile is active
        // until one is edited.
        profiles(dir, "", "Monsoon", APPLE + "," + APPLE.replace("minecraft:", "othermod:"));
        // Level 2 is enough for the screens, though the hydration command refuses level 2 players.
        open(dir, 2);
        assertInstanceOf(ConfigSelectionScreen.class, MC.screen);
        assertTrue(shown().contains("Monsoon"));

        // A blank name and then the taken name Monsoon are each answered with a message; only the
        // fresh name Winter gets a file.
        type("New Profile Name", " ");
        click("Create");
        assertTrue(shown().contains("请输入配置名称"));
        type("New Profile Name", "Monsoon");
        click("Create");
        assertTrue(shown().contains("配置名称已存在"));
        type("New Profile Name", "Winter");
        click("Create");
        assertTrue(Files.exists(cfg(dir, "Winter.json")));
        // Deleting removes both the file and the row.
        clickRow("Winter", 3, "§c删除");
        assertFalse(Files.exists(cfg(dir, "Winter.json")));
        assertFalse(shown().contains("Winter"));

        // Export writes a folder pack named hydration_ plus the profile name into world/datapacks.
        // It holds a pack.mcmeta and one file per entry named namespace_path.json, so
        // minecraft:apple becomes minecraft_apple.json.
        clickRow("Monsoon", 3, "Export");
        Path pack = dir.resolve("world/datapacks/hydration_Monsoon");
        assertTrue(Files.exists(pack.resolve("pack.mcmeta")));
        JsonObject exported = read(pack.resolve(ITEMS + "minecraft_apple.json"));
        assertEquals(List.of("minecraft:apple", 4), List.of(exported.get("item").getAsString(), exported.get("thirst_restoration").getAsInt()));
        assertEquals("othermod:apple", read(pack.resolve(ITEMS + "othermod_apple.json")).get("item").getAsString());
        // Folder hands the absolute datapacks folder to the platform, whose opened list keeps each
        // file it was asked to open.
        click("Folder");
        List<java.io.File> opened = Util.getPlatform().opened;
        assertEquals(dir.resolve("world/datapacks").toAbsolutePath().toFile(), opened.get(opened.size() - 1));

        // Editing also loads the profile: its apple becomes the live entry with thirst 4, and
        // profiles.json records Monsoon as active.
        clickRow("Monsoon", 3, EDIT);
        assertInstanceOf(HydrationConfigScreen.class, MC.screen);
        String editor = shown();
        assertTrue(editor.contains("Hydration Entries: Monsoon") && editor.contains("minecraft:apple"), editor);
        assertEquals(4, entry("minecraft:apple").thirstRestoration());
        assertEquals("Monsoon", read(cfg(dir, "profiles.json")).get("activeProfile").getAsString());
        // Pressing the key again while the editor is open leaves the editor in place.
        MC.pressKey(72);
        MC.tick();
        assertInstanceOf(HydrationConfigScreen.class, MC.screen);
    }

    // J14
    @Test
    void editorAddsTogglesRemovesCopiesSavesAndGoesBack(@TempDir Path dir) throws IOException {
        profiles(dir, "", "Summer", "");
        open(dir, 2);
        clickRow("Summer", 3, EDIT);

        // An add with only an item ID gives thirst 0, quenched 0 and clean.
        type("Item ID", "minecraft:apple");
        click("§a添加");
        HydrationEntry apple = entry("minecraft:apple");
        assertEquals(List.of(0, 0, false), List.of(apple.thirstRestoration(), apple.quenchedRestoration(), apple.isDirty()));
        type("Item ID", "minecraft:bread");
        // With thirst 6 typed and the three toggles clicked, the added bread comes out as thirst
        // 6, quenched 3, dirty and causing the Thirst effect.
        type("Thirst", "6");
        click("§7关闭");
        click("§a净水");
        click("§7无Buff");
        click("§a添加");
        HydrationEntry bread = entry("minecraft:bread");
        assertEquals(List.of(6, 3, true, true), List.of(bread.thirstRestoration(), bread.quenchedRestoration(),
                bread.isDirty(), bread.causesThirstEffect()));

        // Row buttons sit 5 px above the item text. This one turns the apple's enabled flag off.
        clickRow("minecraft:apple", 5, "§aON");
        assertFalse(entry("minecraft:apple").enabled());
        // This button deletes the bread entry outright.
        clickRow("minecraft:bread", 5, "§cX");
        assertNull(entry("minecraft:bread"));
        // The clipboard button copies the row's item ID.
        clickRow("minecraft:apple", 5, "§b\uD83D\uDCCB");
        assertEquals("minecraft:apple", MC.keyboardHandler.getClipboard());

        // Save writes only what is left, the disabled apple, into Summer.json.
        click("Save");
        JsonObject saved = read(cfg(dir, "Summer.json")).getAsJsonArray("entries").get(0).getAsJsonObject();
        assertEquals("minecraft:apple", saved.get("item").getAsString());
        assertFalse(saved.get("enabled").getAsBoolean());
        // Back returns to the selection screen, whose Summer row now reports one entry.
        click("Back");
        assertInstanceOf(ConfigSelectionScreen.class, MC.screen);
        assertTrue(shown().contains("条目: 1"));
    }

    // J15
    @Test
    void importScreenImportsTheSelectedPackAsProfile(@TempDir Path dir) {
        // The drinks pack has two entries and the recipes pack has none. Only packs with
        // hydration_items files are listed, each with its entry count.
        TestGame.writePackFile(dir, "drinks", "you_need_hydration/hydration_items/apple.json", APPLE);
        TestGame.writePackFile(dir, "drinks", "you_need_hydration/hydration_items/bread.json", BREAD);
        TestGame.writePackFile(dir, "recipes", "minecraft/recipe/cake.json", "{}");
        open(dir, 2);
        click("Import");
        assertInstanceOf(DatapackImportScreen.class, MC.screen);
        String list = shown();
        assertTrue(list.contains("drinks") && list.contains("条目: 2") && !list.contains("recipes"), list);

        click("Import");
        // Importing with no pack selected shows a message and stays on the import screen.
        assertTrue(shown().contains("请先选择一个数据包"));
        clickRow("drinks", 3, SELECT);
        // With no name typed, the profile takes the pack's name, drinks, and holds both entries.
        click("Import");
        assertInstanceOf(ConfigSelectionScreen.class, MC.screen);
        assertTrue(shown().contains("drinks"));
        assertEquals(2, YouNeedHydration.getHydrationConfigManager().getProfile("drinks").getEntries().size());
    }

    // J18
    @Test
    void modListGetsConfigurationScreenFromClientFactory(@TempDir Path dir) {
        // The server start loads the mod. The mod list parent is an anonymous subclass because
        // Screen cannot be built directly.
        TestGame.start(dir);
        ModContainer mod = FMLLoader.getModContainer(YouNeedHydration.MODID);
        Screen modList = new Screen(Component.literal("Mods")) {
        };
        Screen screen = mod.getCustomExtension(IConfigScreenFactory.class).orElseThrow().createScreen(mod, modList);
        assertInstanceOf(ConfigurationScreen.class, screen);
    }

    // J19
    @Test
    void profileActionsRenameAndSaveCurrentOverrides(@TempDir Path dir) throws IOException {
        // Summer is the only profile and also the active one.
        profiles(dir, "Summer", "Summer", "");
        MinecraftServer server = open(dir, 2);
        // Rename updates the client cache, moves the profile file and rewrites the index.
        send(Action.RENAME, "Summer", "Autumn");
        assertEquals(List.of("Autumn"), ConfigClientCache.getProfileNames());
        assertTrue(Files.exists(cfg(dir, "Autumn.json")) && !Files.exists(cfg(dir, "Summer.json")));
        assertEquals("[\"Autumn\"]", read(cfg(dir, "profiles.json")).get("profiles").toString());

        TestGame.console(server, "hydration add minecraft:apple 4 2");
        // With a null name, SAVE_CURRENT writes the live overrides into the active profile, which
        // is Autumn after the rename; with a name, it writes into that profile.
        send(Action.SAVE_CURRENT, null, null);
        assertEquals(1, read(cfg(dir, "Autumn.json")).getAsJsonArray("entries").size());
        send(Action.CREATE, "Winter", null);
        send(Action.SAVE_CURRENT, "Winter", null);
        assertEquals(1, read(cfg(dir, "Winter.json")).getAsJsonArray("entries").size());
    }

    @Test
    void withoutPermissionTwoKeyOpensNothingAndServerIgnoresRequests(@TempDir Path dir) throws IOException {
        profiles(dir, "", "Secret", "");
        TestGame.writePackFile(dir, "drinks", "you_need_hydration/hydration_items/bread.json", BREAD);
        // Level 1 is below the level the screens need.
        open(dir, 1);
        // The key opens no screen. Each packet below is still sent and must leave the cache,
        // entries, files and profiles as they were.
        assertNull(MC.screen);
        PacketDistributor.sendToServer(new OpenHydrationConfigPacket());
        assertFalse(ConfigClientCache.getProfileNames().contains("Secret"));
        PacketDistributor.sendToServer(new UpdateHydrationEntryPacket(ResourceLocation.parse("minecraft:apple"),
                4, 2, false, true, 30, false, false));
        assertNull(entry("minecraft:apple"));
        send(Action.DELETE, "Secret", null);
        send(Action.EXPORT_DATAPACK, "Secret", null);
        PacketDistributor.sendToServer(new DatapackImportRequestPacket(dir.resolve("world/datapacks/drinks").toString(), "x"));
        assertTrue(Files.exists(cfg(dir, "Secret.json")));
        assertFalse(Files.exists(dir.resolve("world/datapacks/hydration_Secret")));
        assertNull(YouNeedHydration.getHydrationConfigManager().getProfile("x"));
    }

    @Test
    void importListsFolderAndZipPacksFromTheFivePlacesAndReadsZips(@TempDir Path dir) throws IOException {
        // Places one pack in each of five searched locations relative to the game folder. Folders
        // are listed by folder name and zips by file name, and the last location appears under a
        // fixed label.
        write(dir.resolve("world/datapacks/drinks/" + ITEMS + "apple.json"), APPLE);
        zip(dir.resolve("global_packs/required_data/global.zip"), "apple.json", APPLE);
        write(dir.resolve("config/openloader/packs/loader/" + ITEMS + "apple.json"), APPLE);
        zip(dir.resolve("config/paxi/datapacks/paxi.zip"), "bread.json", BREAD);
        write(dir.resolve("kubejs/data/you_need_hydration/hydration_items/apple.json"), APPLE);
        open(dir, 2);
        click("Import");
        String list = shown();
        for (String pack : List.of("drinks", "global.zip", "loader", "paxi.zip", "KubeJS Data")) {
            assertTrue(list.contains(pack), pack);
        }

        // A typed profile name replaces the pack name. The import reads the bread entry, thirst 6,
        // out of the zip.
        type("Profile Name", "Zipped");
        clickRow("paxi.zip", 3, SELECT);
        click("Import");
        List<HydrationEntry> entries = YouNeedHydration.getHydrationConfigManager().getProfile("Zipped").getEntries();
        assertEquals(6, entries.get(0).thirstRestoration());
    }

    @Test
    void importMakesNamesUniqueAndRefusesOutsidePathsAndPacksWithoutEntries(@TempDir Path dir) throws IOException {
        TestGame.writePackFile(dir, "drinks", "you_need_hydration/hydration_items/apple.json", APPLE);
        TestGame.writePackFile(dir, "broken", "you_need_hydration/hydration_items/bad.json", "{\"thirst_restoration\": 3}");
        write(dir.resolve("elsewhere/" + ITEMS + "apple.json"), APPLE);
        // A profile named drinks already exists, so two imports of the drinks pack become drinks_1
        // and drinks_2.
        profiles(dir, "", "drinks", "");
        open(dir, 2);
        for (int i = 0; i < 2; i++) {
            // Each round opens the import screen, selects drinks and imports, which lands back on
            // the selection screen.
            click("Import");
            clickRow("drinks", 3, SELECT);
            click("Import");
        }
        assertTrue(ConfigClientCache.getProfileNames().containsAll(List.of("drinks", "drinks_1", "drinks_2")));

        // Opens the import screen so the refusal messages are drawn there.
        click("Import");
        // The broken pack's only file lacks an item, so it has no valid entries. The other three
        // are a folder outside world/datapacks, a path climbing out of it through .., and the
        // datapacks folder itself. All three share one message, and profile x must never appear.
        String[][] refused = {{"world/datapacks/broken", "数据包中没有有效的配置条目"}, {"elsewhere", "无效的数据包路径"},
                {"world/datapacks/../../elsewhere", "无效的数据包路径"}, {"world/datapacks", "无效的数据包路径"}};
        for (String[] pathMessage : refused) {
            PacketDistributor.sendToServer(new DatapackImportRequestPacket(dir.resolve(pathMessage[0]).toString(), "x"));
            assertTrue(shown().contains(pathMessage[1]), pathMessage[0]);
            assertNull(YouNeedHydration.getHydrationConfigManager().getProfile("x"), pathMessage[0]);
        }
    }

    @Test
    void renameRefusedOntoTakenNameAndRenamedActiveProfileStaysActiveAfterRestart(@TempDir Path dir) throws IOException {
        // Summer is active with one apple entry, and Winter is empty.
        profiles(dir, "Summer", "Summer", APPLE, "Winter", "");
        MinecraftServer server = open(dir, 2);
        // Renaming onto the taken name Winter is refused, so both files keep their entries.
        send(Action.RENAME, "Summer", "Winter");
        assertEquals(1, read(cfg(dir, "Summer.json")).getAsJsonArray("entries").size());
        assertEquals(0, read(cfg(dir, "Winter.json")).getAsJsonArray("entries").size());

        send(Action.RENAME, "Summer", "Autumn");
        server.stop();
        TestGame.start(dir);
        // After the rename to Autumn and a restart, the apple with thirst 4 is live again. So the
        // index's active name followed the rename.
        assertEquals(4, entry("minecraft:apple").thirstRestoration());
    }
}
