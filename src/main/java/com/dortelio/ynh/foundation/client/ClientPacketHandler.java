/*
 * Applies server-to-client packets on the client. Thirst values go into the local player's
 * capability, config and datapack data go into static client caches, and screens are opened or
 * refreshed. Cache writes happen at once on the calling thread, while screen work is posted with
 * Minecraft.execute to run on the client main thread. So a screen that refreshes itself reads
 * caches that are already updated.
 */
package com.dortelio.ynh.foundation.client;

import com.dortelio.ynh.foundation.capability.IThirst;
import com.dortelio.ynh.foundation.capability.ModCapabilities;
import com.dortelio.ynh.foundation.gui.ConfigSelectionScreen;
import com.dortelio.ynh.foundation.gui.DatapackImportScreen;
import com.dortelio.ynh.foundation.gui.HydrationConfigScreen;
import com.dortelio.ynh.foundation.network.ConfigClientCache;
import com.dortelio.ynh.foundation.network.ConfigProfileListPacket;
import com.dortelio.ynh.foundation.network.DatapackClientCache;
import com.dortelio.ynh.foundation.network.DatapackImportResponsePacket;
import com.dortelio.ynh.foundation.network.DatapackListResponsePacket;
import com.dortelio.ynh.foundation.network.HydrationClientCache;
import com.dortelio.ynh.foundation.network.HydrationConfigSyncPacket;
import com.dortelio.ynh.foundation.network.OpenFolderResponsePacket;
import com.dortelio.ynh.foundation.network.ThirstSyncPacket;

import java.io.File;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;

/**
 * 客户端数据包处理器，处理从服务端接收的各种同步数据包------client-only
 */
public class ClientPacketHandler {

    /**
     * 处理口渴数据同步包
     */
    public static void handleThirstSync(ThirstSyncPacket packet) {
        LocalPlayer player = Minecraft.getInstance().player;
        // If the packet arrives before the local player exists, or the player has no thirst
        // capability, the values are dropped silently.
        if (player != null) {
            IThirst thirst = ModCapabilities.getThirst(player);
            if (thirst != null) {
                // The server's values overwrite the client copy outright; nothing is merged or
                // clamped here.
                thirst.setThirst(packet.thirst());
                thirst.setQuenched(packet.quenched());
                thirst.setExhaustion(packet.exhaustion());
                thirst.setDirtyWater(packet.dirtyWater());
            }
        }
    }

    /**
     * 处理配置同步包
     */
    public static void handleHydrationConfigSync(HydrationConfigSyncPacket packet) {
        // Entries are cached before the screen task is queued, so the screen built later on the
        // main thread can see them.
        HydrationClientCache.setEntries(packet.entries());
        // 如果包中包含活跃配置名称，更新客户端缓存
        if (packet.profileName() != null) {
            ConfigClientCache.setActiveProfileName(packet.profileName());
        }
        // 在主线程创建 Screen 实例
        Minecraft.getInstance().execute(() -> {
            // A null profile name is still handed to the screen; only the active-profile cache
            // update is skipped in that case.
            Minecraft.getInstance().setScreen(new HydrationConfigScreen(packet.profileName()));
        });
    }

    /**
     * 处理打开文件夹响应包
     * 在客户端使用系统默认应用打开文件夹
     */
    public static void handleOpenFolderResponse(OpenFolderResponsePacket packet) {
        // A null path does nothing; a path that is not an existing directory is ignored later,
        // inside the queued task.
        if (packet.folderPath() == null) {
            return;
        }

        // 在主线程执行文件夹打开操作
        Minecraft.getInstance().execute(() -> {
            File folder = new File(packet.folderPath());
            if (folder.exists() && folder.isDirectory()) {
                Util.getPlatform().openFile(folder);
            }
        });
    }

    /**
     * 处理数据包列表响应
     */
    public static void handleDatapackListResponse(DatapackListResponsePacket packet) {
        DatapackClientCache.setDatapacks(packet.datapacks());
        // 刷新 Screen
        Minecraft.getInstance().execute(() -> {
            Screen currentScreen = Minecraft.getInstance().screen;
            // The list is refreshed only while the import screen is showing; otherwise the cache
            // simply holds the data for later.
            if (currentScreen instanceof DatapackImportScreen screen) {
                screen.refreshList();
            }
        });
    }

    /**
     * 处理导入响应
     * 导入成功后跳转到配置选择界面
     */
    public static void handleDatapackImportResponse(DatapackImportResponsePacket packet) {
        Minecraft.getInstance().execute(() -> {
            // On success the player is moved to config selection; on failure the message is shown
            // only if the import screen is still open. A red default text is used when the packet
            // has none, and 0xFF5555 is the RGB text color.
            if (packet.success()) {
                Minecraft.getInstance().setScreen(new ConfigSelectionScreen());
            } else {
                Screen currentScreen = Minecraft.getInstance().screen;
                if (currentScreen instanceof DatapackImportScreen screen) {
                    screen.setMessage(
                            packet.message() != null ? packet.message() : "§c导入失败",
                            0xFF5555
                    );
                }
            }
        });
    }

    /**
     * 处理配置档案列表响应
     */
    public static void handleConfigProfileList(ConfigProfileListPacket packet) {
        // The cache is updated first, so refreshList on the selection screen reads the new names,
        // active profile and profiles.
        ConfigClientCache.setProfileList(packet.profileNames(), packet.activeProfileName(), packet.profiles());
        // 刷新 Screen
        Minecraft.getInstance().execute(() -> {
            Screen currentScreen = Minecraft.getInstance().screen;
            if (currentScreen instanceof ConfigSelectionScreen screen) {
                screen.refreshList();
            }
        });
    }
}
