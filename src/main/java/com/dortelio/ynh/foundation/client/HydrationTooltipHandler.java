/*
 * Defines the hydration tooltip data and its client renderer. The record carries thirst, quenched
 * and dirty values, and the registered factory turns each record into a HydrationClientTooltip.
 * That renderer draws a thirst row, a quenched row 10 pixels below when quenched is positive, and
 * a dirty marker after the longer row. Each icon stands for two points: one full icon per pair and
 * a half icon for an odd remainder. Icons are 9 pixels wide but placed every 6 pixels, so they
 * overlap.
 */
package com.dortelio.ynh.foundation.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.neoforged.neoforge.client.event.RegisterClientTooltipComponentFactoriesEvent;

/**
 * 工具提示处理器，用于注册和渲染饮品的口渴信息提示
 */
public class HydrationTooltipHandler {

    /**
     * 工具提示数据记录，包含口渴和解渴值信息
     */
    public record HydrationTooltip(int thirstValue, int quenchedValue, boolean isDirty) implements TooltipComponent {
    }

    /**
     * 客户端提示组件，负责渲染饮品的口渴和解渴值图标
     */
    public static class HydrationClientTooltip implements ClientTooltipComponent {
        /**
         * The thirst row uses this sheet for clean drinks; dirty drinks swap it for the thirsty
         * sheet below.
         */
        private static final ResourceLocation THIRST_ICONS =
            ResourceLocation.fromNamespaceAndPath("you_need_hydration", "textures/gui/thirst_icons.png");
        private static final ResourceLocation THIRSTY_ICONS =
            ResourceLocation.fromNamespaceAndPath("you_need_hydration", "textures/gui/thirsty_icons.png");
        private static final ResourceLocation QUENCHED_ICONS =
            ResourceLocation.fromNamespaceAndPath("you_need_hydration", "textures/gui/quenched_icons.png");

        /**
         * Icons are 9×9, and each next icon starts ICON_SIZE - 3 = 6 pixels after the previous
         * one.
         */
        private static final int ICON_SIZE = 9;

        // 口渴图标纹理坐标
        private static final int THIRST_FULL_U = 16;
        /**
         * Within the 25×9 sheets, the full icon sits at u=16, the half icon at u=8, and the dirty
         * marker at u=0 on the thirsty sheet.
         */
        private static final int THIRST_HALF_U = 8;
        private static final int THIRST_V = 0;

        // 解渴图标纹理坐标
        private static final int QUENCHED_FULL_U = 16;
        private static final int QUENCHED_HALF_U = 8;
        private static final int QUENCHED_V = 0;

        // 脏水图标纹理坐标
        private static final int DIRTY_U = 0;
        private static final int DIRTY_V = 0;

        private final int thirstValue;
        private final int quenchedValue;
        private final boolean isDirty;

        public HydrationClientTooltip(HydrationTooltip tooltip) {
            this.thirstValue = tooltip.thirstValue();
            this.quenchedValue = tooltip.quenchedValue();
            this.isDirty = tooltip.isDirty();
        }

        @Override
        public int getHeight() {
            // 12 covers the thirst row; adding 10 gives 22 when the quenched row is drawn at y +
            // 10.
            int height = 12; // 口渴图标行高度
            if (quenchedValue > 0) {
                height += 10; // 解渴图标行高度
            }
            return height;
        }

        @Override
        public int getWidth(Font font) {
            // 宽度 = 图标数量 * 图标间距（图标相互重叠）
            int thirstIcons = (thirstValue + 1) / 2;
            int quenchedIcons = (quenchedValue + 1) / 2;
            return Math.max(thirstIcons, quenchedIcons) * (ICON_SIZE - 3) + (isDirty ? 10 : 0);
        }

        @Override
        public void renderImage(Font font, int x, int y, GuiGraphics guiGraphics) {
            // A dirty drink draws its thirst row from the thirsty sheet; the quenched row always
            // uses its own sheet.
            ResourceLocation thirstTexture = isDirty ? THIRSTY_ICONS : THIRST_ICONS;

            // 渲染口渴图标
            renderThirstIcons(x, y, guiGraphics, thirstTexture);

            // 渲染解渴图标（如果有解渴值）
            if (quenchedValue > 0) {
                renderQuenchedIcons(x, y + 10, guiGraphics);
            }

            // 如果是脏水，在最后添加脏水图标
            if (isDirty) {
                renderDirtyIcon(x, y, guiGraphics);
            }
        }

        private void renderThirstIcons(int x, int y, GuiGraphics guiGraphics, ResourceLocation texture) {
            // For example, thirst 5 gives two full icons at x and x+6 and a half at x+12. Zero or
            // negative values draw nothing, because the loop does not run and -1 % 2 is -1, not 1.
            int fullIcons = thirstValue / 2;
            boolean hasHalf = (thirstValue % 2) == 1;

            // 渲染满格图标
            for (int i = 0; i < fullIcons; i++) {
                // The blit arguments are texture, screen x and y, u and v, a 9×9 size, and the
                // 25×9 sheet dimensions.
                guiGraphics.blit(texture,
                    x + i * (ICON_SIZE - 3), y,
                    THIRST_FULL_U, THIRST_V,
                    ICON_SIZE, ICON_SIZE, 25, 9);
            }

            // 如果有半格，渲染半格图标
            if (hasHalf) {
                guiGraphics.blit(texture,
                    x + fullIcons * (ICON_SIZE - 3), y,
                    THIRST_HALF_U, THIRST_V,
                    ICON_SIZE, ICON_SIZE, 25, 9);
            }
        }

        private void renderQuenchedIcons(int x, int y, GuiGraphics guiGraphics) {
            // Same pairing as the thirst row: quenched 3 draws one full icon at x and a half icon
            // at x+6.
            int fullIcons = quenchedValue / 2;
            boolean hasHalf = (quenchedValue % 2) == 1;

            // 渲染满格图标
            for (int i = 0; i < fullIcons; i++) {
                guiGraphics.blit(QUENCHED_ICONS,
                    x + i * (ICON_SIZE - 3), y,
                    QUENCHED_FULL_U, QUENCHED_V,
                    ICON_SIZE, ICON_SIZE, 25, 9);
            }

            // 如果有半格，渲染半格图标
            if (hasHalf) {
                guiGraphics.blit(QUENCHED_ICONS,
                    x + fullIcons * (ICON_SIZE - 3), y,
                    QUENCHED_HALF_U, QUENCHED_V,
                    ICON_SIZE, ICON_SIZE, 25, 9);
            }
        }

        private void renderDirtyIcon(int x, int y, GuiGraphics guiGraphics) {
            int thirstCount = (thirstValue + 1) / 2;
            int quenchedCount = (quenchedValue + 1) / 2;
            // The marker sits 2 pixels past the longer row's slot span. For example, 3 slots put
            // it at x + 20 on the thirst row.
            int offsetX = Math.max(thirstCount, quenchedCount) * (ICON_SIZE - 3) + 2;

            guiGraphics.blit(THIRSTY_ICONS,
                x + offsetX, y,
                DIRTY_U, DIRTY_V,
                ICON_SIZE, ICON_SIZE, 25, 9);
        }
    }

    /**
     * 注册客户端工具提示组件工厂
     */
    public static void registerTooltipComponents(RegisterClientTooltipComponentFactoriesEvent event) {
        // This binds HydrationTooltip records to the renderer; without it the component added by
        // the tooltip event would have no client renderer.
        event.register(HydrationTooltip.class, HydrationClientTooltip::new);
    }
}
