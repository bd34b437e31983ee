// Stand-in for Brigadier's CommandDispatcher: walks a command line word by word along the registered tree, then runs it.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    /**
     * Returns the builder; Brigadier's register returns the built LiteralCommandNode.
     */
    public LiteralArgumentBuilder<S> register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
        return command;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        String trimmed = input.trim();
        // Splits on whitespace runs, so a quoted argument with spaces becomes several words here,
        // unlike Brigadier, which reads a quoted string as one argument.
        String[] words = trimmed.isEmpty() ? new String[0] : trimmed.split("\\s+");
        List<ArgumentBuilder<S, ?>> candidates = roots;
        ArgumentBuilder<S, ?> node = null;
        Map<String, Object> arguments = new HashMap<>();
        for (String word : words) {
            ArgumentBuilder<S, ?> matched = null;
            CommandSyntaxException failure = null;
            for (ArgumentBuilder<S, ?> child : candidates) {
                if (!child.canUse(source)) {
                    continue;
                }
                try {
                    Object value = child.parse(word);
                    if (value != null) {
                        matched = child;
                        if (child.getName() != null) {
                            arguments.put(child.getName(), value);
                        }
                        break;
                    }
                } catch (CommandSyntaxException e) {
                    failure = e;
                }
            }
            if (matched == null) {
                throw failure != null ? failure : new CommandSyntaxException("Unknown or incomplete command, see below for error at '" + word + "'");
            }
            node = matched;
            candidates = matched.getChildren();
        }
        if (node == null || node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }
}
