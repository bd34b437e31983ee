package com.dortelio.ynh.foundation.event;

import com.dortelio.ynh.YouNeedHydration;
import com.dortelio.ynh.foundation.command.HydrationCommand;
import com.dortelio.ynh.foundation.hydration.HydrationConfigManager;
import com.dortelio.ynh.foundation.hydration.HydrationConfigProfile;
import com.dortelio.ynh.foundation.hydration.HydrationDataManager;

import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;

/**
 * Server-side event handler for hydration-related events
 */
@EventBusSubscriber(modid = "you_need_hydration")
public class HydrationServerHandler {

    /**
     * Event handler for server starting - sets up hydration data and the active config profile
     * 
     * Initialization order:
     * 1. Set up HydrationDataManager save path
     * 2. Create HydrationConfigManager and set profiles path  
     * 3. Auto-load the active profile (if any)
     */
    @SubscribeEvent
    public static void onServerStarting(ServerStartingEvent event) {
        // Set the save path for hydration data
        HydrationDataManager dataManager = YouNeedHydration.getHydrationDataManager();
        if (dataManager != null) {
            dataManager.setSavePath(event.getServer());
        }
        
        // Initialize the hydration config manager
        HydrationConfigManager configManager = new HydrationConfigManager();
        // A new manager is created on each server start. Opening another world in the same session
        // replaces the profiles path and the published manager.
        configManager.setConfigPath(event.getServer().getWorldPath(LevelResource.ROOT));
        
        // Set the config manager in YouNeedHydration for access by other classes
        YouNeedHydration.setHydrationConfigManager(configManager);
        
        // Auto-load the active profile if one exists
        HydrationConfigProfile activeProfile = configManager.getActiveProfile();
        // Both are required. Without the data manager, the config manager is still published but
        // the profile is not applied.
        if (activeProfile != null && dataManager != null) {
            // This runs during server start, before any player joins, so the login sync already
            // sends the profiled entries.
            dataManager.applyProfile(activeProfile);
            YouNeedHydration.LOGGER.info("Auto-loaded active hydration profile: {}", activeProfile.getName());
        }
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        HydrationCommand.register(event.getDispatcher());
    }
}
