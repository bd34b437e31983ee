/*
 * Makes an item that restores fixed thirst and quenched amounts when finished, on top of whatever
 * the base Item does on finishing, with a tooltip that never marks it as dirty.
 */
package com.dortelio.ynh.foundation.item;

import com.dortelio.ynh.foundation.capability.IThirst;
import com.dortelio.ynh.foundation.capability.ModCapabilities;
import com.dortelio.ynh.foundation.data.ThirstTooltip;

import java.util.Optional;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class HydratingFoodItem extends Item {

    private final int thirstRestoration;
    private final int quenchedRestoration;

    public HydratingFoodItem(Properties properties, int thirstRestoration, int quenchedRestoration) {
        super(properties);
        this.thirstRestoration = thirstRestoration;
        this.quenchedRestoration = quenchedRestoration;
    }

    @Override
    public Optional<TooltipComponent> getTooltipImage(ItemStack stack) {
        return Optional.of(new ThirstTooltip(thirstRestoration, quenchedRestoration, false));
    }

    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity livingEntity) {
        // Thirst changes only on the server and only for players with a thirst capability. Unlike
        // the drink items, this sets no dirty state or effect and sends no sync packet.
        if (!level.isClientSide && livingEntity instanceof Player player) {
            IThirst thirst = ModCapabilities.getThirst(player);
            if (thirst != null) {
                thirst.drink(thirstRestoration, quenchedRestoration);
            }
        }
        // Returns whatever the base Item gives back, so stack handling stays the default.
        return super.finishUsingItem(stack, level, livingEntity);
    }
}
