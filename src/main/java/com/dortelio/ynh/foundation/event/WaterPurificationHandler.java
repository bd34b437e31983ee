package com.dortelio.ynh.foundation.event;

import com.dortelio.ynh.content.purity.WaterPurity;
import com.dortelio.ynh.content.registry.ItemInit;
import com.dortelio.ynh.foundation.item.LeatherKettleItem;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.FireBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/**
 * Handles water purification for container items near heat sources.
 * Supports: Dirty Water Bowl, Leather Kettle, and Vanilla Water Bottle.
 */
@EventBusSubscriber(modid = "you_need_hydration")
public class WaterPurificationHandler {

    /**
     * Periodically check ItemEntity instances for purification
     * This runs every tick but only does work every 20 ticks to save performance
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onItemEntityTick(EntityTickEvent.Pre event) {
        // Fires for every entity each tick, so the cheap type check comes first. LOW priority lets
        // handlers with higher priority run before this one.
        if (!(event.getEntity() instanceof ItemEntity itemEntity)) {
            return;
        }

        Level level = itemEntity.level();
        
        // Only process on server side
        if (level.isClientSide()) {
            return;
        }

        // Only check every 20 ticks (once per second) to save performance
        if (level.getGameTime() % 20 != 0) {
            return;
        }

        ItemStack itemStack = itemEntity.getItem();
        
        // Check if this is a dirty water item that can be purified
        if (!isDirtyWaterItem(itemStack)) {
            return;
        }

        // Check if the item is near a heat source
        BlockPos itemPos = itemEntity.blockPosition();
        if (isNearHeatSource(level, itemPos)) {
            // Purify the item
            ItemStack purifiedStack = purifyWaterItem(itemStack);
            if (purifiedStack != null) {
                itemEntity.setItem(purifiedStack);
            }
        }
    }

    /**
     * Checks if the ItemStack contains dirty water that can be purified
     * Supports: Dirty Water Bowl, Leather Kettle (with dirty water), Vanilla Water Bottle
     */
    private static boolean isDirtyWaterItem(ItemStack itemStack) {
        // Dirty water bowl - always dirty
        if (itemStack.is(ItemInit.DIRTY_WATER_BOWL.get())) {
            return true;
        }
        
        // Vanilla water bottle - always considered dirty
        if (isVanillaWaterBottle(itemStack)) {
            return true;
        }
        
        // Leather kettle - check if it contains dirty water
        if (itemStack.is(ItemInit.LEATHER_KETTLE.get())) {
            // An empty kettle never counts, whatever purity value it holds.
            return !LeatherKettleItem.isEmpty(itemStack) && 
                   LeatherKettleItem.getWaterPurity(itemStack) == WaterPurity.DIRTY;
        }
        
        return false;
    }
    
    /**
     * Check if the item is a vanilla water bottle (potion with water content)
     */
    private static boolean isVanillaWaterBottle(ItemStack stack) {
        // The purified bottle is excluded so it is never treated as dirty again, even if it
        // carries water potion contents.
        if (stack.is(Items.POTION) && !stack.is(ItemInit.PURIFIED_WATER_BOTTLE.get())) {
            PotionContents contents = 
                stack.get(DataComponents.POTION_CONTENTS);
            return contents != null && contents.is(Potions.WATER);
        }
        return false;
    }

    /**
     * Checks if the item position is near a heat source (fire, soul fire, campfire, lava, magma)
     * Checks a 3x3x3 area centered on the item position
     */
    private static boolean isNearHeatSource(Level level, BlockPos itemPos) {
        // Check a 3x3x3 area around the item
        for (int x = -1; x <= 1; x++) {
            for (int y = -1; y <= 1; y++) {
                for (int z = -1; z <= 1; z++) {
                    BlockPos checkPos = itemPos.offset(x, y, z);
                    BlockState blockState = level.getBlockState(checkPos);
                    
                    if (isHeatSource(blockState)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Checks if the block is a heat source
     */
    private static boolean isHeatSource(BlockState blockState) {
        // Check for fire blocks
        if (blockState.is(Blocks.FIRE) || blockState.is(Blocks.SOUL_FIRE)) {
            return true;
        }

        // Check for campfires (lit)
        if ((blockState.is(Blocks.CAMPFIRE) || blockState.is(Blocks.SOUL_CAMPFIRE))
                && blockState.getValue(CampfireBlock.LIT)) {
            return true;
        }

        // Check for lava source blocks
        if (blockState.is(Blocks.LAVA) && blockState.getFluidState().isSource()) {
            return true;
        }

        // Check for magma block
        if (blockState.is(Blocks.MAGMA_BLOCK)) {
            return true;
        }

        // Check for fire properties on any block (mod compatibility)
        if (blockState.getBlock() instanceof FireBlock) {
            return true;
        }

        // Check for campfire property (lit state)
        if (blockState.getBlock() instanceof CampfireBlock) {
            return blockState.getValue(CampfireBlock.LIT);
        }

        return false;
    }

    /**
     * Converts the dirty water item to its purified variant
     */
    private static ItemStack purifyWaterItem(ItemStack dirtyStack) {
        if (dirtyStack.is(ItemInit.DIRTY_WATER_BOWL.get())) {
            // Convert dirty water bowl to purified water bowl
            return new ItemStack(ItemInit.PURIFIED_WATER_BOWL.get(), dirtyStack.getCount());
        }
        
        if (isVanillaWaterBottle(dirtyStack)) {
            // Convert vanilla water bottle to purified water bottle
            return new ItemStack(ItemInit.PURIFIED_WATER_BOTTLE.get(), dirtyStack.getCount());
        }
        
        if (dirtyStack.is(ItemInit.LEATHER_KETTLE.get())) {
            // Leather kettle doesn't change type, just purified water inside
            LeatherKettleItem.setWaterPurity(dirtyStack, WaterPurity.PURIFIED);
            // The kettle is changed in place and the same instance is returned.
            return dirtyStack;
        }
        
        // Null means the item was not recognized. The caller then leaves the entity's item
        // unchanged.
        return null;
    }
}
