// Stand-in for Minecraft 1.21.1's Font: text measured at 6 pixels a character, 9 a line.
package net.minecraft.client.gui;

import net.minecraft.network.chat.FormattedText;

public class Font {
    public final int lineHeight = 9;

    public int width(String text) {
        return text.replaceAll("§.", "").length() * 6;
    }

    public int width(FormattedText text) {
        return width(text.getString());
    }
}
