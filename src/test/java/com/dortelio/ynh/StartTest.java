/*
 * Starts one world with a single folder-pack drink entry and checks what start-up set up: the
 * mod's items, effect and data components, the creative tab, the network payloads, a key mapping
 * and the HUD layer. It also checks that a joining player gets a thirst value of 20 and that the
 * list command prints the pack entry.
 */
package com.dortelio.ynh;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import com.dortelio.ynh.foundation.capability.ModCapabilities;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartTest {

    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(YouNeedHydration.MODID, path);
    }

    @Test
    void startRegistersContentAndListsDataPackEntry(@TempDir Path dir) {
        // The entry file is written before TestGame.start, so the load at start-up already sees
        // it.
        TestGame.writePackFile(dir, "drinks", "you_need_hydration/hydration_items/apple.json",
                "{\"item\": \"minecraft:apple\", \"thirst_restoration\": 3, \"quenched_restoration\": 1}");
        MinecraftServer server = TestGame.start(dir);

        // This list is also compared with the tab contents below, so its order is the order the
        // creative tab must show.
        List<String> items = List.of("dirty_water_bowl", "purified_water_bowl", "purified_water_bottle",
                "leather_kettle", "citrus", "sliced_citrus");
        items.forEach(item -> assertTrue(BuiltInRegistries.ITEM.containsKey(id(item)), item));
        assertTrue(BuiltInRegistries.MOB_EFFECT.containsKey(id("thirst")));
        assertTrue(BuiltInRegistries.DATA_COMPONENT_TYPE.containsKey(id("kettle_data")));
        assertTrue(BuiltInRegistries.DATA_COMPONENT_TYPE.containsKey(id("water_bottle_data")));
        CreativeModeTab hydrationTab = BuiltInRegistries.CREATIVE_MODE_TAB.get(id("hydration_tab"));
        assertEquals("You Need Hydration", hydrationTab.getDisplayName().getString());
        List<String> tab = hydrationTab.getDisplayItems().stream()
                .map(ItemStack::getItem).map(item -> BuiltInRegistries.ITEM.getKey(item).getPath()).toList();
        assertEquals(items, tab);

        // Twelve is the combined count of payload types registered in both directions; adding or
        // dropping one packet type changes it.
        assertEquals(12, PayloadRegistrar.TO_CLIENT.size() + PayloadRegistrar.TO_SERVER.size());
        // 72 is the GLFW key code for H, the key the profile screen tests press to open the
        // screens.
        assertTrue(Minecraft.getInstance().keyMappings.stream().anyMatch(key -> key.getKeyCode() == 72));
        assertTrue(Minecraft.getInstance().gui.layers.containsKey(id("thirst_bar")));
        // A fresh player starts at 20 thirst, which is the full HUD row of ten icons of two points
        // each.
        assertEquals(20, ModCapabilities.getThirst(TestGame.join(server, 4)).getThirst());

        String listed = TestGame.console(server, "hydration list");
        assertTrue(listed.contains("minecraft:apple: Thirst=3, Quenched=1"), listed);
    }
}
