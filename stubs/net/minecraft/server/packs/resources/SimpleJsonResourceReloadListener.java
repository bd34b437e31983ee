// Stand-in for Minecraft 1.21.1's SimpleJsonResourceReloadListener: parses every JSON file of its folder, skipping those that do not parse, and hands them to apply.
package net.minecraft.server.packs.resources;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.profiling.ProfilerFiller;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class SimpleJsonResourceReloadListener implements PreparableReloadListener {
    private static final Logger LOGGER = LogManager.getLogger();
    private final Gson gson;
    private final String directory;

    public SimpleJsonResourceReloadListener(Gson gson, String directory) {
        this.gson = gson;
        this.directory = directory;
    }

    protected abstract void apply(Map<ResourceLocation, JsonElement> data, ResourceManager resourceManager, ProfilerFiller profiler);

    /**
     * Parses and applies in one synchronous call, whereas Minecraft prepares off the main thread
     * and applies after the reload barrier.
     */
    @Override
    public void reload(ResourceManager manager) {
        Map<ResourceLocation, JsonElement> data = new HashMap<>();
        manager.listJson(directory).forEach((id, text) -> {
            try {
                JsonElement json = gson.fromJson(text, JsonElement.class);
                if (json != null) {
                    data.put(id, json);
                }
            } catch (JsonParseException e) {
                LOGGER.error("Couldn't parse data file {} from {}", id, directory, e);
            }
        });
        apply(data, manager, ProfilerFiller.EMPTY);
    }
}
