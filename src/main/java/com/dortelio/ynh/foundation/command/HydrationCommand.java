/*
 * Builds the /hydration command tree on a Brigadier dispatcher for sources with permission level
 * 4, with config, list, add and remove branches. Each executor except config reads the shared
 * HydrationDataManager from YouNeedHydration, and reports failure with result 0 when it is null.
 * The add branch ends in one shared method that builds an entry and stores it as a runtime
 * override, using either the typed duration or the entry default. The remove branch drops that
 * override, and list prints a fixed copy of all entries, one chat line each.
 */
package com.dortelio.ynh.foundation.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.dortelio.ynh.YouNeedHydration;
import com.dortelio.ynh.foundation.hydration.HydrationDataManager;
import com.dortelio.ynh.foundation.hydration.HydrationEntry;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.network.chat.Component;

/**
 * Command: /hydration
 * For OP/Admin to manage hydration configurations
 */
public class HydrationCommand {
    
    /**
     * Called from HydrationServerHandler on the command registration event. Brigadier rejects
     * thirst or quenched outside 0–20 and duration outside 1–600 before any executor runs. A
     * command that stops after quenched runs addEntryDefault, and one that also gives a duration
     * runs addEntryWithDuration.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("hydration")
            .requires(source -> source.hasPermission(4)) // OP level 4 (admin)
            .then(Commands.literal("config")
                .executes(HydrationCommand::openConfig))
            .then(Commands.literal("list")
                .executes(HydrationCommand::listEntries))
            .then(Commands.literal("add")
                .then(Commands.argument("item", ResourceLocationArgument.id())
                    .then(Commands.argument("thirst", IntegerArgumentType.integer(0, 20))
                        .then(Commands.argument("quenched", IntegerArgumentType.integer(0, 20))
                            .executes(HydrationCommand::addEntryDefault)
                            .then(Commands.argument("duration", IntegerArgumentType.integer(1, 600))
                                .executes(HydrationCommand::addEntryWithDuration))))))
            .then(Commands.literal("remove")
                .then(Commands.argument("item", ResourceLocationArgument.id())
                    .executes(HydrationCommand::removeEntry)))
        );
    }
    
    private static int openConfig(CommandContext<CommandSourceStack> context) {
        context.getSource().sendSuccess(() -> 
            Component.literal("Use /hydration config to open the GUI (requires client)"), false);
        // A result of 1 marks the command as successful; only a message is sent.
        return 1;
    }
    
    private static int listEntries(CommandContext<CommandSourceStack> context) {
        HydrationDataManager dataManager = YouNeedHydration.getHydrationDataManager();
        // Every data-touching executor repeats this guard and returns 0, so Brigadier counts the
        // command as failed.
        if (dataManager == null) {
            context.getSource().sendFailure(Component.literal("Hydration data manager not available"));
            return 0;
        }
        
        // An immutable snapshot means the printed lines and the returned size both come from one
        // list.
        var entries = List.copyOf(dataManager.getAllEntries());
        
        if (entries.isEmpty()) {
            context.getSource().sendSuccess(() -> 
                Component.literal("No hydration entries configured"), false);
            // An empty configuration still counts as success (1), not failure.
            return 1;
        }
        
        context.getSource().sendSuccess(() -> 
            Component.literal("=== Hydration Entries ==="), false);
        
        for (var entry : entries) {
            context.getSource().sendSuccess(() -> 
                Component.literal(String.format(
                    "%s: Thirst=%d, Quenched=%d, Dirty=%s, Duration=%ds, Enabled=%s",
                    entry.itemId(),
                    entry.thirstRestoration(),
                    entry.quenchedRestoration(),
                    entry.isDirty() ? "Yes" : "No",
                    entry.thirstEffectDuration(),
                    entry.enabled() ? "Yes" : "No"
                )), false);
        }
        
        // The result is the entry count. For example, three entries print a header plus three
        // lines and return 3.
        return entries.size();
    }
    
    private static int addEntryDefault(CommandContext<CommandSourceStack> context) {
        // Without a duration argument, HydrationEntry.DEFAULT_EFFECT_DURATION is used as the
        // duration.
        return addEntryWithDuration(context, HydrationEntry.DEFAULT_EFFECT_DURATION);
    }
    
    private static int addEntryWithDuration(CommandContext<CommandSourceStack> context) {
        // This runs only when the duration node matched, so the argument is always present here.
        int duration = IntegerArgumentType.getInteger(context, "duration");
        return addEntryWithDuration(context, duration);
    }
    
    /**
     * Both add paths end here, so the argument reads, entry construction and message exist in one
     * place.
     */
    private static int addEntryWithDuration(CommandContext<CommandSourceStack> context, int duration) {
        HydrationDataManager dataManager = YouNeedHydration.getHydrationDataManager();
        if (dataManager == null) {
            context.getSource().sendFailure(Component.literal("Hydration data manager not available"));
            return 0;
        }
        
        var itemId = ResourceLocationArgument.getId(context, "item");
        int thirst = IntegerArgumentType.getInteger(context, "thirst");
        int quenched = IntegerArgumentType.getInteger(context, "quenched");
        
        // All three boolean arguments are passed as true. The item id is used as parsed, with no
        // lookup in the item registry.
        var entry = new HydrationEntry(itemId, thirst, quenched, true, true, duration, true);
        // For example, "/hydration add minecraft:apple 4 2" stores thirst 4, quenched 2 and the
        // default duration for minecraft:apple.
        dataManager.setRuntimeOverride(itemId, entry);
        
        context.getSource().sendSuccess(() -> 
            Component.literal(String.format(
                "Added hydration entry for %s: Thirst=%d, Quenched=%d, Duration=%ds",
                itemId, thirst, quenched, duration
            )), false);
        
        return 1;
    }
    
    private static int removeEntry(CommandContext<CommandSourceStack> context) {
        HydrationDataManager dataManager = YouNeedHydration.getHydrationDataManager();
        if (dataManager == null) {
            context.getSource().sendFailure(Component.literal("Hydration data manager not available"));
            return 0;
        }
        
        var itemId = ResourceLocationArgument.getId(context, "item");
        // Only the runtime override is removed. The success message below is sent without checking
        // whether an override existed.
        dataManager.removeRuntimeOverride(itemId);
        
        context.getSource().sendSuccess(() -> 
            Component.literal("Removed hydration entry for " + itemId), false);
        
        return 1;
    }
}
