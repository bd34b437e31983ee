/*
 * Builds the hydration value table for items from three layers. As a
 * SimpleJsonResourceReloadListener it reads every JSON file under the hydration_items data folder
 * on each resource reload, into an immutable base map keyed by the item id named inside each file.
 * On top of that, a per-world override map and a set of removed ids are loaded from and saved to
 * data/hydration_overrides.json once setSavePath has supplied the world. Lookups check the removed
 * set first, then overrides, then the base map. Each override change is written to disk
 * immediately, and applyProfile swaps in a profile's entries as the override layer.
 */
package com.dortelio.ynh.foundation.hydration;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dortelio.ynh.YouNeedHydration;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.storage.LevelResource;

public class HydrationDataManager extends SimpleJsonResourceReloadListener {

    private static final String FOLDER = "hydration_items";
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String SAVE_FILE_NAME = "hydration_overrides.json";

    /**
     * Set by each constructor call, so getInstance returns the most recently created manager, or
     * null before any exists.
     */
    private static HydrationDataManager instance;

    /**
     * Replaced wholesale by apply on each reload; overrides and removals survive reloads because
     * they live in separate fields.
     */
    private Map<ResourceLocation, HydrationEntry> hydrationEntries = new HashMap<>();
    private Map<ResourceLocation, HydrationEntry> runtimeOverrides = new HashMap<>();
    /**
     * Ids hidden from lookups even though the base map still holds them; kept separate so a
     * removal can be undone without reloading data.
     */
    private Set<ResourceLocation> removedEntries = new HashSet<>();
    
    private Path savePath;

    public HydrationDataManager() {
        super(GSON, FOLDER);
        instance = this;
    }

    public static HydrationDataManager getInstance() {
        return instance;
    }

    public void setSavePath(MinecraftServer server) {
        // Points at the world's data folder; until this runs, saveOverrides does nothing and
        // overrides exist only in memory.
        savePath = server.getWorldPath(LevelResource.ROOT).resolve("data").resolve(SAVE_FILE_NAME);
        loadOverrides();
    }

    private void loadOverrides() {
        // With no file, the current overrides and removals are kept as they are rather than
        // cleared.
        if (savePath == null || !Files.exists(savePath)) return;
        
        try (BufferedReader reader = Files.newBufferedReader(savePath)) {
            JsonObject json = GSON.fromJson(reader, JsonObject.class);
            // Cleared only after Gson has read the file, so a parse exception leaves the previous
            // layer in place.
            runtimeOverrides.clear();
            removedEntries.clear();
            
            for (String key : json.keySet()) {
                // Each key is parsed in its own try, so one bad entry is logged and skipped while
                // the rest still load.
                try {
                    ResourceLocation itemId = ResourceLocation.parse(key);
                    JsonObject entryJson = json.getAsJsonObject(key);
                    
                    // A removal marker carries no values, so the remaining fields are not read for
                    // it.
                    if (entryJson.has("removed") && entryJson.get("removed").getAsBoolean()) {
                        removedEntries.add(itemId);
                        continue;
                    }
                    
                    // Missing optional keys get the same defaults as data-pack files: not dirty,
                    // enabled, DEFAULT_EFFECT_DURATION, no thirst effect.
                    int thirstRestoration = entryJson.get("thirst_restoration").getAsInt();
                    int quenchedRestoration = entryJson.get("quenched_restoration").getAsInt();
                    boolean isDirty = entryJson.has("is_dirty") && entryJson.get("is_dirty").getAsBoolean();
                    boolean enabled = !entryJson.has("enabled") || entryJson.get("enabled").getAsBoolean();
                    int thirstEffectDuration = entryJson.has("thirst_effect_duration") 
                        ? entryJson.get("thirst_effect_duration").getAsInt() : HydrationEntry.DEFAULT_EFFECT_DURATION;
                    boolean causesThirstEffect = entryJson.has("causes_thirst_effect") && entryJson.get("causes_thirst_effect").getAsBoolean();

                    runtimeOverrides.put(itemId, new HydrationEntry(itemId, thirstRestoration, quenchedRestoration, isDirty, enabled, thirstEffectDuration, causesThirstEffect));
                } catch (Exception e) {
                    YouNeedHydration.LOGGER.error("Failed to load override for {}", key, e);
                }
            }
            YouNeedHydration.LOGGER.info("Loaded {} hydration overrides and {} removed entries from {}", 
                runtimeOverrides.size(), removedEntries.size(), savePath);
        } catch (IOException | RuntimeException e) {
            YouNeedHydration.LOGGER.error("Failed to load hydration overrides", e);
        }
    }

    private void saveOverrides() {
        if (savePath == null) return;
        
        try {
            // Creates the data folder if needed; the file itself is rewritten in full from both
            // collections each time.
            Files.createDirectories(savePath.getParent());
            
            JsonObject json = new JsonObject();
            
            for (ResourceLocation removed : removedEntries) {
                JsonObject entryJson = new JsonObject();
                // Removed ids are stored as an object holding only removed: true, the marker
                // loadOverrides checks for.
                entryJson.addProperty("removed", true);
                json.add(removed.toString(), entryJson);
            }
            
            for (Map.Entry<ResourceLocation, HydrationEntry> entry : runtimeOverrides.entrySet()) {
                JsonObject entryJson = new JsonObject();
                entryJson.addProperty("thirst_restoration", entry.getValue().thirstRestoration());
                entryJson.addProperty("quenched_restoration", entry.getValue().quenchedRestoration());
                entryJson.addProperty("is_dirty", entry.getValue().isDirty());
                entryJson.addProperty("enabled", entry.getValue().enabled());
                entryJson.addProperty("thirst_effect_duration", entry.getValue().thirstEffectDuration());
                entryJson.addProperty("causes_thirst_effect", entry.getValue().causesThirstEffect());
                json.add(entry.getKey().toString(), entryJson);
            }
            
            try (BufferedWriter writer = Files.newBufferedWriter(savePath)) {
                GSON.toJson(json, writer);
            }
            YouNeedHydration.LOGGER.debug("Saved hydration overrides to {}", savePath);
        } catch (IOException e) {
            YouNeedHydration.LOGGER.error("Failed to save hydration overrides", e);
        }
    }

    @Override
    protected void apply(Map<ResourceLocation, JsonElement> data, ResourceManager resourceManager, ProfilerFiller profiler) {
        Map<ResourceLocation, HydrationEntry> entries = new HashMap<>();
        // Maps each item id to the data file that last supplied it, used only to name both files
        // in the duplicate warning.
        Map<ResourceLocation, ResourceLocation> seenItems = new HashMap<>();

        data.forEach((location, jsonElement) -> {
            try {
                // Non-object JSON files are skipped without a log.
                if (!jsonElement.isJsonObject()) return;

                JsonObject json = jsonElement.getAsJsonObject();

                // The item id comes from the file's item field, not its file name, so two files
                // can target the same item.
                ResourceLocation itemId = ResourceLocation.parse(json.get("item").getAsString());
                int thirstRestoration = json.get("thirst_restoration").getAsInt();
                int quenchedRestoration = json.get("quenched_restoration").getAsInt();
                boolean isDirty =  json.has("is_dirty") && json.get("is_dirty").getAsBoolean();
                boolean enabled = !json.has("enabled") || json.get("enabled").getAsBoolean();
                int thirstEffectDuration = json.has("thirst_effect_duration") 
                    ? json.get("thirst_effect_duration").getAsInt() : HydrationEntry.DEFAULT_EFFECT_DURATION;
                boolean causesThirstEffect = json.has("causes_thirst_effect") && json.get("causes_thirst_effect").getAsBoolean();

                HydrationEntry entry = new HydrationEntry(itemId, thirstRestoration, quenchedRestoration, isDirty,enabled, thirstEffectDuration, causesThirstEffect);

                // Example: if a/one.json and b/two.json both set item ex:flask, whichever forEach
                // visits second wins, and the warning names both files.
                ResourceLocation earlier = seenItems.put(itemId, location);
                if (earlier != null) {
                    YouNeedHydration.LOGGER.warn(
                            "Duplicate hydration entry for item {} (from {}), overwriting with entry from {}",
                            itemId, earlier, location
                    );
                }

                entries.put(itemId, entry);
                YouNeedHydration.LOGGER.debug(
                        "Loaded hydration entry for item: {} -> thirst: {}, quenched: {}",
                        itemId, thirstRestoration, quenchedRestoration
                );
            } catch (Exception e) {
                // A missing required field or bad value drops only that file's entry.
                YouNeedHydration.LOGGER.error("Failed to parse hydration entry from {}", location, e);
            }
        });

        // An immutable copy replaces the base map in one assignment; overrides and removals are
        // left untouched.
        this.hydrationEntries = Map.copyOf(entries);
        YouNeedHydration.LOGGER.info("Loaded {} hydration item entries", this.hydrationEntries.size());
    }

    public Optional<HydrationEntry> getEntry(ResourceLocation itemId) {
        // Removal is checked first so it hides the base entry. Example: base gives thirst 4 and
        // override gives 6, so the result is 6; a removed id with no override gives empty.
        if (removedEntries.contains(itemId)) {
            return Optional.empty();
        }
        
        if (runtimeOverrides.containsKey(itemId)) {
            return Optional.of(runtimeOverrides.get(itemId));
        }
        // ofNullable covers ids with no base entry.
        return Optional.ofNullable(hydrationEntries.get(itemId));
    }

    public Optional<HydrationEntry> getEntry(Item item) {
        // Looks up the item's registry id and delegates to the id-based lookup.
        ResourceLocation itemId = BuiltInRegistries.ITEM.getKey(item);
        return getEntry(itemId);
    }

    public boolean hasHydration(Item item) {
        return getEntry(item).isPresent();
    }

    public int getThirstRestoration(Item item) {
        // Items without an entry restore 0, and the boolean queries below likewise answer false,
        // so an absent entry counts as not enabled.
        return getEntry(item).map(HydrationEntry::thirstRestoration).orElse(0);
    }

    public int getQuenchedRestoration(Item item) {
        return getEntry(item).map(HydrationEntry::quenchedRestoration).orElse(0);
    }

    public boolean isDirty(Item item) {
        return getEntry(item).map(HydrationEntry::isDirty).orElse(false);
    }

    public boolean isEnabled(Item item) {
        return getEntry(item).map(HydrationEntry::enabled).orElse(false);
    }

    public void setRuntimeOverride(ResourceLocation itemId, HydrationEntry entry) {
        // Clearing the removal first is needed because getEntry checks removals before overrides,
        // which would otherwise hide the new override.
        removedEntries.remove(itemId);
        runtimeOverrides.put(itemId, entry);
        YouNeedHydration.LOGGER.info("setRuntimeOverride: itemId={}, runtimeOverrides size={}", itemId, runtimeOverrides.size());
        // Each single change rewrites the whole overrides file.
        saveOverrides();
    }

    public void removeRuntimeOverride(ResourceLocation itemId) {
        runtimeOverrides.remove(itemId);
        // If a base entry exists it is hidden too, so removal leaves no entry at all rather than
        // falling back to the data-pack value; an item with only an override simply loses it.
        if (hydrationEntries.containsKey(itemId)) {
            removedEntries.add(itemId);
        }
        saveOverrides();
    }

    public void clearRuntimeOverrides() {
        runtimeOverrides.clear();
        // Drops both layers, so every item reverts to its data-pack value.
        removedEntries.clear();
        saveOverrides();
    }

    public Collection<HydrationEntry> getAllEntries() {
        // Same layering as getEntry: base minus removed ids, then overrides replace any matching
        // ids.
        Map<ResourceLocation, HydrationEntry> all = new HashMap<>();
        
        for (Map.Entry<ResourceLocation, HydrationEntry> entry : hydrationEntries.entrySet()) {
            if (!removedEntries.contains(entry.getKey())) {
                all.put(entry.getKey(), entry.getValue());
            }
        }
        
        all.putAll(runtimeOverrides);
        
        // values() of a fresh map, so the result is detached from the manager's own maps.
        return all.values();
    }

    public Map<ResourceLocation, HydrationEntry> getAllEntriesMap() {
        Map<ResourceLocation, HydrationEntry> all = new HashMap<>();
        
        for (Map.Entry<ResourceLocation, HydrationEntry> entry : hydrationEntries.entrySet()) {
            if (!removedEntries.contains(entry.getKey())) {
                all.put(entry.getKey(), entry.getValue());
            }
        }
        
        all.putAll(runtimeOverrides);
        
        // Returns a new mutable map; changes to it do not affect lookups.
        return all;
    }

    public Collection<HydrationEntry> getRuntimeEntries() {
        // Only the override layer, without base entries or removals.
        return new ArrayList<>(runtimeOverrides.values());
    }

    public void applyProfile(HydrationConfigProfile profile) {
        // Replaces rather than merges: prior overrides and removals are dropped, so base entries
        // the profile does not name become visible again.
        runtimeOverrides.clear();
        removedEntries.clear();

        for (HydrationEntry entry : profile.getEntries()) {
            // Keyed by each entry's item id; a later entry for the same item replaces an earlier
            // one.
            runtimeOverrides.put(entry.itemId(), entry);
            YouNeedHydration.LOGGER.info("applyProfile: loaded entry for {} -> isDirty={}, causesThirstEffect={}", 
                entry.itemId(), entry.isDirty(), entry.causesThirstEffect());
        }

        YouNeedHydration.LOGGER.info("applyProfile: profile={}, entries loaded={}, runtimeOverrides size={}", 
            profile.getName(), profile.getEntries().size(), runtimeOverrides.size());

        // Persisted like any other override change, so the profile's values survive a world reload
        // through the overrides file.
        saveOverrides();
        YouNeedHydration.LOGGER.info("Applied profile '{}' with {} entries", profile.getName(), profile.getEntries().size());
    }
}
