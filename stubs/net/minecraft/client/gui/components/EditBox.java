// Stand-in for Minecraft 1.21.1's EditBox: a text field that keeps its text, showing its hint while empty.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        // Stored as given, where Minecraft's EditBox cuts the text to its length limit and applies
        // its filter.
        this.value = value;
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    @Override
    protected void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        if (!value.isEmpty()) {
            guiGraphics.drawString(font, value, getX() + 4, getY() + (height - 8) / 2, 0xE0E0E0);
        } else if (hint != null) {
            guiGraphics.drawString(font, hint, getX() + 4, getY() + (height - 8) / 2, 0x707070);
        }
    }
}
