/*
 * Registers the thirst capability on player entities and looks it up. The provider keeps one
 * PlayerThirst per Player in a synchronized weak map, so every query for the same player reaches
 * the same state. getThirst only asks the player for the capability, which works once register has
 * handled the capability registration event.
 */
package com.dortelio.ynh.foundation.capability;

import com.dortelio.ynh.content.thirst.PlayerThirst;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.capabilities.EntityCapability;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;

/**
 * 能力注册，负责口渴能力的注册和访问工具方法
 */
public class ModCapabilities {

    public static final EntityCapability<IThirst, Void> THIRST_CAPABILITY =
            EntityCapability.createVoid(ResourceLocation.fromNamespaceAndPath("you_need_hydration", "thirst"), IThirst.class);

    // 每个玩家对应一个口渴实例，玩家被回收后自动移除
    private static final Map<Player, PlayerThirst> thirstInstances = Collections.synchronizedMap(new WeakHashMap<>());

    public static void register(RegisterCapabilitiesEvent event) {
        // computeIfAbsent makes repeated queries for one player return a single shared instance
        // instead of building a new PlayerThirst each time.
        event.registerEntity(THIRST_CAPABILITY, EntityType.PLAYER, (player, context) ->
                thirstInstances.computeIfAbsent(player, p -> new PlayerThirst(p))
        );
    }

    /**
     * 获取实体的口渴能力实例
     * 如果实体没有口渴能力则返回null
     *
     * @param player 玩家实体
     * @return 口渴能力实例，如果没有则返回null
     */
    public static IThirst getThirst(Player player) {
        return player.getCapability(THIRST_CAPABILITY);
    }
}
