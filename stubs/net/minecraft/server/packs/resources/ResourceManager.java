// Stand-in for Minecraft 1.21.1's ResourceManager: reads "<root>/<namespace>/<folder>/<path>.json" from each pack, a folder or a .zip, later packs on top.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import net.minecraft.resources.ResourceLocation;

/**
 * Unlike Minecraft, where ResourceManager is an interface with pack-backed implementations, this
 * stub is a concrete class that reads folders and zip files itself.
 */
public class ResourceManager {
    private final String root;
    private final List<Path> packs;

    public ResourceManager(String root, List<Path> packs) {
        this.root = root;
        this.packs = packs;
    }

    /** The packs in a folder: each sub-folder and each .zip file, by name. */
    public static List<Path> packsIn(Path folder) {
        if (!Files.isDirectory(folder)) {
            return List.of();
        }
        try (Stream<Path> entries = Files.list(folder)) {
            // Every sub-folder and .zip counts as a pack here, with no pack.mcmeta check, though
            // Minecraft's pack discovery needs that file.
            return entries.filter(p -> Files.isDirectory(p) || p.toString().endsWith(".zip")).sorted().toList();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The text of every JSON file under the folder, keyed "namespace:path" without the extension. */
    public Map<ResourceLocation, String> listJson(String folder) {
        Map<ResourceLocation, String> found = new LinkedHashMap<>();
        for (Path pack : packs) {
            try {
                if (Files.isDirectory(pack)) {
                    readFolder(pack.resolve(root), folder, found);
                } else {
                    readZip(pack, folder, found);
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return found;
    }

    private void readFolder(Path base, String folder, Map<ResourceLocation, String> found) throws IOException {
        for (Path namespace : namespacesIn(base)) {
            Path dir = namespace.resolve(folder);
            if (!Files.isDirectory(dir)) {
                continue;
            }
            List<Path> files = new ArrayList<>();
            try (Stream<Path> walk = Files.walk(dir)) {
                walk.filter(p -> p.toString().endsWith(".json")).sorted().forEach(files::add);
            }
            for (Path file : files) {
                String path = dir.relativize(file).toString().replace('\\', '/');
                add(found, namespace.getFileName().toString(), path, Files.readString(file, StandardCharsets.UTF_8));
            }
        }
    }

    private static List<Path> namespacesIn(Path base) throws IOException {
        if (!Files.isDirectory(base)) {
            return List.of();
        }
        try (Stream<Path> entries = Files.list(base)) {
            return entries.filter(Files::isDirectory).sorted().toList();
        }
    }

    private void readZip(Path pack, String folder, Map<ResourceLocation, String> found) throws IOException {
        try (ZipFile zip = new ZipFile(pack.toFile())) {
            List<? extends ZipEntry> entries = zip.stream().sorted((a, b) -> a.getName().compareTo(b.getName())).toList();
            for (ZipEntry entry : entries) {
                String[] parts = entry.getName().split("/", 4);
                if (!entry.isDirectory() && parts.length == 4 && parts[0].equals(root) && parts[2].equals(folder) && parts[3].endsWith(".json")) {
                    add(found, parts[1], parts[3], new String(zip.getInputStream(entry).readAllBytes(), StandardCharsets.UTF_8));
                }
            }
        }
    }

    private static void add(Map<ResourceLocation, String> found, String namespace, String file, String text) {
        ResourceLocation id = ResourceLocation.tryParse(namespace + ":" + file.substring(0, file.length() - ".json".length()));
        if (id != null) {
            found.put(id, text);
        }
    }
}
