// Stand-in for Minecraft 1.21.1's Util: the platform opens nothing here; it reports and keeps what it was asked to open.
package net.minecraft;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Util {
    private static final OS PLATFORM = new OS();

    public static OS getPlatform() {
        return PLATFORM;
    }

    public static class OS {
        public final List<File> opened = new ArrayList<>();

        public void openFile(File file) {
            opened.add(file);
            System.out.println("Opening " + file.getAbsolutePath());
        }
    }
}
