/*
 * Mod entry point: the constructor hooks the setup and capability listeners onto the mod event bus
 * and attaches the item, effect, creative tab and data component registers so their entries get
 * created when the bus fires registration. It also holds process-wide hydration data and config
 * managers. Each manager is built lazily on first access through its static getter, and the config
 * manager can be swapped through a setter.
 */
package com.dortelio.ynh;

import com.dortelio.ynh.content.registry.CreativeTabInit;
import com.dortelio.ynh.content.registry.DataComponentInit;
import com.dortelio.ynh.content.registry.EffectInit;
import com.dortelio.ynh.content.registry.ItemInit;
import com.dortelio.ynh.foundation.capability.ModCapabilities;
import com.dortelio.ynh.foundation.hydration.HydrationConfigManager;
import com.dortelio.ynh.foundation.hydration.HydrationDataManager;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod(YouNeedHydration.MODID)
public class YouNeedHydration {
    public static final String MODID = "you_need_hydration";
    public static final Logger LOGGER = LogManager.getLogger();
    
    /**
     * Shared by every caller of the getters; stays null until the first getter call builds one.
     */
    private static HydrationDataManager hydrationDataManager;
    private static HydrationConfigManager hydrationConfigManager;

    /**
     * The deferred registers must be attached here, during mod construction, so they take part in
     * the bus's registry events.
     */
    public YouNeedHydration(IEventBus modEventBus) {
        modEventBus.addListener(this::commonSetup);
        modEventBus.addListener(this::registerCapabilities);
        ItemInit.ITEMS.register(modEventBus);
        EffectInit.EFFECTS.register(modEventBus);
        CreativeTabInit.TABS.register(modEventBus);
        DataComponentInit.DATA_COMPONENTS.register(modEventBus);
    }

    private void registerCapabilities(RegisterCapabilitiesEvent event) {
        ModCapabilities.register(event);
    }

    private void commonSetup(final FMLCommonSetupEvent event) {
    }

    public static HydrationDataManager getHydrationDataManager() {
        if (hydrationDataManager == null) {
            hydrationDataManager = new HydrationDataManager();
        }
        return hydrationDataManager;
    }

    public static HydrationConfigManager getHydrationConfigManager() {
        if (hydrationConfigManager == null) {
            hydrationConfigManager = new HydrationConfigManager();
        }
        return hydrationConfigManager;
    }

    /**
     * Passing null makes the next getHydrationConfigManager call build a fresh default instance.
     */
    public static void setHydrationConfigManager(HydrationConfigManager manager) {
        hydrationConfigManager = manager;
    }
}
