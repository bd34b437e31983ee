// Stand-in for the newer NeoForge AddClientReloadListenersEvent: collects client resource reload listeners by id.
package net.neoforged.neoforge.client.event;

import java.util.List;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class AddClientReloadListenersEvent extends Event implements IModBusEvent {
    private final List<PreparableReloadListener> listeners;

    public AddClientReloadListenersEvent(List<PreparableReloadListener> listeners) {
        this.listeners = listeners;
    }

    public void addListener(ResourceLocation id, PreparableReloadListener listener) {
        // The id is ignored in this stub, while NeoForge keys each listener by it.
        listeners.add(listener);
    }
}
