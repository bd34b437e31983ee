// Stand-in for the newer NeoForge AddServerReloadListenersEvent: collects server reload listeners by id.
package net.neoforged.neoforge.event;

import java.util.List;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.neoforged.bus.api.Event;

public class AddServerReloadListenersEvent extends Event {
    private final List<PreparableReloadListener> listeners;

    public AddServerReloadListenersEvent(List<PreparableReloadListener> listeners) {
        this.listeners = listeners;
    }

    public void addListener(ResourceLocation id, PreparableReloadListener listener) {
        // The id is ignored in this stub, while NeoForge keys each listener by it.
        listeners.add(listener);
    }
}
