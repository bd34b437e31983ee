/*
 * Client-only entry point for the same mod id. It installs the standard NeoForge configuration
 * screen as the mod's config UI and subscribes two mod-bus listeners that hand tooltip-component
 * and GUI-layer registration to the thirst tooltip and thirst bar classes.
 */
package com.dortelio.ynh;

import com.dortelio.ynh.foundation.client.HydrationTooltipHandler;
import com.dortelio.ynh.foundation.client.ThirstTooltipRenderer;
import com.dortelio.ynh.foundation.gui.ThirstBarRenderer;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.RegisterClientTooltipComponentFactoriesEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

@Mod(value = YouNeedHydration.MODID, dist = Dist.CLIENT)
public class YouNeedHydrationClient {
    public YouNeedHydrationClient(ModContainer container, IEventBus modEventBus) {
        container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);
        modEventBus.addListener(YouNeedHydrationClient::registerTooltipComponents);
        modEventBus.addListener(YouNeedHydrationClient::registerGuiLayers);
    }

    /**
     * Both tooltip classes receive the same event and each adds its own component factories to it.
     */
    private static void registerTooltipComponents(RegisterClientTooltipComponentFactoriesEvent event) {
        ThirstTooltipRenderer.registerTooltipComponents(event);
        HydrationTooltipHandler.registerTooltipComponents(event);
    }

    /**
     * The thirst bar overlay becomes a HUD layer through this event.
     */
    private static void registerGuiLayers(RegisterGuiLayersEvent event) {
        ThirstBarRenderer.registerThirstOverlay(event);
    }
}
