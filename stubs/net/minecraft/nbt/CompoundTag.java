// Stand-in for Minecraft 1.21.1's CompoundTag: named int, float, double and boolean values; a missing key reads as zero or false.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

public class CompoundTag {
    final Map<String, Object> values = new LinkedHashMap<>();

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public void putFloat(String key, float value) {
        values.put(key, value);
    }

    public void putDouble(String key, double value) {
        values.put(key, value);
    }

    public void putBoolean(String key, boolean value) {
        values.put(key, value);
    }

    public int getInt(String key) {
        // Only an int entry is read; the game converts any numeric tag, where this gives 0.
        return values.get(key) instanceof Integer v ? v : 0;
    }

    public float getFloat(String key) {
        return values.get(key) instanceof Float v ? v : 0.0F;
    }

    public double getDouble(String key) {
        return values.get(key) instanceof Double v ? v : 0.0;
    }

    public boolean getBoolean(String key) {
        return values.get(key) instanceof Boolean v && v;
    }

    public boolean contains(String key) {
        return values.containsKey(key);
    }
}
