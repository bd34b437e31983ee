/*
 * Serves two client requests on the server: listing the pack sources that hold hydration item JSON
 * files, and importing one of them as a new hydration config profile. scanAndSendList walks five
 * locations (the world datapack folder, three pack folders under the server directory and the
 * KubeJS data folder), counts the JSON files under you_need_hydration/hydration_items in each pack
 * folder or zip, and sends back only the sources with at least one file. importDatapack accepts a
 * path only if it lies inside those same locations, parses each JSON file into a HydrationEntry
 * and stores the result in HydrationConfigManager under a unique profile name. The location lists
 * in scanAndSendList and isScannedDatapackPath must be kept in step, or a listed pack will be
 * refused on import.
 */
package com.dortelio.ynh.foundation.network;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dortelio.ynh.YouNeedHydration;
import com.dortelio.ynh.foundation.hydration.HydrationConfigManager;
import com.dortelio.ynh.foundation.hydration.HydrationEntry;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Scanner for datapacks
 * Scans world datapack directory, global_packs, openloader packs, paxi datapacks and KubeJS data for hydration entries
 */
public class DatapackScanner {

    /**
     * One shared Gson instance parses every entry file; each file is read as a generic JsonObject
     * and its fields are pulled out by hand.
     */
    private static final Gson GSON = new Gson();

    /**
     * Handle datapack list request from client
     */
    public static void scanAndSendList(ServerPlayer player) {
        // Results from all five sources go into this one list in scan order, so the client sees
        // world packs first and KubeJS data last.
        List<DatapackListResponsePacket.DatapackInfo> datapacks = new ArrayList<>();

        // 1. Scan world datapack directory
        Path worldDatapackDir = player.server.getWorldPath(LevelResource.DATAPACK_DIR);
        // World packs pass false for the global flag; the three folders under the server directory
        // below pass true. A folder that does not exist is skipped by the callee.
        scanDatapackDirectory(worldDatapackDir, datapacks, false);

        // 2. Scan global_packs required_data directory
        Path globalDatapackDir = player.server.getServerDirectory().resolve("global_packs").resolve("required_data");
        scanDatapackDirectory(globalDatapackDir, datapacks, true);

        // 3. Scan openloader config packs directory
        Path openloaderDir = player.server.getServerDirectory().resolve("config").resolve("openloader").resolve("packs");
        scanDatapackDirectory(openloaderDir, datapacks, true);

        // 4. Scan paxi datapacks directory
        Path paxiDir = player.server.getServerDirectory().resolve("config").resolve("paxi").resolve("datapacks");
        scanDatapackDirectory(paxiDir, datapacks, true);

        // 5. Scan KubeJS data directory
        Path kubejsDataDir = player.server.getServerDirectory().resolve("kubejs").resolve("data");
        // KubeJS data has no per-pack subfolders, so the whole data folder is reported as a single
        // pack.
        scanKubeJSDataDirectory(kubejsDataDir, datapacks);

        // The response is sent even when the list is empty, so the client always gets an answer.
        sendResponse(player, datapacks);
    }

    /**
     * Scan KubeJS data directory for hydration items
     * KubeJS data is stored directly in kubejs/data/you_need_hydration/hydration_items/
     */
    private static void scanKubeJSDataDirectory(Path kubejsDataDir, List<DatapackListResponsePacket.DatapackInfo> datapacks) {
        // Here hydration_items sits directly under kubejs/data, with no extra data/ level;
        // importFromDirectory's fallback path matches this layout.
        if (!Files.exists(kubejsDataDir)) return;

        // KubeJS data directly contains the you_need_hydration namespace
        Path hydrationItemsPath = kubejsDataDir.resolve("you_need_hydration").resolve("hydration_items");
        if (!Files.exists(hydrationItemsPath) || !Files.isDirectory(hydrationItemsPath)) {
            return; // No hydration items in KubeJS data
        }

        int entryCount = 0;
        // Counts only direct children whose names end in .json. If listing fails, the KubeJS
        // source is left out of the list.
        try (Stream<Path> files = Files.list(hydrationItemsPath)) {
            entryCount = (int) files
                .filter(p -> p.toString().endsWith(".json"))
                .count();
        } catch (IOException e) {
            YouNeedHydration.LOGGER.error("Failed to count entries in KubeJS data directory", e);
            return;
        }

        // An existing but empty folder is not listed, the same rule as for ordinary packs.
        if (entryCount == 0) return;

        // The stored path is the kubejs/data folder itself rather than hydration_items, and
        // isScannedDatapackPath accepts exactly that path on import.
        datapacks.add(new DatapackListResponsePacket.DatapackInfo(
            "KubeJS Data",
            kubejsDataDir.toAbsolutePath().toString(),
            entryCount,
            true // KubeJS data is always global-like
        ));
    }

    /**
     * Scan a datapack directory for hydration files
     */
    private static void scanDatapackDirectory(Path datapackDir, List<DatapackListResponsePacket.DatapackInfo> datapacks, boolean isGlobal) {
        // Each subfolder or .zip file directly inside the directory is checked as a pack, and
        // other files are ignored. A failure to list the directory is logged and adds nothing.
        if (!Files.exists(datapackDir)) return;

        try (Stream<Path> files = Files.list(datapackDir)) {
            files.forEach(path -> {
                if (Files.isDirectory(path)) {
                    // A null result means the folder has no hydration files, so it is left out.
                    DatapackListResponsePacket.DatapackInfo info = scanDatapack(path, isGlobal);
                    if (info != null) {
                        datapacks.add(info);
                    }
                } else if (path.toString().endsWith(".zip")) {
                    // Also scan zip files
                    DatapackListResponsePacket.DatapackInfo info = scanZipDatapack(path, isGlobal);
                    if (info != null) {
                        datapacks.add(info);
                    }
                }
            });
        } catch (IOException e) {
            YouNeedHydration.LOGGER.error("Failed to scan datapacks in: {}", datapackDir, e);
        }
    }

    /**
     * Scan a single datapack for hydration entries
     */
    private static DatapackListResponsePacket.DatapackInfo scanDatapack(Path datapackPath, boolean isGlobal) {
        // Check if this datapack has data/you_need_hydration/hydration_items/
        Path hydrationItemsPath = datapackPath.resolve("data").resolve("you_need_hydration").resolve("hydration_items");
        // A folder only counts as a hydration pack if it has the
        // data/you_need_hydration/hydration_items layout.
        if (!Files.exists(hydrationItemsPath) || !Files.isDirectory(hydrationItemsPath)) {
            return null;
        }

        String datapackName = datapackPath.getFileName().toString();
        int entryCount = 0;

        // If listing fails, the count stays 0, so the check below drops the pack.
        try (Stream<Path> files = Files.list(hydrationItemsPath)) {
            entryCount = (int) files
                .filter(p -> p.toString().endsWith(".json"))
                .count();
        } catch (IOException e) {
            YouNeedHydration.LOGGER.error("Failed to count entries in datapack: {}", datapackName, e);
        }

        if (entryCount == 0) return null;

        return new DatapackListResponsePacket.DatapackInfo(
            datapackName,
            datapackPath.toAbsolutePath().toString(),
            entryCount,
            isGlobal
        );
    }

    /**
     * Scan a zip file for hydration entries
     */
    private static DatapackListResponsePacket.DatapackInfo scanZipDatapack(Path zipPath, boolean isGlobal) {
        // The zip's file name, extension included, becomes the shown pack name, e.g. "drinks.zip".
        String datapackName = zipPath.getFileName().toString();
        int entryCount = 0;

        try (ZipFile zipFile = new ZipFile(zipPath.toFile())) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Matches by entry-name prefix, so JSON files in subfolders of hydration_items
                // inside the zip count too. Directory entries are excluded.
                if (entry.getName().startsWith("data/you_need_hydration/hydration_items/") &&
                    entry.getName().endsWith(".json") &&
                    !entry.isDirectory()) {
                    entryCount++;
                }
            }
        } catch (IOException e) {
            // An unreadable or corrupt archive is logged and left out rather than failing the
            // whole scan.
            YouNeedHydration.LOGGER.error("Failed to scan zip datapack: {}", datapackName, e);
            return null;
        }

        if (entryCount == 0) return null;

        return new DatapackListResponsePacket.DatapackInfo(
            datapackName,
            zipPath.toAbsolutePath().toString(),
            entryCount,
            isGlobal
        );
    }

    /**
     * Send response to client
     */
    private static void sendResponse(ServerPlayer player, List<DatapackListResponsePacket.DatapackInfo> datapacks) {
        DatapackListResponsePacket response = new DatapackListResponsePacket(datapacks);
        PacketDistributor.sendToPlayer(player, response);
    }

    /**
     * Import a datapack and apply it to a new profile
     * Called on server
     */
    public static void importDatapack(ServerPlayer player, String datapackPath, String profileName) {
        // The manager is checked first: if it is missing, the client gets a failure reply and
        // nothing is read from disk.
        HydrationConfigManager configManager = YouNeedHydration.getHydrationConfigManager();
        if (configManager == null) {
            YouNeedHydration.LOGGER.warn("HydrationConfigManager is null");
            PacketDistributor.sendToPlayer(player,
                new DatapackImportResponsePacket(false, "配置管理器未初始化"));
            return;
        }

        Path path;
        try {
            // The client-sent string is made absolute and normalised so that '..' segments are
            // collapsed before the containment check; e.g. <world>/datapacks/../level.dat becomes
            // <world>/level.dat and is refused.
            path = Path.of(datapackPath).toAbsolutePath().normalize();
        } catch (InvalidPathException e) {
            // A malformed path string gets the same refusal reply as a path outside the scanned
            // folders.
            path = null;
        }
        // getFileName is null only for a root path; the file name is needed later to build the
        // default profile name.
        if (path == null || path.getFileName() == null || !isScannedDatapackPath(player, path)) {
            YouNeedHydration.LOGGER.warn("Datapack path is not inside a scanned datapack directory: {}", datapackPath);
            PacketDistributor.sendToPlayer(player,
                new DatapackImportResponsePacket(false, "无效的数据包路径"));
            return;
        }
        List<HydrationEntry> entries;

        // A .zip suffix on the raw string picks the zip reader; anything else is read as a pack
        // folder, including the KubeJS data folder.
        if (datapackPath.endsWith(".zip")) {
            entries = importFromZip(path);
        } else {
            entries = importFromDirectory(path);
        }

        // An empty list covers several cases (no hydration_items folder, no .json files, or every
        // file failing to parse), and all of them give the same failure reply with no profile
        // created.
        if (entries.isEmpty()) {
            YouNeedHydration.LOGGER.warn("No valid hydration entries found in datapack");
            PacketDistributor.sendToPlayer(player,
                new DatapackImportResponsePacket(false, "数据包中没有有效的配置条目"));
            return;
        }

        // Generate profile name if not provided
        String finalName = profileName;
        // With no name given, the file name is used with a trailing .zip cut off, e.g. drinks.zip
        // becomes drinks; a folder name is used as is.
        if (finalName == null || finalName.isEmpty()) {
            finalName = path.getFileName().toString();
            if (finalName.endsWith(".zip")) {
                finalName = finalName.substring(0, finalName.length() - 4);
            }
        }

        // Ensure unique name
        String baseName = finalName;
        int counter = 1;
        // Adds _1, _2, ... to the base name until the name is free; e.g. if drinks and drinks_1
        // exist, the profile becomes drinks_2. Each suffix is added to the base, not to the
        // previous attempt.
        while (configManager.getProfileNames().contains(finalName)) {
            finalName = baseName + "_" + counter;
            counter++;
        }

        // Create profile with imported entries
        configManager.createProfile(finalName, "Imported from datapack");
        // Fills the profile created on the line above with the parsed entries.
        configManager.updateProfile(finalName, entries);

        YouNeedHydration.LOGGER.info("Imported datapack {} as profile {} with {} entries",
            path.getFileName(), finalName, entries.size());

        // Send updated profile list
        ConfigProfileActionPacket.sendProfileListResponse(player);

        // Notify client success
        PacketDistributor.sendToPlayer(player,
            new DatapackImportResponsePacket(true, finalName));
    }

    /**
     * Check that a path lies inside one of the directories listed by scanAndSendList
     */
    private static boolean isScannedDatapackPath(ServerPlayer player, Path path) {
        // Rebuilds the same four pack folders that scanAndSendList scans. A path passes if it lies
        // anywhere beneath one of them but is not the folder itself.
        Path serverDir = player.server.getServerDirectory();
        List<Path> packDirs = List.of(
            player.server.getWorldPath(LevelResource.DATAPACK_DIR),
            serverDir.resolve("global_packs").resolve("required_data"),
            serverDir.resolve("config").resolve("openloader").resolve("packs"),
            serverDir.resolve("config").resolve("paxi").resolve("datapacks")
        );
        for (Path dir : packDirs) {
            Path base = dir.toAbsolutePath().normalize();
            // Path.startsWith compares whole name elements, so a sibling such as datapacks_extra
            // does not match datapacks.
            if (path.startsWith(base) && !path.equals(base)) {
                return true;
            }
        }
        // The KubeJS source is accepted only as the exact data folder, the one path listed for it.
        Path kubejsDataDir = serverDir.resolve("kubejs").resolve("data").toAbsolutePath().normalize();
        return path.equals(kubejsDataDir);
    }

    /**
     * Import hydration entries from a datapack directory
     */
    private static List<HydrationEntry> importFromDirectory(Path datapackPath) {
        List<HydrationEntry> entries = new ArrayList<>();

        // Try data/you_need_hydration/hydration_items first
        Path hydrationItemsPath = datapackPath.resolve("data").resolve("you_need_hydration").resolve("hydration_items");
        // Falls back to the layout without data/, which is how
        // kubejs/data/you_need_hydration/hydration_items is arranged.
        if (!Files.exists(hydrationItemsPath)) {
            // Try alternative path without the data directory
            hydrationItemsPath = datapackPath.resolve("you_need_hydration").resolve("hydration_items");
        }
        if (!Files.exists(hydrationItemsPath)) {
            return entries;
        }

        // Parses each direct .json child and skips files that fail, so a partly broken pack still
        // imports its valid entries.
        try (Stream<Path> files = Files.list(hydrationItemsPath)) {
            files
                .filter(p -> p.toString().endsWith(".json"))
                .forEach(p -> {
                    HydrationEntry entry = parseEntry(p);
                    if (entry != null) {
                        entries.add(entry);
                    }
                });
        } catch (IOException e) {
            // A listing failure returns the empty list, which importDatapack reports as no valid
            // entries.
            YouNeedHydration.LOGGER.error("Failed to list hydration item files", e);
        }

        return entries;
    }

    /**
     * Import hydration entries from a zip datapack
     */
    private static List<HydrationEntry> importFromZip(Path zipPath) {
        List<HydrationEntry> entries = new ArrayList<>();
        // An I/O error on any entry ends the loop through the outer catch, but entries parsed
        // before it are still returned.
        try (ZipFile zipFile = new ZipFile(zipPath.toFile())) {
            Enumeration<? extends ZipEntry> zipEntries = zipFile.entries();
            while (zipEntries.hasMoreElements()) {
                ZipEntry entry = zipEntries.nextElement();
                // Same entry filter as scanZipDatapack, so the import reads the files the listing
                // counted.
                if (entry.getName().startsWith("data/you_need_hydration/hydration_items/") &&
                    entry.getName().endsWith(".json") &&
                    !entry.isDirectory()) {

                    try (BufferedReader reader = new BufferedReader(
                            new InputStreamReader(zipFile.getInputStream(entry)))) {
                        // A bad file yields null instead of an exception, so the loop goes on to
                        // the next entry.
                        HydrationEntry hydrationEntry = parseEntryFromReader(reader);
                        if (hydrationEntry != null) {
                            entries.add(hydrationEntry);
                        }
                    }
                }
            }
        } catch (IOException e) {
            YouNeedHydration.LOGGER.error("Failed to read zip datapack: {}", zipPath, e);
        }
        return entries;
    }

    /**
     * Parse a hydration entry from a file
     */
    private static HydrationEntry parseEntry(Path file) {
        // Catches open and read failures as well as parse failures, logs the file path and returns
        // null.
        try {
            try (BufferedReader reader = Files.newBufferedReader(file)) {
                return parseEntryFromReader(reader);
            }
        } catch (Exception e) {
            YouNeedHydration.LOGGER.error("Failed to parse hydration entry: {}", file, e);
            return null;
        }
    }

    /**
     * Parse a hydration entry from a reader
     */
    private static HydrationEntry parseEntryFromReader(BufferedReader reader) {
        // Any exception, such as malformed JSON or a field of the wrong type, is logged and yields
        // null, which callers treat as a file to skip.
        try {
            JsonObject json = GSON.fromJson(reader, JsonObject.class);
            // A missing or empty item field means the file is not an entry.
            String itemStr = json.has("item") ? json.get("item").getAsString() : "";
            if (itemStr.isEmpty()) return null;

            // tryParse returns null for an invalid id, e.g. one with uppercase letters, and such
            // files are skipped.
            ResourceLocation itemId = ResourceLocation.tryParse(itemStr);
            if (itemId == null) return null;

            // Numeric fields that are absent default to 0.
            int thirstRestoration = json.has("thirst_restoration") ? json.get("thirst_restoration").getAsInt() : 0;
            int quenchedRestoration = json.has("quenched_restoration") ? json.get("quenched_restoration").getAsInt() : 0;
            // is_dirty and causes_thirst_effect default to false when absent.
            boolean isDirty = json.has("is_dirty") && json.get("is_dirty").getAsBoolean();
            // enabled defaults to true, so a file without it yields an active entry.
            boolean enabled = !json.has("enabled") || json.get("enabled").getAsBoolean();
            int thirstEffectDuration = json.has("thirst_effect_duration") ? json.get("thirst_effect_duration").getAsInt() : 0;
            boolean causesThirstEffect = json.has("causes_thirst_effect") && json.get("causes_thirst_effect").getAsBoolean();

            return new HydrationEntry(itemId, thirstRestoration, quenchedRestoration, isDirty, enabled, thirstEffectDuration, causesThirstEffect);
        } catch (Exception e) {
            YouNeedHydration.LOGGER.error("Failed to parse hydration entry from reader", e);
            return null;
        }
    }
}
