package com.dortelio.ynh.foundation.event;

import com.dortelio.ynh.content.registry.DataComponentInit;
import com.dortelio.ynh.foundation.item.WaterBottleData;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

@EventBusSubscriber(modid = "you_need_hydration")
public class BottleWaterFillHandler {

    /**
     * HIGHEST priority so this runs before other listeners. The cancel at the end then keeps the
     * default glass-bottle use from also running.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        // Server-side only
        if (event.getLevel().isClientSide()) {
            // Returns without cancelling, so only the server creates and hands out the bottle.
            return;
        }

        ItemStack heldItem = event.getItemStack();

        // Check if player is holding a glass bottle
        if (!heldItem.is(Items.GLASS_BOTTLE)) {
            return;
        }

        // Ray-trace to find water block in front of player
        HitResult hitResult = event.getEntity().pick(5.0, 0.0f, true);

        // pick was called with fluids included, so a water surface counts as a BLOCK hit within 5
        // blocks. Misses fall through uncancelled.
        if (hitResult.getType() != HitResult.Type.BLOCK) {
            return;
        }

        BlockPos blockPos = ((BlockHitResult) hitResult).getBlockPos();
        Level level = event.getLevel();
        BlockState blockState = level.getBlockState(blockPos);

        // Check if the block is a water source
        if (!isWaterSource(level, blockPos, blockState)) {
            // Flowing water and non-water sources return here uncancelled, leaving default
            // handling.
            return;
        }

        // Transform: 1 glass bottle -> 1 water bottle
        heldItem.shrink(1);

        // Create new water bottle (potion item with water contents)
        ItemStack waterBottle = new ItemStack(Items.POTION);
        // The glass bottle was already shrunk above. If the inventory is full, the new bottle is
        // dropped rather than lost.
        waterBottle.set(
                DataComponents.POTION_CONTENTS,
                new PotionContents(Potions.WATER)
        );

        // Add custom hydration data with initial dirty state
        waterBottle.set(
                DataComponentInit.WATER_BOTTLE_DATA.get(),
                WaterBottleData.createDirty(level.getGameTime())
        );

        // Give water bottle to player
        if (!event.getEntity().getInventory().add(waterBottle)) {
            // If inventory is full, drop it
            event.getEntity().drop(waterBottle, false);
        }

        // Cancel the event to prevent default behavior
        event.setCanceled(true);
    }

    /**
     * Both conditions must hold: flowing water and other fluids' sources are rejected.
     */
    private static boolean isWaterSource(Level level, BlockPos pos, BlockState state) {
        // Check if it's water and is a source block
        return state.getFluidState().isSource() &&
               state.getFluidState().getType().isSame(Fluids.WATER);
    }
}
