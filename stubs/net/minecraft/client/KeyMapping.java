// Stand-in for Minecraft 1.21.1's KeyMapping: a named key that counts presses until they are consumed.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import net.neoforged.neoforge.client.settings.IKeyConflictContext;

public class KeyMapping {
    private final String name;
    private final IKeyConflictContext context;
    private final int keyCode;
    private final String category;
    int clickCount;

    /**
     * The input type is ignored, so mouse and keyboard codes are not told apart, unlike Minecraft.
     */
    public KeyMapping(String name, IKeyConflictContext context, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.context = context;
        this.keyCode = keyCode;
        this.category = category;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public int getKeyCode() {
        return keyCode;
    }

    public IKeyConflictContext getKeyConflictContext() {
        return context;
    }

    public boolean consumeClick() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }
}
