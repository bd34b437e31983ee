package com.dortelio.ynh.foundation.event;

import com.dortelio.ynh.content.registry.ItemInit;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * Handler for filling bowls with water from water source blocks
 */
@EventBusSubscriber(modid = "you_need_hydration")
public class BowlWaterFillHandler {
    
    /**
     * Bowls have no block use of their own, so the clicked block is found by a ray pick. It
     * reaches 5 blocks with partial tick 0, and true includes fluids so a water surface counts as
     * a block hit.
     */
    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        // Only process on server side
        if (event.getLevel().isClientSide()) {
            return;
        }
        
        ItemStack heldItem = event.getItemStack();
        
        // Check if player is holding a bowl
        if (!heldItem.is(Items.BOWL)) {
            return;
        }
        
        // Get the block the player is looking at
        HitResult hitResult = event.getEntity().pick(5.0D, 0.0F, true);
        
        if (hitResult.getType() != HitResult.Type.BLOCK) {
            return;
        }
        
        BlockPos blockPos = ((BlockHitResult) hitResult).getBlockPos();
        Level level = event.getLevel();
        BlockState blockState = level.getBlockState(blockPos);
        
        // Check if the block is a water source
        if (!isWaterSource(level, blockPos, blockState)) {
            return;
        }
        
        // Consume the bowl and create dirty water bowl
        heldItem.shrink(1);
        
        ItemStack dirtyWaterBowl = new ItemStack(ItemInit.DIRTY_WATER_BOWL.get());
        
        // Try to give the dirty water bowl to the player
        if (!event.getEntity().getInventory().add(dirtyWaterBowl)) {
            // If inventory is full, drop it at player's feet
            event.getEntity().drop(dirtyWaterBowl, false);
        }
        
        // Cancel the event to prevent vanilla bowl usage
        event.setCanceled(true);
    }
    
    /**
     * Checks if the given block state represents a water source
     */
    private static boolean isWaterSource(Level level, BlockPos pos, BlockState state) {
        // Check if it's a water block
        if (state.getFluidState().isSource()) {
            // Flowing water is excluded by the source check. Waterlogged blocks qualify, because
            // their fluid state is a water source.
            return state.getFluidState().getType().isSame(Fluids.WATER);
        }
        
        return false;
    }
}
