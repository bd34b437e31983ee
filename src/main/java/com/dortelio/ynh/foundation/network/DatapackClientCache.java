/*
 * Keeps the last datapack list received on the client in one static field. The setter stores a
 * copy and the getter returns a copy, so outside lists never share it.
 */
package com.dortelio.ynh.foundation.network;

import java.util.ArrayList;
import java.util.List;

/**
 * Client-side cache for datapack list.
 */
public class DatapackClientCache {

    private static List<DatapackListResponsePacket.DatapackInfo> datapacks = new ArrayList<>();

    public static void setDatapacks(List<DatapackListResponsePacket.DatapackInfo> list) {
        datapacks = new ArrayList<>(list);
    }

    public static List<DatapackListResponsePacket.DatapackInfo> getDatapacks() {
        return new ArrayList<>(datapacks);
    }
}
