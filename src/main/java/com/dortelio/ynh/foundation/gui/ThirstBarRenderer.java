package com.dortelio.ynh.foundation.gui;

import com.dortelio.ynh.YouNeedHydration;
import com.dortelio.ynh.foundation.capability.IThirst;
import com.dortelio.ynh.foundation.capability.ModCapabilities;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;

/**
 * HUD thirst bar: ten icons of two points each, in a row above the food bar.
 */
public class ThirstBarRenderer {

    private static final ResourceLocation THIRST_ICONS =
            ResourceLocation.fromNamespaceAndPath(YouNeedHydration.MODID, "textures/gui/thirst_icons.png");
    private static final ResourceLocation THIRSTY_ICONS =
            ResourceLocation.fromNamespaceAndPath(YouNeedHydration.MODID, "textures/gui/thirsty_icons.png");

    /**
     * Same 25x9 sheets as the tooltips: empty slot at u=0, half icon at u=8, full icon at u=16.
     */
    private static final int ICON_SIZE = 9;

    public static void registerThirstOverlay(RegisterGuiLayersEvent event) {
        event.registerAboveAll(ResourceLocation.fromNamespaceAndPath(YouNeedHydration.MODID, "thirst_bar"),
                (guiGraphics, deltaTracker) -> render(guiGraphics));
    }

    private static void render(GuiGraphics guiGraphics) {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) {
            return;
        }
        IThirst thirst = ModCapabilities.getThirst(player);
        if (thirst == null) {
            return;
        }

        ResourceLocation texture = thirst.isDirtyWater() ? THIRSTY_ICONS : THIRST_ICONS;
        // The food bar ends at the right edge of the hotbar (91 px right of centre), 39 px above
        // the bottom; this row sits 10 px above it and fills from right to left like food.
        int right = guiGraphics.guiWidth() / 2 + 91;
        int y = guiGraphics.guiHeight() - 49;
        for (int i = 0; i < 10; i++) {
            int x = right - i * 8 - ICON_SIZE;
            guiGraphics.blit(texture, x, y, 0, 0, ICON_SIZE, ICON_SIZE, 25, 9);
            if (i * 2 + 1 < thirst.getThirst()) {
                guiGraphics.blit(texture, x, y, 16, 0, ICON_SIZE, ICON_SIZE, 25, 9);
            } else if (i * 2 + 1 == thirst.getThirst()) {
                guiGraphics.blit(texture, x, y, 8, 0, ICON_SIZE, ICON_SIZE, 25, 9);
            }
        }
    }
}
