/*
 * Renders ThirstTooltip data with the same icon layout as the hydration tooltip. A thirst row is
 * drawn, then a quenched row 10 pixels lower, then a dirty marker after the longer row, and one
 * renderIcons method draws both rows. Each icon stands for two points, drawn as full icons plus a
 * half for an odd remainder, spaced 6 pixels apart. getThirstRestore separately maps water bowls,
 * bottles and the leather kettle to a thirst restoration amount.
 */
package com.dortelio.ynh.foundation.client;

import com.dortelio.ynh.content.purity.WaterPurity;
import com.dortelio.ynh.content.registry.ItemInit;
import com.dortelio.ynh.foundation.data.ThirstTooltip;
import com.dortelio.ynh.foundation.item.KettleData;
import com.dortelio.ynh.foundation.item.LeatherKettleItem;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.event.RegisterClientTooltipComponentFactoriesEvent;

/**
 * 水壶工具提示图标渲染器
 * 负责在物品工具提示中显示口渴和解渴值图标
 */
public class ThirstTooltipRenderer {
    
    /**
     * 注册客户端工具提示组件工厂
     */
    public static void registerTooltipComponents(RegisterClientTooltipComponentFactoriesEvent event) {
        // This binds ThirstTooltip records to ThirstClientTooltip so the client can draw them.
        event.register(ThirstTooltip.class, ThirstClientTooltip::new);
    }

    /**
     * 水壶工具提示组件
     * 负责显示和渲染物品的水分与解渴值图标
     */
    public static class ThirstClientTooltip implements ClientTooltipComponent {

        private static final ResourceLocation THIRST_ICONS =
            ResourceLocation.fromNamespaceAndPath("you_need_hydration", "textures/gui/thirst_icons.png");

        private static final ResourceLocation THIRSTY_ICONS =
                ResourceLocation.fromNamespaceAndPath("you_need_hydration", "textures/gui/thirsty_icons.png");

        // 解渴值图标纹理
        private static final ResourceLocation QUENCHED_ICONS =
                ResourceLocation.fromNamespaceAndPath("you_need_hydration", "textures/gui/quenched_icons.png");

        private static final int ICON_SIZE = 9;

        private final int thirstValue;
        private final int quenchedValue;  // 解渴值
        private final boolean isDirty;   // 是否为脏水

        public ThirstClientTooltip(ThirstTooltip tooltip) {
            this.thirstValue = tooltip.thirstValue();
            this.quenchedValue = tooltip.quenchedValue();
            this.isDirty = tooltip.isDirty();
        }

        @Override
        public int getHeight() {
            // 12 holds the thirst row; the extra 10 matches the quenched row drawn at y + 10.
            int height = 12; // 基础高度
            if (quenchedValue > 0) {
                height += 10; // 解渴图标高度
            }
            return height;
        }

        @Override
        public int getWidth(Font font) {
            int thirstIcons = (thirstValue + 1) / 2;
            int quenchedIcons = (quenchedValue + 1) / 2;
            // Half icons take a full slot. For example, thirst 3 and quenched 6 give max(2, 3) × 6
            // = 18, and dirty adds 10 for 28.
            int width = Math.max(thirstIcons, quenchedIcons) * (ICON_SIZE - 3);
            // 如果是脏水，增加宽度
            if (isDirty) {
                width += ICON_SIZE + 1; // 额外增加一个图标宽度 + 间距
            }
            return width;
        }
        
        @Override
        public void renderImage(Font font, int x, int y, GuiGraphics guiGraphics) {
            // 渲染口渴图标（第一行） - 根据是否为脏水选择不同的图标
            ResourceLocation thirstTexture = isDirty ? THIRSTY_ICONS : THIRST_ICONS;
            // For dirty water the thirst row comes from the thirsty sheet, while the quenched row
            // keeps QUENCHED_ICONS.
            renderIcons(guiGraphics, x, y, thirstValue, thirstTexture);

            // 渲染解渴图标（第二行，如果有的话）
            if (quenchedValue > 0) {
                renderIcons(guiGraphics, x, y + 10, quenchedValue, QUENCHED_ICONS);
            }

            // 如果是脏水，在最后添加脏水图标
            if (isDirty) {
                int thirstCount = (thirstValue + 1) / 2;
                int quenchedCount = (quenchedValue + 1) / 2;
                // The marker goes 2 pixels past the longer row. For example, thirst 3 and quenched
                // 6 give 3 slots, so it sits at x + 20 on the first row, using u=0 of the thirsty
                // sheet.
                int offsetX = Math.max(thirstCount, quenchedCount) * (ICON_SIZE - 3) + 2;
                guiGraphics.blit(THIRSTY_ICONS,
                        x + offsetX, y,
                        0, 0,
                        ICON_SIZE, ICON_SIZE,
                        25, 9);
            }
        }

        // 渲染图标到指定位置
        private void renderIcons(GuiGraphics guiGraphics, int x, int y, int value, ResourceLocation texture) {
            // For example, value 7 draws three full icons at offsets 0, 6 and 12 and a half icon
            // at 18. Values of zero or below draw nothing.
            int fullIcons = value / 2;
            boolean hasHalf = (value % 2) == 1;

            // 渲染完整图标
            for(int i = 0; i < fullIcons; i++) {
                // Full icons are read from u=16 and half icons from u=8 of a 25×9 sheet, matching
                // the other tooltip renderer.
                guiGraphics.blit(texture, x + (i * (ICON_SIZE - 3)), y,
                        16, 0, ICON_SIZE, ICON_SIZE, 25, 9);
            }

            // 渲染半个图标
            if(hasHalf) {
                guiGraphics.blit(texture, x + (fullIcons * (ICON_SIZE - 3)), y,
                        8, 0, ICON_SIZE, ICON_SIZE, 25, 9);
            }
        }

    }
    
    /**
     * 工具方法：根据物品获取水分恢复值
     */
    public static int getThirstRestore(ItemStack stack) {
        // Dirty bowls use the DIRTY restoration, and purified bowls and bottles share the PURIFIED
        // value. A leather kettle gives 10 when purified and 4 for any other purity, but only
        // while drinks remain.
        if (stack.is(ItemInit.DIRTY_WATER_BOWL.get())) {
            return WaterPurity.DIRTY.getThirstRestoration();
        } else if (stack.is(ItemInit.PURIFIED_WATER_BOWL.get())) {
            return WaterPurity.PURIFIED.getThirstRestoration();
        } else if (stack.is(ItemInit.PURIFIED_WATER_BOTTLE.get())) {
            return WaterPurity.PURIFIED.getThirstRestoration();
        } else if (stack.is(ItemInit.LEATHER_KETTLE.get())) {
            KettleData data = LeatherKettleItem.getData(stack);
            // An empty kettle falls through to the final return, as does any item not listed,
            // giving 0.
            if (data.drinksLeft() > 0) {
                return data.purity() == WaterPurity.PURIFIED ? 10 : 4;
            }
        }
        return 0;
    }
}
