/*
 * Makes a drinkable item whose thirst and quenched gains come from one fixed water purity. The use
 * method gates drinking and starts the drink animation. When drinking ends, finishUsingItem (on
 * the server only) applies the gain, sets or clears the dirty-water state and thirst effect,
 * records stats and syncs thirst to the client. It then gives back the container item if one is
 * set.
 */
package com.dortelio.ynh.foundation.item;

import com.dortelio.ynh.content.purity.WaterPurity;
import com.dortelio.ynh.content.registry.EffectInit;
import com.dortelio.ynh.foundation.capability.IThirst;
import com.dortelio.ynh.foundation.capability.ModCapabilities;
import com.dortelio.ynh.foundation.data.ThirstTooltip;
import com.dortelio.ynh.foundation.network.ThirstSyncPacket;

import java.util.Optional;

import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

public class DrinkableItem extends Item {

    /**
     * Item handed back after drinking; when null, no container is given and the base Item result
     * is used.
     */
    private final Item container;
    private final WaterPurity waterPurity;

    public DrinkableItem(Properties properties, Item container, WaterPurity waterPurity) {
        super(properties);
        this.container = container;
        this.waterPurity = waterPurity;
    }

    @Override
    public Optional<TooltipComponent> getTooltipImage(ItemStack stack) {
        // The tooltip's dirty flag is true only for DIRTY purity.
        return Optional.of(new ThirstTooltip(
                waterPurity.getThirstRestoration(),
                waterPurity.getQuenchedRestoration(),
                waterPurity == WaterPurity.DIRTY
        ));
    }

    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity livingEntity) {
        // Non-player entities get no thirst change and no container.
        Player player = livingEntity instanceof Player ? (Player) livingEntity : null;

        if (!level.isClientSide && player != null) {
            IThirst thirst = ModCapabilities.getThirst(player);
            if (thirst != null) {
                int thirstRestored = waterPurity.getThirstRestoration();
                int quenchedValue = waterPurity.getQuenchedRestoration();

                thirst.drink(thirstRestored, quenchedValue);

                // Dirty water marks the thirst state as dirty and adds a 600-tick (30-second)
                // thirst effect; any other purity clears both.
                if (waterPurity == WaterPurity.DIRTY) {
                    thirst.setDirtyWater(true);
                    player.addEffect(new MobEffectInstance(EffectInit.THIRST, 600, 0, false, true));
                } else {
                    thirst.setDirtyWater(false);
                    player.removeEffect(EffectInit.THIRST);
                }

                player.awardStat(Stats.ITEM_USED.get(this));

                // The advancement trigger and the client sync both need a ServerPlayer, so they
                // run only after this cast succeeds.
                if (player instanceof ServerPlayer serverPlayer) {
                    CriteriaTriggers.CONSUME_ITEM.trigger(serverPlayer, stack);
                    ThirstSyncPacket.sendToClient(serverPlayer);
                }
            }
        }

        // Creative players (instabuild) keep the stack unchanged and fall through to the base Item
        // result.
        if (player != null && container != null) {
            if (!player.getAbilities().instabuild) {
                ItemStack containerStack = new ItemStack(container);
                // A single drink is replaced outright by the container. With more than one, one is
                // removed and the container goes into the inventory, or is dropped at the player
                // if the inventory has no room.
                if (stack.getCount() == 1) {
                    return containerStack;
                } else {
                    if (!player.getInventory().add(containerStack)) {
                        player.drop(containerStack, false);
                    }
                    stack.shrink(1);
                    return stack;
                }
            }
        }

        return super.finishUsingItem(stack, level, livingEntity);
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        // Drinking takes 32 ticks before finishUsingItem runs.
        return 32;
    }

    @Override
    public UseAnim getUseAnimation(ItemStack stack) {
        return UseAnim.DRINK;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack itemstack = player.getItemInHand(hand);

        var thirst = ModCapabilities.getThirst(player);
        // Drinking is allowed below 20 thirst; otherwise it falls back to whether the player could
        // eat. For example, full thirst with full hunger fails, while full thirst with hunger
        // below full still starts drinking.
        boolean canDrink = thirst != null && thirst.getThirst() < 20;

        if (!canDrink && !player.canEat(false)) {
            return InteractionResultHolder.fail(itemstack);
        } else {
            player.startUsingItem(hand);
            return InteractionResultHolder.consume(itemstack);
        }
    }

    public WaterPurity getWaterPurity() {
        return waterPurity;
    }
}
