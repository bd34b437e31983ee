/*
 * Carries a profile command from client to server and carries it out there. The codec writes the
 * action as its enum ordinal and then two UTF-8 strings, turning null into an empty string and
 * back again. On the server, handle queues work that checks the sender is a ServerPlayer with
 * permission level 2, fetches the config manager and then dispatches on the action. Create, delete
 * and rename reply with a fresh ConfigProfileListPacket, load replies with a
 * HydrationConfigSyncPacket and open-folder with an OpenFolderResponsePacket, while export and
 * save send nothing back.
 */
package com.dortelio.ynh.foundation.network;

import com.dortelio.ynh.YouNeedHydration;
import com.dortelio.ynh.foundation.hydration.HydrationConfigManager;
import com.dortelio.ynh.foundation.hydration.HydrationConfigProfile;
import com.dortelio.ynh.foundation.hydration.HydrationDataManager;
import com.dortelio.ynh.foundation.hydration.HydrationEntry;

import com.google.gson.JsonPrimitive;

import io.netty.buffer.ByteBuf;

import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Packet for performing actions on hydration config profiles.
 * Sent from client to server.
 */
public record ConfigProfileActionPacket(
        Action action,
        String profileName,
        String profileData) implements CustomPacketPayload {

    /**
     * The declaration order is the wire format: encode sends ordinal() and decode indexes
     * values(). Client and server must therefore share exactly this order, and adding a constant
     * anywhere but the end shifts every later ordinal.
     */
    public enum Action {
        CREATE, // Create new profile (profileName as new profile name)
        DELETE, // Delete profile (profileName as target)
        LOAD, // Load profile as active (profileName as target)
        EXPORT_DATAPACK, // Export as datapack (profileName as target)
        OPEN_FOLDER, // Open the world's datapacks folder
        SAVE_CURRENT, // Save current runtime entries (profileName as target, null = save to active)
        RENAME // Rename profile (profileName as old name, profileData as new name)
    }

    /**
     * Identifies this payload; type() returns it so the network layer can route the packet to the
     * right codec and handler.
     */
    public static final CustomPacketPayload.Type<ConfigProfileActionPacket> TYPE = new CustomPacketPayload.Type<>(
            ResourceLocation.fromNamespaceAndPath("you_need_hydration", "config_profile_action"));

    public static final StreamCodec<ByteBuf, ConfigProfileActionPacket> STREAM_CODEC = StreamCodec.of(
            (buffer, packet) -> encode(buffer, packet),
            buffer -> decode(buffer));

    /**
     * Writes a 4-byte int ordinal, then the name and then the data string; a null string is sent
     * as an empty string.
     */
    private static void encode(ByteBuf buffer, ConfigProfileActionPacket packet) {
        buffer.writeInt(packet.action.ordinal());
        ByteBufCodecs.STRING_UTF8.encode(buffer, packet.profileName != null ? packet.profileName : "");
        ByteBufCodecs.STRING_UTF8.encode(buffer, packet.profileData != null ? packet.profileData : "");
    }

    /**
     * Reads fields in the order encode wrote them. With seven constants, only ordinals 0 to 6 are
     * valid; any other value makes the values() index throw ArrayIndexOutOfBoundsException and the
     * decode fails.
     */
    private static ConfigProfileActionPacket decode(ByteBuf buffer) {
        Action action = Action.values()[buffer.readInt()];
        String profileName = ByteBufCodecs.STRING_UTF8.decode(buffer);
        String profileData = ByteBufCodecs.STRING_UTF8.decode(buffer);

        // Undoes encode's null mapping, so a name or new name that was really empty also arrives
        // as null. For SAVE_CURRENT that null selects the active profile.
        if (profileName.isEmpty())
            profileName = null;
        if (profileData.isEmpty())
            profileData = null;

        return new ConfigProfileActionPacket(action, profileName, profileData);
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * The body is queued with enqueueWork, so profile changes and file I/O run on the main thread
     * rather than the network thread.
     */
    public static void handle(ConfigProfileActionPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            Player player = context.player();
            // Drops the request when the context player is not a server-side player.
            if (!(player instanceof ServerPlayer serverPlayer)) {
                return;
            }
            // Only players with permission level 2 or higher may change, export or open profiles.
            if (!serverPlayer.hasPermissions(2)) {
                return;
            }

            HydrationConfigManager configManager = YouNeedHydration.getHydrationConfigManager();
            // Without a config manager nothing can change, so the request is logged and dropped
            // with no reply to the client.
            if (configManager == null) {
                YouNeedHydration.LOGGER.warn("HydrationConfigManager is null");
                return;
            }

            switch (packet.action) {
                // Replies with the full profile list rather than just the new profile, so the
                // client cache is replaced as a whole.
                case CREATE -> {
                    YouNeedHydration.LOGGER.info("CREATE action received: profileName={}", packet.profileName);
                    configManager.createProfile(packet.profileName);
                    sendProfileListResponse(serverPlayer);
                }
                case DELETE -> {
                    configManager.deleteProfile(packet.profileName);
                    sendProfileListResponse(serverPlayer);
                }
                // The profile that is applied and sent is whatever getActiveProfile returns after
                // loadProfile, not a lookup by packet.profileName. When that is null, nothing is
                // applied and no reply goes out.
                case LOAD -> {
                    configManager.loadProfile(packet.profileName);
                    // Apply the loaded profile to the data manager
                    var profile = configManager.getActiveProfile();
                    if (profile != null) {
                        HydrationDataManager dataManager = YouNeedHydration.getHydrationDataManager();
                        if (dataManager != null) {
                            // Pushes the profile's entries into the runtime data. If the data
                            // manager is null, this step is skipped but the client is still sent
                            // the entries.
                            dataManager.applyProfile(profile);
                        }
                        // The reply labels the entries with the name from the request packet.
                        sendEntriesResponse(serverPlayer, profile.getEntries(), packet.profileName);
                    }
                }
                case EXPORT_DATAPACK -> exportAsDatapack(serverPlayer, packet.profileName, configManager);
                case OPEN_FOLDER -> openDatapackFolder(serverPlayer, configManager);
                // Copies the data manager's runtime entries into a new list, so the config manager
                // gets a list separate from the runtime one. Nothing is saved when the data
                // manager is null, and in neither case is a reply sent.
                case SAVE_CURRENT -> {
                    HydrationDataManager dataManager = YouNeedHydration.getHydrationDataManager();
                    if (dataManager != null) {
                        List<HydrationEntry> entries = new ArrayList<>(dataManager.getRuntimeEntries());
                        YouNeedHydration.LOGGER.info("SAVE_CURRENT: profileName={}, entries count={}", packet.profileName, entries.size());
                        // A named target overwrites that profile. A null name, which arrives when
                        // an empty string was sent, saves into the active profile instead.
                        if (packet.profileName != null) {
                            configManager.updateProfile(packet.profileName, entries);
                            YouNeedHydration.LOGGER.info("Saved profile: {} with {} entries", packet.profileName, entries.size());
                        } else {
                            configManager.saveCurrentProfile(entries);
                        }
                    }
                }
                case RENAME -> {
                    // Both the old name and the new name, carried in profileData, must be present;
                    // otherwise the request is ignored without a reply.
                    if (packet.profileName != null && packet.profileData != null) {
                        configManager.renameProfile(packet.profileName, packet.profileData);
                        sendProfileListResponse(serverPlayer);
                    }
                }
            }
        });
    }

    /**
     * Opens the datapacks folder for the current world.
     * Sends the path to client which will open it.
     */
    private static void openDatapackFolder(ServerPlayer player, HydrationConfigManager configManager) {
        // Creates the world's datapacks directory if needed, then sends its absolute path as a
        // string. If creating the directory throws, the error is logged and no response reaches
        // the client.
        Path datapackPath = player.server.getWorldPath(LevelResource.DATAPACK_DIR);
        try {
            Files.createDirectories(datapackPath);
            // Send the path to client - client will open the folder
            OpenFolderResponsePacket response = new OpenFolderResponsePacket(datapackPath.toAbsolutePath().toString());
            PacketDistributor.sendToPlayer(player, response);
        } catch (IOException e) {
            YouNeedHydration.LOGGER.error("Failed to create datapacks folder", e);
        }
    }

    /**
     * Exports a profile as a datapack.
     * Creates: datapacks/hydration_{profileName}/data/you_need_hydration/hydration_items/*.json
     */
    private static void exportAsDatapack(ServerPlayer player, String profileName, HydrationConfigManager configManager) {
        // Looks the profile up by the raw, unsanitized name; an unknown name only logs a warning
        // and the client gets nothing.
        var profile = configManager.getProfile(profileName);
        if (profile == null) {
            YouNeedHydration.LOGGER.warn("Profile not found: {}", profileName);
            return;
        }

        // Create datapacks folder for this world
        Path datapackPath = player.server.getWorldPath(LevelResource.DATAPACK_DIR).resolve("hydration_" + sanitizeFileName(profileName));

        // The folder name comes from the sanitized profile name, so "my/pack" becomes
        // hydration_my_pack. Exporting the same name again writes into the existing folder.
        try {
            Files.createDirectories(datapackPath);

            // Create data folder structure
            Path dataPath = datapackPath.resolve("data").resolve("you_need_hydration").resolve("hydration_items");
            Files.createDirectories(dataPath);

            // Export each entry as a JSON file
            for (HydrationEntry entry : profile.getEntries()) {
                // Each file is named after the item id with illegal characters replaced, so
                // minecraft:water_bucket becomes minecraft_water_bucket.json. Two ids that
                // sanitize to the same string write to the same file, and the later entry wins.
                String fileName = sanitizeFileName(entry.itemId().toString()) + ".json";
                Path entryFile = dataPath.resolve(fileName);

                // Build JSON content
                StringBuilder json = new StringBuilder();
                // The JSON is built by hand, one object per item. The keys and their order here
                // define the exported file format.
                json.append("{\n");
                json.append("  \"item\": \"").append(entry.itemId()).append("\",\n");
                json.append("  \"thirst_restoration\": ").append(entry.thirstRestoration()).append(",\n");
                json.append("  \"quenched_restoration\": ").append(entry.quenchedRestoration()).append(",\n");
                json.append("  \"is_dirty\": ").append(entry.isDirty()).append(",\n");
                json.append("  \"enabled\": ").append(entry.enabled()).append(",\n");
                json.append("  \"thirst_effect_duration\": ").append(entry.thirstEffectDuration()).append(",\n");
                json.append("  \"causes_thirst_effect\": ").append(entry.causesThirstEffect()).append("\n");
                json.append("}");

                // Default open options create the file or truncate an existing one, so an earlier
                // export of the same item is replaced. An IOException here leaves the loop and
                // skips writing pack.mcmeta.
                try (BufferedWriter writer = Files.newBufferedWriter(entryFile)) {
                    writer.write(json.toString());
                }
            }

            // Create pack.mcmeta
            Path packMcmeta = datapackPath.resolve("pack.mcmeta");
            // pack.mcmeta is written only after every entry file, so a failure during the entries
            // leaves the folder without it.
            try (BufferedWriter writer = Files.newBufferedWriter(packMcmeta)) {
                writer.write("{\n");
                writer.write("  \"pack\": {\n");
                // Serializing the description through JsonPrimitive quotes and escapes the profile
                // name, so quotes or backslashes in the name still give valid JSON.
                writer.write("    \"description\": " + new JsonPrimitive("Hydration config: " + profileName) + ",\n");
                writer.write("    \"pack_format\": 34\n");
                writer.write("  }\n");
                writer.write("}");
            }

            YouNeedHydration.LOGGER.info("Exported datapack to: {}", datapackPath);

        } catch (IOException e) {
            // Any I/O failure is only logged; files already written stay on disk and the client is
            // not told.
            YouNeedHydration.LOGGER.error("Failed to export datapack", e);
        }
    }

    /**
     * Sanitizes a string to be safe for use as a file/folder name.
     * Allows UTF-8 characters (for Chinese/Japanese/Korean, etc.) but removes
     * problematic characters like slashes and colons.
     */
    private static String sanitizeFileName(String name) {
        // Null or empty input returns "unnamed", so callers always get a non-empty path segment.
        if (name == null || name.isEmpty()) {
            return "unnamed";
        }
        // Remove or replace characters that are problematic for file systems
        // But allow UTF-8 characters like Chinese, Japanese, Korean, etc.
        String sanitized = name
                .replaceAll("[<>:\"/\\\\|?*]", "_")  // Replace illegal filename chars with underscore
                .replaceAll("^[.\\s]+", "")           // Remove leading dots and spaces
                .replaceAll("[.\\s]+$", "");          // Remove trailing dots and spaces

        // If the result is empty, use a default name
        if (sanitized.isEmpty()) {
            // Reached when the name held only dots and whitespace, for example " .. " strips down
            // to nothing. A name made only of illegal characters, such as "//", becomes "__" and
            // is kept.
            return "unnamed";
        }
        return sanitized;
    }

    /**
     * Fetches the manager itself and sends nothing if it is null. Each profile is reduced to its
     * name, description, entry count and modified time, so the client receives summaries, not
     * entries.
     */
    public static void sendProfileListResponse(ServerPlayer player) {
        HydrationConfigManager configManager = YouNeedHydration.getHydrationConfigManager();
        if (configManager == null) {
            return;
        }

        List<String> profileNames = configManager.getProfileNames();
        String activeProfileName = configManager.getActiveProfileName();

        List<ConfigProfileListPacket.ProfileInfo> profiles = new ArrayList<>();
        for (var profile : configManager.getProfiles()) {
            profiles.add(new ConfigProfileListPacket.ProfileInfo(
                    profile.getName(),
                    profile.getDescription(),
                    profile.getEntries().size(),
                    profile.getModifiedAt()));
        }

        ConfigProfileListPacket response = new ConfigProfileListPacket(
                profileNames, activeProfileName, profiles);
        PacketDistributor.sendToPlayer(player, response);
    }

    /**
     * Sends the full entry list of one profile, tagged with the given name, to this player only.
     */
    private static void sendEntriesResponse(ServerPlayer player, List<HydrationEntry> entries, String profileName) {
        HydrationConfigSyncPacket response = new HydrationConfigSyncPacket(entries, profileName);
        PacketDistributor.sendToPlayer(player, response);
    }
}
