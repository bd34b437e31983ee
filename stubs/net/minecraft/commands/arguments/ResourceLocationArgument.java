// Stand-in for Minecraft 1.21.1's ResourceLocationArgument: an id; a bare path takes "minecraft:".
package net.minecraft.commands.arguments;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceLocation;

public class ResourceLocationArgument implements ArgumentType<ResourceLocation> {
    public static ResourceLocationArgument id() {
        return new ResourceLocationArgument();
    }

    public static ResourceLocation getId(CommandContext<CommandSourceStack> context, String name) {
        return context.getArgument(name, ResourceLocation.class);
    }

    /**
     * Takes the whole word as a string; brigadier's parse reads from a StringReader instead.
     */
    @Override
    public ResourceLocation parse(String word) throws CommandSyntaxException {
        ResourceLocation id = ResourceLocation.tryParse(word);
        if (id == null) {
            throw new CommandSyntaxException("Invalid resource location '" + word + "'");
        }
        return id;
    }
}
