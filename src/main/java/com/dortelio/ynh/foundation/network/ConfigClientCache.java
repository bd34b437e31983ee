/*
 * Keeps the last profile list received on the client in static fields, so the values last for the
 * whole process and every caller shares them. setProfileList replaces all three fields at once.
 * setActiveProfileName changes only the name. The list getters return fresh copies, so callers
 * can't alter the cache.
 */
package com.dortelio.ynh.foundation.network;

import java.util.ArrayList;
import java.util.List;

/**
 * Client-side cache for hydration config profile list.
 */
public class ConfigClientCache {

    private static List<String> profileNames = new ArrayList<>();
    private static String activeProfileName = null;
    private static List<ConfigProfileListPacket.ProfileInfo> profiles = new ArrayList<>();

    /**
     * Copies both incoming lists, so later changes to the caller's lists don't reach the cache.
     */
    public static void setProfileList(List<String> names, String active,
            List<ConfigProfileListPacket.ProfileInfo> profileInfos) {
        profileNames = new ArrayList<>(names);
        activeProfileName = active;
        profiles = new ArrayList<>(profileInfos);
    }

    public static void setActiveProfileName(String name) {
        activeProfileName = name;
    }

    public static List<String> getProfileNames() {
        return new ArrayList<>(profileNames);
    }

    public static String getActiveProfileName() {
        return activeProfileName;
    }

    public static List<ConfigProfileListPacket.ProfileInfo> getProfiles() {
        return new ArrayList<>(profiles);
    }
}
