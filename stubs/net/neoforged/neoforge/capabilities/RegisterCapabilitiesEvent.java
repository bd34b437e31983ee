// Stand-in for NeoForge 21.1's RegisterCapabilitiesEvent: attaches capability providers to entity types.
package net.neoforged.neoforge.capabilities;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/**
 * Entities only; NeoForge's also registers block and item providers.
 */
public class RegisterCapabilitiesEvent extends Event implements IModBusEvent {
    public <T, C, E extends Entity> void registerEntity(EntityCapability<T, C> capability, EntityType<E> entityType, ICapabilityProvider<? super E, C, T> provider) {
        capability.register(entityType, provider);
    }
}
