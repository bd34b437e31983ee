package com.dortelio.ynh.foundation.event;

import com.dortelio.ynh.YouNeedHydration;
import com.dortelio.ynh.content.registry.EffectInit;
import com.dortelio.ynh.foundation.capability.IThirst;
import com.dortelio.ynh.foundation.capability.ModCapabilities;
import com.dortelio.ynh.foundation.hydration.HydrationDataManager;
import com.dortelio.ynh.foundation.hydration.HydrationEntry;
import com.dortelio.ynh.foundation.network.ThirstSyncPacket;

import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;

/**
 * Event handler for applying hydration effects when items are consumed.
 * Uses the data-driven HydrationDataManager for configuration.
 */
@EventBusSubscriber(modid = "you_need_hydration")
public class HydrationItemEventHandler {

    /**
     * Finish fires once the full use duration completes, so effects apply once per item actually
     * consumed.
     */
    @SubscribeEvent
    public static void onItemUseFinish(LivingEntityUseItemEvent.Finish event) {
        if (!(event.getEntity() instanceof Player player)) {
            return;
        }

        // Only process on server side
        if (player.level().isClientSide()) {
            return;
        }

        ItemStack stack = event.getItem();
        
        // Special case: handle vanilla WATER_BOTTLE specifically
        if (isVanillaWaterBottle(stack)) {
            handleVanillaWaterBottle(player);
            return;
        }
        
        // Get hydration data from data manager
        HydrationDataManager dataManager = YouNeedHydration.getHydrationDataManager();
        
        // Check if dataManager is initialized
        if (dataManager == null) {
            YouNeedHydration.LOGGER.warn("HydrationDataManager is null when player {} used item {}", 
                player.getName().getString(), stack.getItem());
            return;
        }
        
        // The lookup is by item type only. Stacks of the same item with different components share
        // one entry.
        HydrationEntry entry = dataManager.getEntry(stack.getItem()).orElse(null);
        
        if (entry == null) {
            return;
        }
        
        // Check if this entry is enabled
        if (!entry.enabled()) {
            return;
        }

        // Log the configuration we're applying
        YouNeedHydration.LOGGER.info("Applying hydration for item {}: thirst={}, quenched={}, isDirty={}, causesThirstEffect={}, enabled={}", 
            stack.getItem(), entry.thirstRestoration(), entry.quenchedRestoration(), 
            entry.isDirty(), entry.causesThirstEffect(), entry.enabled());

        // Apply thirst effects
        IThirst thirst = ModCapabilities.getThirst(player);
        if (thirst != null) {
            // Only apply thirst/quenched values if they are greater than 0
            if (entry.thirstRestoration() > 0 || entry.quenchedRestoration() > 0) {
                thirst.drink(entry.thirstRestoration(), entry.quenchedRestoration());
            }

            // Always set dirty water status based on the entry, regardless of whether 
            // thirst/quenched values are applied
            if (entry.isDirty()) {
                thirst.setDirtyWater(true);
            }

            // Apply thirst effect if needed
            if (entry.shouldApplyThirstEffect()) {
                YouNeedHydration.LOGGER.info("Applying thirst effect for item {}, duration: {} ticks", 
                    stack.getItem(), entry.getEffectDurationTicks());
                // Duration is in ticks. The last two flags mean not ambient and particles visible.
                player.addEffect(new MobEffectInstance(
                        EffectInit.THIRST,
                        entry.getEffectDurationTicks(),
                        0,  // Amplifier level 0 (level I)
                        false,
                        true
                ));
            }

            // Send update to client
            if (player instanceof ServerPlayer serverPlayer) {
                // Sent after every change above so the client receives the final state in one
                // packet.
                ThirstSyncPacket.sendToClient(serverPlayer);
            }
        } else {
            YouNeedHydration.LOGGER.warn("Thirst capability is null for player {}", player.getName().getString());
        }
    }

    /**
     * Check if the item is a vanilla water bottle (potion with water content)
     */
    private static boolean isVanillaWaterBottle(ItemStack stack) {
        if (stack.is(Items.POTION)) {
            // Returns null when the stack has no potion contents component.
            PotionContents contents = stack.get(DataComponents.POTION_CONTENTS);
            return contents != null && contents.is(Potions.WATER);
        }
        return false;
    }

    /**
     * Handle vanilla water bottle consumption (hardcoded behavior)
     * Vanilla water bottle: 2 thirst, 1 quenched, dirty water, thirst effect
     */
    private static void handleVanillaWaterBottle(Player player) {
        // Fixed values that no data entry affects. A missing capability is skipped silently here,
        // while the main path logs a warning.
        IThirst thirst = ModCapabilities.getThirst(player);
        if (thirst != null) {
            // Apply vanilla water bottle effects
            thirst.drink(2, 1); // 2 thirst, 1 quenched
            thirst.setDirtyWater(true); // Always dirty water
            
            // Add thirst effect
            player.addEffect(new MobEffectInstance(
                    EffectInit.THIRST,
                    600, // 30 seconds
                    0,
                    false,
                    true
            ));

            // Send update to client
            if (player instanceof ServerPlayer serverPlayer) {
                ThirstSyncPacket.sendToClient(serverPlayer);
            }
        }
    }
}
