/*
 * Declares every item of the mod in one deferred register: three drinkable water containers, a
 * leather kettle and two citrus foods. Each water item pairs a vanilla container item with a
 * WaterPurity grade. The citrus items combine vanilla food properties with two extra integers
 * passed to HydratingFoodItem.
 */
package com.dortelio.ynh.content.registry;

import com.dortelio.ynh.YouNeedHydration;
import com.dortelio.ynh.content.purity.WaterPurity;
import com.dortelio.ynh.foundation.item.DrinkableItem;
import com.dortelio.ynh.foundation.item.HydratingFoodItem;
import com.dortelio.ynh.foundation.item.LeatherKettleItem;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ItemInit {
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(Registries.ITEM, YouNeedHydration.MODID);

    /**
     * Only the dirty bowl is fire resistant; both bowls stack to 16, while the bottle stacks to
     * 64.
     */
    public static final DeferredHolder<Item, DrinkableItem> DIRTY_WATER_BOWL =
            ITEMS.register("dirty_water_bowl", () -> new DrinkableItem(
                    new Item.Properties().stacksTo(16).fireResistant(),
                    Items.BOWL,
                    WaterPurity.DIRTY));

    public static final DeferredHolder<Item, DrinkableItem> PURIFIED_WATER_BOWL =
            ITEMS.register("purified_water_bowl", () -> new DrinkableItem(
                    new Item.Properties().stacksTo(16),
                    Items.BOWL,
                    WaterPurity.PURIFIED));

    /**
     * Carries the same PURIFIED grade as the purified bowl, differing here only in its container
     * item and stack size.
     */
    public static final DeferredHolder<Item, DrinkableItem> PURIFIED_WATER_BOTTLE =
            ITEMS.register("purified_water_bottle", () -> new DrinkableItem(
                    new Item.Properties().stacksTo(64),
                    Items.GLASS_BOTTLE,
                    WaterPurity.PURIFIED));

    public static final DeferredHolder<Item, LeatherKettleItem> LEATHER_KETTLE =
            ITEMS.register("leather_kettle", () -> new LeatherKettleItem(new Item.Properties()));

    /**
     * Full citrus has nutrition 3, saturation modifier 0.3, and 3, 3 passed to HydratingFoodItem;
     * the sliced form below scales these to 1, 0.1 and 1, 1.
     */
    public static final DeferredHolder<Item, HydratingFoodItem> CITRUS =
            ITEMS.register("citrus", () -> new HydratingFoodItem(
                    new Item.Properties().food(new FoodProperties.Builder()
                            .nutrition(3)
                            .saturationModifier(0.3f)
                            .build()),
                    3, 3));

    public static final DeferredHolder<Item, HydratingFoodItem> SLICED_CITRUS =
            ITEMS.register("sliced_citrus", () -> new HydratingFoodItem(
                    new Item.Properties().food(new FoodProperties.Builder()
                            .nutrition(1)
                            .saturationModifier(0.1f)
                            .build()),
                    1, 1));
}
