/*
 * Checks the water items on a test server that starts fresh for each test, with player 0 joined.
 * Fills go through click, which sets a block, aims the player at it and uses the held stack.
 * Drinks go through TestGame.use. Purification drops items as entities beside a heat block and
 * ticks the server. Helpers preset thirst and quenched, build kettles with a set drink count and
 * purity, and read tooltips and durability bars. The asserted numbers fix the drink values, the
 * kettle's five drinks and its bar, and the 20-tick purification. They also fix each case where
 * nothing happens.
 */
package com.dortelio.ynh.water;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dortelio.ynh.TestGame;
import com.dortelio.ynh.content.purity.WaterPurity;
import com.dortelio.ynh.content.registry.DataComponentInit;
import com.dortelio.ynh.content.registry.EffectInit;
import com.dortelio.ynh.content.registry.ItemInit;
import com.dortelio.ynh.foundation.capability.IThirst;
import com.dortelio.ynh.foundation.capability.ModCapabilities;
import com.dortelio.ynh.foundation.item.KettleData;
import com.dortelio.ynh.foundation.item.LeatherKettleItem;
import com.dortelio.ynh.foundation.item.WaterBottleData;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WaterTest {
    private static final InteractionHand HAND = InteractionHand.MAIN_HAND;
    private static final BlockPos NEAR = new BlockPos(0, 1, 2);
    private static final BlockState SOURCE = Blocks.WATER.defaultBlockState();
    /**
     * Level 1 makes the water flowing rather than a source, and no container may fill from it.
     */
    private static final BlockState FLOWING = SOURCE.setValue(LiquidBlock.LEVEL, 1);

    @TempDir
    Path dir;
    MinecraftServer server;
    ServerPlayer player;
    Level level;

    @BeforeEach
    void start() {
        server = TestGame.start(dir);
        player = TestGame.join(server, 0);
        level = server.overworld();
    }

    /**
     * The block is set before aiming, so the target holds exactly the wanted state. The held stack
     * is used in place, so callers can read it afterwards, as the kettle test does.
     */
    private static InteractionResult click(Player p, BlockPos pos, BlockState state, ItemStack held) {
        p.level().setBlockAndUpdate(pos, state);
        p.lookAt(pos);
        p.setItemInHand(HAND, held);
        return p.useItemInHand(HAND).getResult();
    }

    private ItemStack drink(ItemStack held) {
        return TestGame.use(server, player, held);
    }

    private IThirst thirst(int thirst, int quenched) {
        IThirst t = ModCapabilities.getThirst(player);
        t.setThirst(thirst);
        t.setQuenched(quenched);
        return t;
    }

    private static void assertThirst(int thirst, int quenched, boolean dirty, IThirst t) {
        assertEquals(List.of(thirst, quenched, dirty), List.of(t.getThirst(), t.getQuenched(), t.isDirtyWater()));
    }

    private int count(Item item) {
        return player.getInventory().countItem(item);
    }

    private static ItemStack kettle(int drinks, WaterPurity purity) {
        ItemStack stack = new ItemStack(ItemInit.LEATHER_KETTLE.get());
        LeatherKettleItem.setData(stack, new KettleData(drinks, purity));
        return stack;
    }

    private static List<String> lines(ItemStack stack) {
        return Screen.getTooltipFromItem(Minecraft.getInstance(), stack).stream().map(Component::getString).toList();
    }

    /**
     * Returns the bar's width and color. Widths 13, 10, 5, 3 and 0 for 5, 4, 2, 1 and 0 drinks
     * match 13 × drinks / 5 rounded, e.g. 1 drink gives 2.6, so 3.
     */
    private static List<Integer> bar(ItemStack stack) {
        return List.of(stack.getItem().getBarWidth(stack), stack.getItem().getBarColor(stack));
    }

    /**
     * The point x + 1.5, 0.5, 0.5 lies inside block (x + 1, 0, 0), one block east of a heat block
     * at (x, 0, 0).
     */
    private ItemEntity dropAt(int x, ItemStack stack) {
        ItemEntity entity = new ItemEntity(level, x + 1.5, 0.5, 0.5, stack);
        level.addFreshEntity(entity);
        return entity;
    }

    @Test
    void j4BowlAtWaterSourceGivesDirtyWaterBowl() {
        // The use reports FAIL yet the fill happens: one of two bowls is spent and one dirty water
        // bowl is added.
        assertEquals(InteractionResult.FAIL, click(player, NEAR, SOURCE, new ItemStack(Items.BOWL, 2)));
        assertEquals(1, count(Items.BOWL));
        assertEquals(1, count(ItemInit.DIRTY_WATER_BOWL.get()));
    }

    @Test
    void j5BottleAtWaterSourceGivesDirtyWaterBottle() {
        // The fill time is stored in the bottle data, so game time is fixed at 77 to compare with
        // createDirty(77).
        level.setGameTime(77);
        assertEquals(InteractionResult.FAIL, click(player, NEAR, SOURCE, new ItemStack(Items.GLASS_BOTTLE, 2)));
        assertEquals(1, count(Items.GLASS_BOTTLE));
        ItemStack bottle = player.getInventory().getItem(1);
        assertTrue(bottle.is(Items.POTION));
        assertTrue(bottle.get(DataComponents.POTION_CONTENTS).is(Potions.WATER));
        assertEquals(WaterBottleData.createDirty(77), bottle.get(DataComponentInit.WATER_BOTTLE_DATA.get()));
    }

    @Test
    void j6DrinksRestoreThirstAndGiveTheContainerBack() {
        // From 6/0 the dirty bowl adds 4 thirst and 2 quenched, sets the dirty flag and gives a
        // 600-tick thirst effect. The stat, the consume trigger and the client copy all update on
        // this single drink.
        IThirst t = thirst(6, 0);
        Item dirty = ItemInit.DIRTY_WATER_BOWL.get();
        assertTrue(drink(new ItemStack(dirty)).is(Items.BOWL));
        assertThirst(10, 2, true, t);
        assertEquals(600, player.getEffect(EffectInit.THIRST).getDuration());
        assertEquals(1, player.getStat(Stats.ITEM_USED.get(dirty)));
        assertEquals(List.of(dirty), player.triggeredConsumes);
        assertEquals(10, ModCapabilities.getThirst(Minecraft.getInstance().player).getThirst());

        // The purified bowl adds 7 and 5 (10 → 17, 2 → 7), clears the dirty flag and removes the
        // effect.
        assertTrue(drink(new ItemStack(ItemInit.PURIFIED_WATER_BOWL.get())).is(Items.BOWL));
        assertThirst(17, 7, false, t);
        assertFalse(player.hasEffect(EffectInit.THIRST));

        thirst(6, 0);
        assertTrue(drink(new ItemStack(ItemInit.PURIFIED_WATER_BOTTLE.get())).is(Items.GLASS_BOTTLE));
        assertThirst(13, 5, false, t);
    }

    @Test
    void j7KettleFillsAtWaterAndGivesOneDrinkAtATime() {
        IThirst t = thirst(0, 0);
        ItemStack kettle = new ItemStack(ItemInit.LEATHER_KETTLE.get());
        assertEquals(List.of("Leather Kettle", "Empty"), lines(kettle));
        // One click at a source fills the empty kettle to five dirty drinks, with the bucket-fill
        // sound and a full 13-wide bar.
        click(player, NEAR, SOURCE, kettle);
        assertEquals(List.of(SoundEvents.BUCKET_FILL), level.playedSounds());
        assertEquals(List.of("Leather Kettle", "Drinks: 5/5", "Dirty water"), lines(kettle));
        assertEquals(List.of(13, 0x55FFFF), bar(kettle));

        // Drinking returns the kettle itself, one drink lighter, instead of a container. A dirty
        // drink adds 4 and 2 and gives the effect, as the bowl does.
        assertEquals(kettle, drink(kettle));
        assertThirst(4, 2, true, t);
        assertTrue(player.hasEffect(EffectInit.THIRST));
        assertEquals(List.of(10, 0x55FFFF), bar(kettle));

        // Purity changes without a refill, so the 4 drinks stay. The purified drink takes 4/2 to
        // 14/10 and clears the flag and the effect.
        LeatherKettleItem.setWaterPurity(kettle, WaterPurity.PURIFIED);
        assertEquals(List.of("Leather Kettle", "Drinks: 4/5", "Purified water"), lines(kettle));
        drink(kettle);
        assertThirst(14, 10, false, t);
        assertFalse(player.hasEffect(EffectInit.THIRST));
        assertEquals(3, LeatherKettleItem.getDrinksLeft(kettle));
    }

    @Test
    void j8CitrusAndSlicedCitrusAddThirst() {
        IThirst t = thirst(10, 0);
        player.getFoodData().setFoodLevel(10);
        // With food at 10, one of two citrus is eaten and 1 stays in hand. Citrus adds 3 and 3,
        // and sliced citrus adds 1 and 1.
        assertTrue(drink(new ItemStack(ItemInit.CITRUS.get(), 2)).is(ItemInit.CITRUS.get()));
        assertEquals(1, count(ItemInit.CITRUS.get()));
        assertThirst(13, 3, false, t);
        drink(new ItemStack(ItemInit.SLICED_CITRUS.get()));
        assertThirst(14, 4, false, t);
    }

    @Test
    void j9DroppedDirtyWaterBesideHeatIsPurifiedEveryTwentyTicks() {
        List<BlockState> heat = List.of(Blocks.FIRE.defaultBlockState(), Blocks.SOUL_FIRE.defaultBlockState(),
                Blocks.CAMPFIRE.defaultBlockState(), Blocks.SOUL_CAMPFIRE.defaultBlockState(),
                Blocks.LAVA.defaultBlockState(), Blocks.MAGMA_BLOCK.defaultBlockState());
        level.setGameTime(100);
        for (int i = 0; i < heat.size(); i++) {
            level.setBlockAndUpdate(new BlockPos(10 * i, 0, 0), heat.get(i));
            // Three dirty bowls, a water bottle and a four-drink dirty kettle land beside each
            // heat block. Nothing changes in 19 ticks, and all are purified on the 20th.
            ItemEntity bowls = dropAt(10 * i, new ItemStack(ItemInit.DIRTY_WATER_BOWL.get(), 3));
            ItemEntity bottle = dropAt(10 * i, TestGame.waterBottle());
            ItemEntity kettle = dropAt(10 * i, kettle(4, WaterPurity.DIRTY));
            TestGame.tick(server, 19);
            assertTrue(bowls.getItem().is(ItemInit.DIRTY_WATER_BOWL.get()));
            assertEquals(WaterPurity.DIRTY, LeatherKettleItem.getWaterPurity(kettle.getItem()));
            TestGame.tick(server, 1);
            String at = heat.get(i).getBlock().toString();
            assertTrue(bowls.getItem().is(ItemInit.PURIFIED_WATER_BOWL.get()), at);
            // The whole stack of 3 is converted at once, and the kettle keeps its 4 drinks while
            // only its purity changes.
            assertEquals(3, bowls.getItem().getCount(), at);
            assertTrue(bottle.getItem().is(ItemInit.PURIFIED_WATER_BOTTLE.get()), at);
            assertEquals(new KettleData(4, WaterPurity.PURIFIED), LeatherKettleItem.getData(kettle.getItem()), at);
        }
    }

    @Test
    void nothingIsFilledFromFlowingFarOrNoWaterNorOnTheClient() {
        Player client = Minecraft.getInstance().player;
        // The same held stack is reused for flowing water, a source at (0, 1, 7) and stone, and
        // must still hold 1 with nothing filled. A client-side click on a source must not fill
        // either.
        for (Item container : List.of(Items.BOWL, Items.GLASS_BOTTLE)) {
            ItemStack held = new ItemStack(container);
            click(player, NEAR, FLOWING, held);
            click(player, new BlockPos(0, 1, 7), SOURCE, held);
            click(player, NEAR, Blocks.STONE.defaultBlockState(), held);
            assertEquals(1, held.getCount(), container.toString());
            assertEquals(0, count(Items.POTION) + count(ItemInit.DIRTY_WATER_BOWL.get()));
            ItemStack clientHeld = new ItemStack(container);
            click(client, NEAR, SOURCE, clientHeld);
            assertEquals(1, clientHeld.getCount(), container.toString());
        }
    }

    @Test
    void fullInventoryDropsFilledAndReturnedContainers() {
        // Slots 1 to 35 hold full stacks of sticks, so every item that needs a new slot is dropped
        // as an entity.
        for (int slot = 1; slot < 36; slot++) {
            player.getInventory().setItem(slot, new ItemStack(Items.STICK, 64));
        }
        click(player, NEAR, SOURCE, new ItemStack(Items.BOWL, 2));
        click(player, NEAR, SOURCE, new ItemStack(Items.GLASS_BOTTLE, 2));
        thirst(6, 0);
        // One of two purified bowls is drunk and 1 stays in hand, while the empty bowl finds no
        // slot and is dropped; a filled bottle is a POTION item.
        assertEquals(1, drink(new ItemStack(ItemInit.PURIFIED_WATER_BOWL.get(), 2)).getCount());
        List<Item> dropped = level.entities().stream().filter(e -> e instanceof ItemEntity)
                .map(e -> ((ItemEntity) e).getItem().getItem()).toList();
        assertEquals(List.of(ItemInit.DIRTY_WATER_BOWL.get(), Items.POTION, Items.BOWL), dropped);
    }

    @Test
    void containerGoesToInventoryBeforeTheLastDrinkAndNeverInCreative() {
        IThirst t = thirst(0, 0);
        Item bowl = ItemInit.PURIFIED_WATER_BOWL.get();
        // In survival, one of two purified bowls is drunk and the empty bowl goes to the
        // inventory.
        assertEquals(1, drink(new ItemStack(bowl, 2)).getCount());
        assertEquals(1, count(Items.BOWL));
        // With instabuild on, the drink still counts (7/5 → 14/10), but the held bowl is not used
        // up and no second empty bowl appears.
        player.getAbilities().instabuild = true;
        ItemStack kept = drink(new ItemStack(bowl));
        assertTrue(kept.is(bowl));
        assertEquals(1, kept.getCount());
        assertEquals(1, count(Items.BOWL));
        assertThirst(14, 10, false, t);
    }

    @Test
    void drinkingAtFullThirstIsRefusedUnlessThePlayerCanEat() {
        player.lookAt(null);
        // With full thirst and full food, both the kettle and the dirty bowl are refused with
        // FAIL, and no use starts.
        for (ItemStack stack : List.of(kettle(5, WaterPurity.DIRTY), new ItemStack(ItemInit.DIRTY_WATER_BOWL.get()))) {
            player.setItemInHand(HAND, stack);
            assertEquals(InteractionResult.FAIL, player.useItemInHand(HAND).getResult(), stack.toString());
            assertFalse(player.isUsingItem());
        }
        // With food at 19, the dirty bowl left in hand by the last pass starts being used, though
        // thirst is still full.
        player.getFoodData().setFoodLevel(19);
        assertEquals(InteractionResult.CONSUME, player.useItemInHand(HAND).getResult());
        assertTrue(player.isUsingItem());
    }

    @Test
    void emptyKettleCannotBeDrunkNorFilledFromFlowingWater() {
        thirst(0, 0);
        ItemStack kettle = kettle(2, WaterPurity.PURIFIED);
        // Two purified drinks go 2 → 1 → 0, with bar widths 5, 3 and 0. The color is orange
        // 0xFFAA00, then red 0xFF5555, and at 0 the tooltip shows Empty again.
        assertEquals(List.of(5, 0xFFAA00), bar(kettle));
        drink(kettle);
        assertEquals(List.of(3, 0xFF5555), bar(kettle));
        drink(kettle);
        assertEquals(List.of(0, 0xFF5555), bar(kettle));
        assertEquals(List.of("Leather Kettle", "Empty"), lines(kettle));
        // Thirst is set back to 0, so nothing here comes from a full bar; the empty kettle at
        // flowing water neither fills nor starts a drink.
        thirst(0, 0);
        assertEquals(InteractionResult.FAIL, click(player, NEAR, FLOWING, kettle));
        assertFalse(player.isUsingItem());
        assertTrue(LeatherKettleItem.isEmpty(kettle));
    }

    @Test
    void unlitCampfireFlowingLavaAndFarFireDoNotPurifyAndPurifiedStaysPurified() {
        List<BlockState> cold = List.of(Blocks.CAMPFIRE.defaultBlockState().setValue(CampfireBlock.LIT, false),
                Blocks.SOUL_CAMPFIRE.defaultBlockState().setValue(CampfireBlock.LIT, false),
                Blocks.LAVA.defaultBlockState().setValue(LiquidBlock.LEVEL, 1));
        for (int i = 0; i < cold.size(); i++) {
            level.setBlockAndUpdate(new BlockPos(10 * i, 0, 0), cold.get(i));
        }
        // The bowl dropped at 30 sits in block (31, 0, 0), and these six fires each lie two blocks
        // from it along one axis, none adjacent.
        List.of(new BlockPos(29, 0, 0), new BlockPos(33, 0, 0), new BlockPos(31, 2, 0), new BlockPos(31, -2, 0),
                new BlockPos(31, 0, 2), new BlockPos(31, 0, -2))
                .forEach(far -> level.setBlockAndUpdate(far, Blocks.FIRE.defaultBlockState()));
        List<ItemEntity> dirty = List.of(0, 10, 20, 30).stream()
                .map(x -> dropAt(x, new ItemStack(ItemInit.DIRTY_WATER_BOWL.get()))).toList();
        ItemEntity purified = dropAt(40, new ItemStack(ItemInit.PURIFIED_WATER_BOTTLE.get(), 2));
        level.setBlockAndUpdate(new BlockPos(40, 0, 0), Blocks.FIRE.defaultBlockState());
        TestGame.tick(server, 20);
        dirty.forEach(e -> assertTrue(e.getItem().is(ItemInit.DIRTY_WATER_BOWL.get()), e.blockPosition().toString()));
        assertTrue(purified.getItem().is(ItemInit.PURIFIED_WATER_BOTTLE.get()));
        assertEquals(2, purified.getItem().getCount());
    }
}
