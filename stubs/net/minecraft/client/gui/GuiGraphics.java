// Stand-in for Minecraft 1.21.1's GuiGraphics: draws nothing on a display but keeps every string, fill, blit and item drawn, for checks to read.
package net.minecraft.client.gui;

import com.mojang.datafixers.util.Either;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.event.RenderTooltipEvent;
import net.neoforged.neoforge.common.NeoForge;

public class GuiGraphics {
    public record Text(String text, int x, int y, int color) {
    }

    public record Fill(int x1, int y1, int x2, int y2, int color) {
    }

    public record Blit(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
    }

    public record DrawnItem(ItemStack stack, int x, int y) {
    }

    public final List<Text> texts = new ArrayList<>();
    public final List<Fill> fills = new ArrayList<>();
    public final List<Blit> blits = new ArrayList<>();
    public final List<DrawnItem> items = new ArrayList<>();

    public int guiWidth() {
        return Minecraft.GUI_WIDTH;
    }

    public int guiHeight() {
        return Minecraft.GUI_HEIGHT;
    }

    public int drawString(Font font, String text, int x, int y, int color) {
        texts.add(new Text(text, x, y, color));
        return x + font.width(text);
    }

    public int drawString(Font font, Component text, int x, int y, int color) {
        return drawString(font, text.getString(), x, y, color);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawCenteredString(font, text.getString(), x, y, color);
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        fills.add(new Fill(x1, y1, x2, y2, color));
    }

    /**
     * The texture size is ignored and u and v are truncated to whole pixels, since the call is
     * only recorded.
     */
    public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        blits.add(new Blit(texture, x, y, (int) u, (int) v, width, height));
    }

    public void renderItem(ItemStack stack, int x, int y) {
        items.add(new DrawnItem(stack, x, y));
    }

    /** The tooltip of a stack: its lines, its image after the name, the gather event, then one client component each. */
    public void renderTooltip(Font font, ItemStack stack, int x, int y) {
        List<Either<FormattedText, TooltipComponent>> elements = new ArrayList<>();
        Screen.getTooltipFromItem(Minecraft.getInstance(), stack).forEach(line -> elements.add(Either.left(line)));
        stack.getItem().getTooltipImage(stack).ifPresent(image -> elements.add(Math.min(1, elements.size()), Either.right(image)));
        var event = NeoForge.EVENT_BUS.post(new RenderTooltipEvent.GatherComponents(stack, guiWidth(), guiHeight(), elements, -1));
        if (event.isCanceled()) {
            return;
        }
        // The tooltip is laid out from x and y as given, with no background and no shift to keep
        // it on screen, unlike Minecraft.
        int lineY = y;
        for (var element : event.getTooltipElements()) {
            ClientTooltipComponent component = element.left()
                    .<ClientTooltipComponent>map(text -> ClientTooltipComponent.text(text))
                    .orElseGet(() -> ClientTooltipComponent.create(element.right().orElseThrow()));
            component.renderText(font, x, lineY, this);
            component.renderImage(font, x, lineY, this);
            lineY += component.getHeight();
        }
    }
}
