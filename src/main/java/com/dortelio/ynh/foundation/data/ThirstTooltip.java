package com.dortelio.ynh.foundation.data;

import net.minecraft.world.inventory.tooltip.TooltipComponent;

/**
 * Tooltip component data for displaying thirst values
 */
public record ThirstTooltip(int thirstValue, int quenchedValue, boolean isDirty) implements TooltipComponent {
}
