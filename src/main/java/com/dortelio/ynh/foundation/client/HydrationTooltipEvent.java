/*
 * Adds hydration icons to the tooltip of any item that has an enabled entry in the client config
 * cache. It runs at low priority, so it appends after handlers with higher priority. Items with no
 * cached entry, such as before the server has synced any, get nothing.
 */
package com.dortelio.ynh.foundation.client;

import com.mojang.datafixers.util.Either;
import com.dortelio.ynh.foundation.hydration.HydrationEntry;
import com.dortelio.ynh.foundation.network.HydrationClientCache;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderTooltipEvent;

/**
 * 工具提示事件处理器，拦截物品提示显示口渴和解渴值图标
 */
@EventBusSubscriber(modid = "you_need_hydration", value = Dist.CLIENT)
public class HydrationTooltipEvent {

    /**
     * 处理工具提示组件收集事件
     * 为饮品物品添加口渴和解渴值图标提示
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onGatherTooltipComponents(RenderTooltipEvent.GatherComponents event) {
        ItemStack stack = event.getItemStack();

        if (stack.isEmpty()) {
            return;
        }

        // 获取物品ID
        ResourceLocation itemId = BuiltInRegistries.ITEM.getKey(stack.getItem());

        // 从客户端缓存获取配置
        HydrationEntry entry = HydrationClientCache.getEntry(itemId);
        if (entry == null) {
            return;
        }

        // 检查是否启用
        if (!entry.enabled()) {
            return;
        }

        // 检查是否有有效的恢复值
        if (entry.thirstRestoration() <= 0 && entry.quenchedRestoration() <= 0 && !entry.isDirty()) {
            return;
        }

        // 添加自定义 tooltip 组件
        event.getTooltipElements().add(Either.right(new HydrationTooltipHandler.HydrationTooltip(
                entry.thirstRestoration(),
                entry.quenchedRestoration(),
                entry.isDirty()
        )));
    }
}
