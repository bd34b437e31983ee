/*
 * Makes a single-stack refillable kettle whose contents live in a KettleData component on the
 * stack. Using it while looking at a water source block refills it to full dirty water; otherwise
 * use starts drinking if drinks are left. When drinking ends, finishUsingItem applies purity-based
 * thirst gains, the dirty-water state and effect, stats and client sync on the server, then
 * removes one drink. The tooltip, hover text and item bar all read the same component through
 * getData.
 */
package com.dortelio.ynh.foundation.item;

import com.dortelio.ynh.content.purity.WaterPurity;
import com.dortelio.ynh.content.registry.DataComponentInit;
import com.dortelio.ynh.content.registry.EffectInit;
import com.dortelio.ynh.foundation.capability.IThirst;
import com.dortelio.ynh.foundation.capability.ModCapabilities;
import com.dortelio.ynh.foundation.data.ThirstTooltip;
import com.dortelio.ynh.foundation.network.ThirstSyncPacket;

import java.util.List;
import java.util.Optional;

import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

public class LeatherKettleItem extends Item {

    /**
     * Fixed gains per drink: dirty water restores 4 thirst and 2 quenched, purified water 10 and
     * 8.
     */
    private static final int THIRST_RESTORE_DIRTY = 4;
    private static final int QUENCHED_RESTORE_DIRTY = 2;

    private static final int THIRST_RESTORE_PURIFIED = 10;
    private static final int QUENCHED_RESTORE_PURIFIED = 8;

    public LeatherKettleItem(Properties properties) {
        // stacksTo(1) keeps each kettle on its own, so the component and the in-place drink count
        // belong to a single item.
        super(properties.stacksTo(1));
    }

    /**
     * A stack without the component reads as an empty kettle, so callers never get null.
     */
    public static KettleData getData(ItemStack stack) {
        KettleData data = stack.get(DataComponentInit.KETTLE_DATA.get());
        return data != null ? data : KettleData.empty();
    }

    public static void setData(ItemStack stack, KettleData data) {
        stack.set(DataComponentInit.KETTLE_DATA.get(), data);
    }

    public static int getDrinksLeft(ItemStack stack) {
        return getData(stack).drinksLeft();
    }

    /**
     * Each setter reads, changes and writes back: KettleData is immutable, so a new value is built
     * and stored on the stack, with drinks clamped by withDrinksLeft.
     */
    public static void setDrinksLeft(ItemStack stack, int drinks) {
        setData(stack, getData(stack).withDrinksLeft(drinks));
    }

    public static WaterPurity getWaterPurity(ItemStack stack) {
        return getData(stack).purity();
    }

    public static void setWaterPurity(ItemStack stack, WaterPurity purity) {
        setData(stack, getData(stack).withPurity(purity));
    }

    public static boolean isEmpty(ItemStack stack) {
        return getData(stack).isEmpty();
    }

    public static boolean isFull(ItemStack stack) {
        return getData(stack).isFull();
    }

    @Override
    public Optional<TooltipComponent> getTooltipImage(ItemStack stack) {
        KettleData data = getData(stack);

        // Empty kettles show no thirst tooltip image; any purity other than PURIFIED is shown with
        // the dirty values and the dirty flag.
        if (data.drinksLeft() > 0) {
            boolean isPurified = data.purity() == WaterPurity.PURIFIED;
            int thirstValue = isPurified ? THIRST_RESTORE_PURIFIED : THIRST_RESTORE_DIRTY;
            int quenchedValue = isPurified ? QUENCHED_RESTORE_PURIFIED : QUENCHED_RESTORE_DIRTY;
            return Optional.of(new ThirstTooltip(thirstValue, quenchedValue, !isPurified));
        }
        return Optional.empty();
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltipComponents, TooltipFlag tooltipFlag) {
        super.appendHoverText(stack, context, tooltipComponents, tooltipFlag);

        KettleData data = getData(stack);
        int drinksLeft = data.drinksLeft();
        WaterPurity purity = data.purity();

        if (drinksLeft > 0) {
            // Shows the count against the maximum, for example 3 and 5.
            tooltipComponents.add(Component.translatable("tooltip.you_need_hydration.kettle_drinks", drinksLeft, KettleData.MAX_DRINKS));
            if (purity == WaterPurity.DIRTY) {
                tooltipComponents.add(Component.translatable("tooltip.you_need_hydration.water_dirty"));
            } else {
                tooltipComponents.add(Component.translatable("tooltip.you_need_hydration.water_purified"));
            }
        } else {
            tooltipComponents.add(Component.translatable("tooltip.you_need_hydration.kettle_empty"));
        }
    }

    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity livingEntity) {
        Player player = livingEntity instanceof Player ? (Player) livingEntity : null;

        if (!level.isClientSide && player != null) {
            IThirst thirst = ModCapabilities.getThirst(player);
            if (thirst != null) {
                KettleData data = getData(stack);
                WaterPurity purity = data.purity();

                // Only PURIFIED gets the higher gains; every other purity gets the dirty amounts.
                int thirstRestore = purity == WaterPurity.PURIFIED ? THIRST_RESTORE_PURIFIED : THIRST_RESTORE_DIRTY;
                int quenchedRestore = purity == WaterPurity.PURIFIED ? QUENCHED_RESTORE_PURIFIED : QUENCHED_RESTORE_DIRTY;

                thirst.drink(thirstRestore, quenchedRestore);

                // Dirty water sets the dirty state and a 600-tick thirst effect; otherwise both
                // are cleared.
                if (purity == WaterPurity.DIRTY) {
                    thirst.setDirtyWater(true);
                    player.addEffect(new MobEffectInstance(EffectInit.THIRST, 600, 0, false, true));
                } else {
                    thirst.setDirtyWater(false);
                    player.removeEffect(EffectInit.THIRST);
                }

                player.awardStat(Stats.ITEM_USED.get(this));

                if (player instanceof ServerPlayer serverPlayer) {
                    CriteriaTriggers.CONSUME_ITEM.trigger(serverPlayer, stack);
                    ThirstSyncPacket.sendToClient(serverPlayer);
                }
            }

            // One drink is removed on every server-side finish by a player, even when no thirst
            // capability was found; clamping keeps the count at 0 or above.
            setDrinksLeft(stack, getDrinksLeft(stack) - 1);
        }

        // The kettle itself is never consumed; the same stack comes back with its updated
        // component.
        return stack;
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        return 32;
    }

    @Override
    public UseAnim getUseAnimation(ItemStack stack) {
        return UseAnim.DRINK;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);

        // Picks up to 5 blocks along the look direction with fluids included, so water surfaces
        // can be hit.
        HitResult hitResult = player.pick(5.0D, 0.0F, true);
        if (hitResult.getType() == HitResult.Type.BLOCK) {
            BlockPos blockPos = ((BlockHitResult)hitResult).getBlockPos();
            BlockState blockState = level.getBlockState(blockPos);

            // Refilling is checked before emptiness, so looking at water always refills to five
            // dirty drinks and replaces any purified water left. The server sets the data and
            // plays the fill sound, and sidedSuccess reports success on both sides.
            if (isWaterSource(level, blockPos, blockState)) {
                if (!level.isClientSide) {
                    setData(stack, KettleData.fullDirty());
                    level.playSound(null, player.getX(), player.getY(), player.getZ(),
                            SoundEvents.BUCKET_FILL, SoundSource.PLAYERS, 1.0F, 1.0F);
                }
                return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
            }
        }

        // With no drinks and no water target there is nothing to do.
        if (isEmpty(stack)) {
            return InteractionResultHolder.fail(stack);
        }

        var thirst = ModCapabilities.getThirst(player);
        // Same gate as the other drinks: allowed below 20 thirst, or when the player could still
        // eat.
        boolean canDrink = thirst != null && thirst.getThirst() < 20;

        if (!canDrink && !player.canEat(false)) {
            return InteractionResultHolder.fail(stack);
        } else {
            player.startUsingItem(hand);
            return InteractionResultHolder.consume(stack);
        }
    }

    private boolean isWaterSource(Level level, BlockPos pos, BlockState state) {
        // Only source water counts, not flowing water. Because the fluid comes from the block
        // state, a waterlogged block's source water also qualifies.
        if (state.getFluidState().isSource() &&
                state.getFluidState().getType().isSame(Fluids.WATER)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isBarVisible(ItemStack stack) {
        // The bar shows for every kettle, empty ones included.
        return true;
    }

    @Override
    public int getBarWidth(ItemStack stack) {
        int drinksLeft = getDrinksLeft(stack);
        // Scales drinks onto the 13-pixel bar: 3 drinks give 3/5*13 = 7.8, rounded to 8, and 0
        // drinks give 0.
        return Math.round(drinksLeft / (float) KettleData.MAX_DRINKS * 13.0F);
    }

    @Override
    public int getBarColor(ItemStack stack) {
        int drinksLeft = getDrinksLeft(stack);
        // Three bands: 0 or 1 drinks, 2 drinks, and 3 or more each get their own colour.
        if (drinksLeft <= 1) return 0xFF5555;
        if (drinksLeft <= 2) return 0xFFAA00;
        return 0x55FFFF;
    }
}
