// Stand-in for Minecraft 1.21.1's PreparableReloadListener: something rebuilt from the resources on each load; here in one step.
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
    void reload(ResourceManager manager);
}
