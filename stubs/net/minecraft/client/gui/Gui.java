// Stand-in for Minecraft 1.21.1's Gui: the HUD, drawn layer by layer in the order registered.
package net.minecraft.client.gui;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.DeltaTracker;
import net.minecraft.resources.ResourceLocation;

public class Gui {
    public final Map<ResourceLocation, LayeredDraw.Layer> layers = new LinkedHashMap<>();

    public void render(GuiGraphics guiGraphics, DeltaTracker deltaTracker) {
        layers.values().forEach(layer -> layer.render(guiGraphics, deltaTracker));
    }
}
