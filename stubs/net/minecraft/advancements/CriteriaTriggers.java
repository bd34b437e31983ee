// Stand-in for Minecraft 1.21.1's CriteriaTriggers: the consume-item trigger, which records each trigger on the player.
package net.minecraft.advancements;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public class CriteriaTriggers {
    public static final ConsumeItemTrigger CONSUME_ITEM = new ConsumeItemTrigger();

    public static class ConsumeItemTrigger {
        public void trigger(ServerPlayer player, ItemStack stack) {
            player.triggeredConsumes.add(stack.getItem());
        }
    }
}
