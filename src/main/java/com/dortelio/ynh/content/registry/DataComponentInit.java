/*
 * Registers two item data component types, kettle data and water bottle data, each saved with its
 * codec and sent to clients with its stream codec.
 */
package com.dortelio.ynh.content.registry;

import com.dortelio.ynh.YouNeedHydration;
import com.dortelio.ynh.foundation.item.KettleData;
import com.dortelio.ynh.foundation.item.WaterBottleData;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class DataComponentInit {
    public static final DeferredRegister.DataComponents DATA_COMPONENTS =
            DeferredRegister.createDataComponents(Registries.DATA_COMPONENT_TYPE, YouNeedHydration.MODID);

    /**
     * Because of persistent, the value is kept in saved item stacks, and because of
     * networkSynchronized, it is sent to clients, so both codecs have to match KettleData's
     * fields.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<KettleData>> KETTLE_DATA =
            DATA_COMPONENTS.registerComponentType("kettle_data",
                    builder -> builder
                            .persistent(KettleData.CODEC)
                            .networkSynchronized(KettleData.STREAM_CODEC));

    /**
     * Same persistence and sync setup as the kettle component, using WaterBottleData's codecs.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<WaterBottleData>> WATER_BOTTLE_DATA =
            DATA_COMPONENTS.registerComponentType("water_bottle_data",
                    builder -> builder
                            .persistent(WaterBottleData.CODEC)
                            .networkSynchronized(WaterBottleData.STREAM_CODEC));

    public static void register(IEventBus eventBus) {
        DATA_COMPONENTS.register(eventBus);
    }
}
