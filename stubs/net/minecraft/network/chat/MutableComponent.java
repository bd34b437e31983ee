// Stand-in for Minecraft 1.21.1's MutableComponent: resolves a translatable key through locale.Language.
package net.minecraft.network.chat;

import java.util.Arrays;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private final String text;
    private final String key;
    private final Object[] args;

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public String getKey() {
        return key;
    }

    @Override
    public String getString() {
        if (key == null) {
            return text;
        }
        Object[] shown = Arrays.stream(args).map(a -> a instanceof Component c ? c.getString() : String.valueOf(a)).toArray();
        String pattern = Language.getInstance().getOrDefault(key);
        try {
            // String.format accepts every specifier; the game's translation fills only %s and
            // %n$s.
            return String.format(pattern, shown);
        } catch (RuntimeException e) {
            return pattern;
        }
    }

    @Override
    public String toString() {
        return getString();
    }
}
