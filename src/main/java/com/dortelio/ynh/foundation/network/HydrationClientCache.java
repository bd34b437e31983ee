/*
 * Holds the client's copy of hydration entries keyed by item id; a data sync replaces the whole
 * set through setEntries, and lookups read the map.
 */
package com.dortelio.ynh.foundation.network;

import com.dortelio.ynh.foundation.hydration.HydrationEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

/**
 * Client-side cache for hydration entries
 */
public class HydrationClientCache {

    private static final Map<ResourceLocation, HydrationEntry> clientEntries = new ConcurrentHashMap<>();

    public static void setEntries(List<HydrationEntry> entries) {
        // Clearing first makes each call a full replacement; if two entries share an item id, the
        // later one wins.
        clientEntries.clear();
        for (HydrationEntry entry : entries) {
            clientEntries.put(entry.itemId(), entry);
        }
    }

    public static List<HydrationEntry> getEntries() {
        // Returns a copy, so callers cannot change the cache through it.
        return new ArrayList<>(clientEntries.values());
    }

    public static HydrationEntry getEntry(ResourceLocation itemId) {
        return clientEntries.get(itemId);
    }

    public static boolean hasEntry(ResourceLocation itemId) {
        return clientEntries.containsKey(itemId);
    }
}
