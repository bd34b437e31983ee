// Stand-in for Minecraft 1.21.1's ClientTooltipComponent: one drawn part of a tooltip, made from its data by the registered factory.
package net.minecraft.client.gui.screens.inventory.tooltip;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.neoforged.neoforge.client.event.RegisterClientTooltipComponentFactoriesEvent;

public interface ClientTooltipComponent {
    int getHeight();

    int getWidth(Font font);

    default void renderText(Font font, int x, int y, GuiGraphics guiGraphics) {
    }

    default void renderImage(Font font, int x, int y, GuiGraphics guiGraphics) {
    }

    static ClientTooltipComponent text(FormattedText text) {
        return new ClientTooltipComponent() {
            @Override
            public int getHeight() {
                return 10;
            }

            @Override
            public int getWidth(Font font) {
                return font.width(text);
            }

            @Override
            public void renderText(Font font, int x, int y, GuiGraphics guiGraphics) {
                // Draws the plain string in white, so colours and styles of the text are lost; the
                // game's text tooltip keeps them.
                guiGraphics.drawString(font, text.getString(), x, y, 0xFFFFFF);
            }
        };
    }

    static ClientTooltipComponent create(TooltipComponent data) {
        var factory = RegisterClientTooltipComponentFactoriesEvent.FACTORIES.get(data.getClass());
        if (factory == null) {
            throw new IllegalArgumentException("Unknown TooltipComponent " + data.getClass().getName());
        }
        return factory.apply(data);
    }
}
