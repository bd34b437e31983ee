// Stand-in for Minecraft 1.21.1's Player: abilities, inventory and hands, food level, stats, and the block it looks at.
package net.minecraft.world.entity.player;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.stats.Stat;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

public abstract class Player extends LivingEntity {
    private final Abilities abilities = new Abilities();
    private final Inventory inventory = new Inventory();
    private final FoodData foodData = new FoodData();
    private final Map<Stat<?>, Integer> stats = new HashMap<>();
    private final String name;
    private BlockPos lookingAt;

    protected Player(Level level, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
    }

    public abstract boolean hasPermissions(int level);

    @Override
    public Component getName() {
        return Component.literal(name);
    }

    public Abilities getAbilities() {
        return abilities;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public FoodData getFoodData() {
        return foodData;
    }

    @Override
    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelected() : inventory.offhand;
    }

    @Override
    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) {
            inventory.setItem(inventory.selected, stack);
        } else {
            inventory.offhand = stack;
        }
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Blocks every source while invulnerable, whereas Minecraft still lets sources tagged to
        // bypass invulnerability through.
        return !abilities.invulnerable && super.hurt(source, amount);
    }

    public boolean canEat(boolean canAlwaysEat) {
        return abilities.invulnerable || canAlwaysEat || foodData.needsFood();
    }

    @Override
    public ItemStack eat(Level level, ItemStack stack, FoodProperties food) {
        foodData.eat(food);
        return abilities.instabuild ? stack : super.eat(level, stack, food);
    }

    public void awardStat(Stat<?> stat) {
        stats.merge(stat, 1, Integer::sum);
    }

    /** Stand-in: how often a stat was awarded. */
    public int getStat(Stat<?> stat) {
        return stats.getOrDefault(stat, 0);
    }

    /** Stand-in: aims the player at a block, or at nothing with null. */
    public void lookAt(BlockPos pos) {
        this.lookingAt = pos;
    }

    /** Hits the aimed block within range; fluids only count when asked for, air never does. */
    public HitResult pick(double range, float partialTick, boolean includeFluids) {
        if (lookingAt != null) {
            var state = level().getBlockState(lookingAt);
            double dx = lookingAt.getX() + 0.5 - getX();
            // The eye is fixed at 1.62 above the feet, where Minecraft takes the eye height from
            // the current pose, such as crouching or swimming.
            double dy = lookingAt.getY() + 0.5 - (getY() + 1.62);
            double dz = lookingAt.getZ() + 0.5 - getZ();
            boolean fluid = state.getFluidState().getType() != Fluids.EMPTY;
            if (!state.isAir() && (includeFluids || !fluid) && Math.sqrt(dx * dx + dy * dy + dz * dz) <= range) {
                return new BlockHitResult(lookingAt, false);
            }
        }
        // A miss here carries the player's own block position, whereas Minecraft's miss result
        // points at the end of the ray.
        return new BlockHitResult(blockPosition(), true);
    }

    public ItemEntity drop(ItemStack stack, boolean includeThrowerName) {
        if (stack.isEmpty()) {
            return null;
        }
        // Gives the dropped entity no throw motion, pickup delay or thrower, all of which
        // Minecraft's drop sets.
        ItemEntity entity = new ItemEntity(level(), getX(), getY() + 1.3, getZ(), stack);
        level().addFreshEntity(entity);
        return entity;
    }

    /** Stand-in for a right-click with the item in hand: the interact event, then the item's use unless cancelled. */
    public InteractionResultHolder<ItemStack> useItemInHand(InteractionHand hand) {
        var event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(this, hand));
        if (event.isCanceled()) {
            return InteractionResultHolder.fail(getItemInHand(hand));
        }
        ItemStack stack = getItemInHand(hand);
        InteractionResultHolder<ItemStack> result = stack.getItem().use(level(), this, hand);
        setItemInHand(hand, result.getObject());
        return result;
    }
}
