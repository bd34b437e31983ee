/*
 * Holds one named hydration profile: a description, creation and modification times in epoch
 * milliseconds, and a list of HydrationEntry values. Each setter and entry mutation stamps
 * modifiedAt with the current time, and the entry list is copied on the way in and out so outside
 * lists never share it. toJson and fromJson round-trip the profile through a JSON object whose
 * entry fields use the same snake_case keys that HydrationDataManager reads, and fromJson returns
 * null instead of throwing on bad input.
 */
package com.dortelio.ynh.foundation.hydration;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.dortelio.ynh.YouNeedHydration;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

/**
 * Represents a saved hydration configuration profile.
 * Profiles can be saved and loaded.
 */
public class HydrationConfigProfile {
    
    /**
     * Used only to format and parse JSON objects; pretty printing makes saved profile files
     * multi-line.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    
    private String name;
    private String description;
    /**
     * Both timestamps come from System.currentTimeMillis unless fromJson restores stored values.
     */
    private long createdAt;
    private long modifiedAt;
    private List<HydrationEntry> entries;
    
    public HydrationConfigProfile(String name) {
        this.name = name;
        this.description = "";
        this.createdAt = System.currentTimeMillis();
        this.modifiedAt = this.createdAt;
        this.entries = new ArrayList<>();
    }
    
    public HydrationConfigProfile(String name, String description, List<HydrationEntry> entries) {
        this.name = name;
        this.description = description != null ? description : "";
        this.createdAt = System.currentTimeMillis();
        this.modifiedAt = this.createdAt;
        // Copying means later changes to the caller's list do not reach this profile.
        this.entries = new ArrayList<>(entries);
    }
    
    public String getName() {
        return name;
    }
    
    public void setName(String name) {
        this.name = name;
        this.modifiedAt = System.currentTimeMillis();
    }
    
    public String getDescription() {
        return description;
    }
    
    public void setDescription(String description) {
        this.description = description;
        this.modifiedAt = System.currentTimeMillis();
    }
    
    public long getCreatedAt() {
        return createdAt;
    }
    
    public long getModifiedAt() {
        return modifiedAt;
    }
    
    public List<HydrationEntry> getEntries() {
        // Returns a fresh copy on each call, so editing the result has no effect; use setEntries,
        // addEntry or removeEntry instead.
        return new ArrayList<>(entries);
    }
    
    public void setEntries(List<HydrationEntry> entries) {
        this.entries = new ArrayList<>(entries);
        this.modifiedAt = System.currentTimeMillis();
    }
    
    public void addEntry(HydrationEntry entry) {
        // Use item id equality for deduplication
        entries.removeIf(e -> e.itemId().equals(entry.itemId()));
        entries.add(entry);
        this.modifiedAt = System.currentTimeMillis();
    }
    
    public void removeEntry(ResourceLocation itemId) {
        entries.removeIf(e -> e.itemId().equals(itemId));
        // modifiedAt is updated even when no entry matched.
        this.modifiedAt = System.currentTimeMillis();
    }
    
    /**
     * Serialize this profile to JSON
     */
    public String toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("name", name);
        json.addProperty("description", description);
        json.addProperty("createdAt", createdAt);
        json.addProperty("modifiedAt", modifiedAt);
        
        JsonArray entriesArray = new JsonArray();
        for (HydrationEntry entry : entries) {
            JsonObject entryJson = new JsonObject();
            // The item id is written as its string form and read back with ResourceLocation.parse
            // in fromJson.
            entryJson.addProperty("item", entry.itemId().toString());
            entryJson.addProperty("thirst_restoration", entry.thirstRestoration());
            entryJson.addProperty("quenched_restoration", entry.quenchedRestoration());
            entryJson.addProperty("is_dirty", entry.isDirty());
            entryJson.addProperty("enabled", entry.enabled());
            entryJson.addProperty("thirst_effect_duration", entry.thirstEffectDuration());
            entryJson.addProperty("causes_thirst_effect", entry.causesThirstEffect());
            entriesArray.add(entryJson);
        }
        json.add("entries", entriesArray);
        
        return GSON.toJson(json);
    }
    
    /**
     * Deserialize a profile from JSON
     */
    public static HydrationConfigProfile fromJson(String jsonString) {
        try {
            JsonObject json = GSON.fromJson(jsonString, JsonObject.class);
            
            // name is required; when the key is missing, get returns null and the resulting
            // exception is caught below, making the whole result null.
            String name = json.get("name").getAsString();
            String description = json.has("description") ? json.get("description").getAsString() : "";
            
            // The one-argument constructor supplies defaults, so timestamps missing from the JSON
            // become the parse time.
            HydrationConfigProfile profile = new HydrationConfigProfile(name);
            // Assigned directly instead of through setDescription so that loading does not bump
            // modifiedAt.
            profile.description = description;
            
            if (json.has("createdAt")) profile.createdAt = json.get("createdAt").getAsLong();
            if (json.has("modifiedAt")) profile.modifiedAt = json.get("modifiedAt").getAsLong();
            
            if (json.has("entries")) {
                JsonArray entriesArray = json.getAsJsonArray("entries");
                for (int i = 0; i < entriesArray.size(); i++) {
                    JsonObject entryJson = entriesArray.get(i).getAsJsonObject();
                    
                    // item, thirst_restoration and quenched_restoration are required; the optional
                    // keys default to not dirty, enabled, DEFAULT_EFFECT_DURATION and no thirst
                    // effect.
                    ResourceLocation itemId = ResourceLocation.parse(entryJson.get("item").getAsString());
                    int thirstRestoration = entryJson.get("thirst_restoration").getAsInt();
                    int quenchedRestoration = entryJson.get("quenched_restoration").getAsInt();
                    boolean isDirty = entryJson.has("is_dirty") && entryJson.get("is_dirty").getAsBoolean();
                    boolean enabled = !entryJson.has("enabled") || entryJson.get("enabled").getAsBoolean();
                    int thirstEffectDuration = entryJson.has("thirst_effect_duration") 
                        ? entryJson.get("thirst_effect_duration").getAsInt() : HydrationEntry.DEFAULT_EFFECT_DURATION;
                    boolean causesThirstEffect = entryJson.has("causes_thirst_effect") && entryJson.get("causes_thirst_effect").getAsBoolean();
                    
                    // Entries are appended directly, not through addEntry, so repeated item ids in
                    // the file are all kept.
                    profile.entries.add(new HydrationEntry(itemId, thirstRestoration, quenchedRestoration, isDirty, enabled, thirstEffectDuration, causesThirstEffect));
                }
            }
            
            return profile;
        } catch (Exception e) {
            YouNeedHydration.LOGGER.error("Failed to parse hydration config profile from JSON", e);
            return null;
        }
    }
    
    @Override
    public String toString() {
        // Only the name, so any list or text showing a profile displays its name.
        return name;
    }
}
