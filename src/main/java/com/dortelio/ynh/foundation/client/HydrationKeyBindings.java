/*
 * Registers one key binding and checks it after every client tick. A press from a player with
 * permission level 2 opens the config selection screen right away and then asks the server for
 * config data. Players below that level get no screen and send no packet, and their press is
 * consumed anyway.
 */
package com.dortelio.ynh.foundation.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.dortelio.ynh.foundation.gui.ConfigSelectionScreen;
import com.dortelio.ynh.foundation.network.OpenHydrationConfigPacket;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.settings.KeyConflictContext;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * 快捷键绑定，负责注册和处理快捷键
 */
@EventBusSubscriber(modid = "you_need_hydration", value = Dist.CLIENT)
public class HydrationKeyBindings {
    /**
     * KeyConflictContext.IN_GAME limits the key to gameplay, so typing H inside a screen does not
     * trigger it.
     */
    public static final KeyMapping OPEN_CONFIG = new KeyMapping(
            "key.you_need_hydration.open_config",  // 翻译键
            KeyConflictContext.IN_GAME,            // 游戏内生效
            InputConstants.Type.KEYSYM,            // 键盘按键类型
            72,                                    // 默认 H 键
            "key.categories.you_need_hydration"   // 分类
    );

    /**
     * 客户端刻事件，检测快捷键
     */
    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        // consumeClick returns true once per queued press, so each press is handled at most once
        // even when ticks are missed.
        if (OPEN_CONFIG.consumeClick()) {
            Minecraft mc = Minecraft.getInstance();
            // 检查玩家存在且拥有权限（OP）
            if (mc.player != null && mc.player.hasPermissions(2)) {
                // 先打开配置选择界面
                mc.setScreen(new ConfigSelectionScreen());
                // 然后向服务端发送请求配置数据同步包
                PacketDistributor.sendToServer(new OpenHydrationConfigPacket());
            }
        }
    }

    /**
     * 注册事件，用于注册按键绑定
     */
    @SubscribeEvent
    public static void registerKeyMappings(RegisterKeyMappingsEvent event) {
        event.register(OPEN_CONFIG);
    }
}
