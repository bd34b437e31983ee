/*
 * Keeps named hydration config profiles for one world, both in a map held in memory and as JSON
 * files under the world's data/hydration_configs folder. setConfigPath must run first: it fixes
 * the folder and reloads everything from a profiles.json index plus one <name>.json file per
 * profile. Until it runs, every disk write is skipped while the map still changes. Each change is
 * written through at once: profile contents go to their own file via saveProfile, and the list of
 * names plus the active name go to the index via saveProfilesList. The active name only selects a
 * profile; its entries reach live data through HydrationDataManager.applyProfile, not here.
 */
package com.dortelio.ynh.foundation.hydration;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.dortelio.ynh.YouNeedHydration;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Manages saving and loading of hydration config profiles.
 * Profiles are stored in the world's data folder.
 */
public class HydrationConfigManager {
    
    /**
     * Used only to read and write the index; profile bodies are serialized by
     * HydrationConfigProfile itself.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String CONFIG_FOLDER = "hydration_configs";
    private static final String PROFILES_FILE = "profiles.json";
    
    private Path configPath;
    /**
     * Keyed by the name from the index or from createProfile and renameProfile, while saveProfile
     * names the file from profile.getName().
     */
    private Map<String, HydrationConfigProfile> profiles = new HashMap<>();
    /**
     * Null means no profile is active; the name may also refer to a profile absent from the map,
     * which is why hasActiveProfile checks both.
     */
    private String activeProfileName = null;
    
    /**
     * Set the config path (called when a world loads)
     */
    public void setConfigPath(Path worldPath) {
        // Example: a world at saves/MyWorld keeps profiles under
        // saves/MyWorld/data/hydration_configs; reloading here means switching worlds replaces the
        // previous world's profiles in memory.
        this.configPath = worldPath.resolve("data").resolve(CONFIG_FOLDER);
        loadProfiles();
    }
    
    /**
     * Get the path where configs are stored
     */
    public Path getConfigPath() {
        return configPath;
    }
    
    /**
     * Load all profiles from disk
     */
    private void loadProfiles() {
        // Cleared before the existence checks, so a world without the folder starts with no
        // profiles instead of keeping the last world's.
        profiles.clear();
        
        if (configPath == null || !Files.exists(configPath)) {
            return;
        }
        
        // Load profiles index
        Path profilesFile = configPath.resolve(PROFILES_FILE);
        if (Files.exists(profilesFile)) {
            try (BufferedReader reader = Files.newBufferedReader(profilesFile)) {
                JsonObject json = GSON.fromJson(reader, JsonObject.class);
                
                // Load active profile
                if (json.has("activeProfile")) {
                    activeProfileName = json.get("activeProfile").getAsString();
                }
                
                // Load all profile names
                if (json.has("profiles")) {
                    JsonArray profilesArray = json.getAsJsonArray("profiles");
                    // Names in the index whose .json file does not exist are skipped silently, so
                    // the index can list more names than get loaded.
                    for (int i = 0; i < profilesArray.size(); i++) {
                        String profileName = profilesArray.get(i).getAsString();
                        
                        // Load the actual profile file
                        Path profileFile = configPath.resolve(profileName + ".json");
                        if (Files.exists(profileFile)) {
                            try (BufferedReader profileReader = Files.newBufferedReader(profileFile)) {
                                StringBuilder sb = new StringBuilder();
                                String line;
                                while ((line = profileReader.readLine()) != null) {
                                    // Each line is followed by a newline, rebuilding the file as
                                    // one string because HydrationConfigProfile.fromJson parses
                                    // from a String rather than a reader.
                                    sb.append(line).append("\n");
                                }
                                HydrationConfigProfile profile = HydrationConfigProfile.fromJson(sb.toString());
                                // fromJson logs and returns null on any parse error, so a
                                // malformed profile is left out of the map while the rest keep
                                // loading.
                                if (profile != null) {
                                    profiles.put(profileName, profile);
                                }
                            } catch (IOException e) {
                                YouNeedHydration.LOGGER.error("Failed to load profile: {}", profileName, e);
                            }
                        }
                    }
                }
            } catch (IOException | RuntimeException e) {
                // An index that cannot be read or parsed stops the loop. Profiles read before it
                // stay loaded; a profile file that fails to read skips only itself.
                YouNeedHydration.LOGGER.error("Failed to load profiles list", e);
            }
        }
        
        YouNeedHydration.LOGGER.info("Loaded {} hydration config profiles", profiles.size());
    }
    
    /**
     * Save the profiles index file
     */
    private void saveProfilesList() {
        // Without a world path there is nowhere to write, so the in-memory change is kept but not
        // persisted.
        if (configPath == null) return;
        
        try {
            Files.createDirectories(configPath);
            
            JsonObject json = new JsonObject();
            // The index always carries the activeProfile key, so a null active name is stored as
            // an empty string.
            json.addProperty("activeProfile", activeProfileName != null ? activeProfileName : "");
            
            JsonArray profilesArray = new JsonArray();
            // Order follows HashMap iteration, not creation order, so the list order in the index
            // carries no meaning.
            for (String profileName : profiles.keySet()) {
                profilesArray.add(profileName);
            }
            json.add("profiles", profilesArray);
            
            Path profilesFile = configPath.resolve(PROFILES_FILE);
            // newBufferedWriter truncates any existing file, so the index is rewritten whole from
            // the current map each time.
            try (BufferedWriter writer = Files.newBufferedWriter(profilesFile)) {
                GSON.toJson(json, writer);
            }
        } catch (IOException e) {
            YouNeedHydration.LOGGER.error("Failed to save profiles list", e);
        }
    }
    
    /**
     * Save a specific profile to disk
     */
    private void saveProfile(HydrationConfigProfile profile) {
        if (configPath == null || profile == null) return;
        
        try {
            Files.createDirectories(configPath);
            
            // The file name comes from the profile's current name, e.g. profile "desert" goes to
            // desert.json; renameProfile relies on this after setName.
            Path profileFile = configPath.resolve(profile.getName() + ".json");
            try (BufferedWriter writer = Files.newBufferedWriter(profileFile)) {
                writer.write(profile.toJson());
            }
        } catch (IOException e) {
            YouNeedHydration.LOGGER.error("Failed to save profile: {}", profile.getName(), e);
        }
    }
    
    /**
     * Get all profile names
     */
    public List<String> getProfileNames() {
        // A copy, so callers cannot change the map; order is HashMap order.
        return new ArrayList<>(profiles.keySet());
    }
    
    /**
     * Get all profiles
     */
    public List<HydrationConfigProfile> getProfiles() {
        return new ArrayList<>(profiles.values());
    }
    
    /**
     * Get a specific profile by name
     */
    public HydrationConfigProfile getProfile(String name) {
        return profiles.get(name);
    }
    
    /**
     * Get the active profile name
     */
    public String getActiveProfileName() {
        return activeProfileName;
    }
    
    /**
     * Get the active profile object
     */
    public HydrationConfigProfile getActiveProfile() {
        // Returns null both when nothing is active and when the active name has no loaded profile.
        if (activeProfileName == null) return null;
        return profiles.get(activeProfileName);
    }
    
    /**
     * Create a new profile
     */
    public void createProfile(String name) {
        createProfile(name, "");
    }
    
    /**
     * Create a new profile with description
     */
    public void createProfile(String name, String description) {
        // An existing name is left unchanged; the call returns silently rather than overwriting.
        if (profiles.containsKey(name)) return;
        
        // Starts with an empty entry list; the constructor sets createdAt and modifiedAt both to
        // now.
        HydrationConfigProfile profile = new HydrationConfigProfile(name, description, new ArrayList<>());
        profiles.put(name, profile);
        // The profile file is written before the index, so by the time the index names the profile
        // its file has been written, unless that write failed and was logged.
        saveProfile(profile);
        saveProfilesList();
        
        YouNeedHydration.LOGGER.info("Created new hydration config profile: {}", name);
    }
    
    /**
     * Delete a profile
     */
    public void deleteProfile(String name) {
        // Clearing the active name first keeps it from pointing at a profile that is about to be
        // removed.
        if (name.equals(activeProfileName)) {
            activeProfileName = null;
        }
        
        // Removing a name that is not present still deletes any same-named file and rewrites the
        // index.
        profiles.remove(name);
        
        // Delete the profile file
        if (configPath != null) {
            Path profileFile = configPath.resolve(name + ".json");
            try {
                Files.deleteIfExists(profileFile);
            } catch (IOException e) {
                YouNeedHydration.LOGGER.error("Failed to delete profile file: {}", name, e);
            }
        }
        
        saveProfilesList();
        YouNeedHydration.LOGGER.info("Deleted hydration config profile: {}", name);
    }
    
    /**
     * Load a profile (set it as active)
     */
    public void loadProfile(String name) {
        // Unknown names are ignored, leaving the previous active profile in place.
        if (!profiles.containsKey(name)) return;
        
        activeProfileName = name;
        // Only the index is rewritten, since the profile's contents do not change when it becomes
        // active.
        saveProfilesList();
        
        YouNeedHydration.LOGGER.info("Loaded hydration config profile: {}", name);
    }
    
    /**
     * Save current configuration to the active profile
     */
    public void saveCurrentProfile(List<HydrationEntry> entries) {
        // With no active profile the entries are dropped without any log.
        if (activeProfileName == null) return;
        
        HydrationConfigProfile profile = profiles.get(activeProfileName);
        if (profile != null) {
            // setEntries copies the list and bumps modifiedAt, so later edits to the caller's list
            // do not reach the profile.
            profile.setEntries(entries);
            saveProfile(profile);
            YouNeedHydration.LOGGER.info("Saved current profile: {} with {} entries", activeProfileName, entries.size());
        }
    }
    
    /**
     * Update a specific profile's entries
     */
    public void updateProfile(String name, List<HydrationEntry> entries) {
        HydrationConfigProfile profile = profiles.get(name);
        if (profile != null) {
            profile.setEntries(entries);
            // The index is not rewritten because neither the name nor the active choice changes.
            saveProfile(profile);
        }
    }
    
    /**
     * Rename a profile
     */
    public void renameProfile(String oldName, String newName) {
        // Example: renaming "a" to "a" stops here because "a" already exists as the new name; so
        // does renaming onto any other existing profile.
        if (!profiles.containsKey(oldName) || profiles.containsKey(newName)) return;
        
        // The map entry is moved and the profile's own name updated before saving, so saveProfile
        // writes to newName.json.
        HydrationConfigProfile profile = profiles.remove(oldName);
        profile.setName(newName);
        profiles.put(newName, profile);
        
        // Delete old file
        if (configPath != null) {
            try {
                Path oldFile = configPath.resolve(oldName + ".json");
                // The old file is removed before the new one is written; if the new write fails,
                // the profile stays only in memory until the next save.
                Files.deleteIfExists(oldFile);
            } catch (IOException e) {
                YouNeedHydration.LOGGER.error("Failed to delete old profile file", e);
            }
        }
        
        if (oldName.equals(activeProfileName)) {
            // Keeps the active choice following the renamed profile.
            activeProfileName = newName;
        }
        
        saveProfile(profile);
        saveProfilesList();
    }
    
    /**
     * Check if there's an active profile
     */
    public boolean hasActiveProfile() {
        // Unlike getActiveProfileName, this is false when the stored name has no loaded profile,
        // e.g. one whose file did not exist at load.
        return activeProfileName != null && profiles.containsKey(activeProfileName);
    }
}
