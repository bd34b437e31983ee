// Stand-in for Minecraft 1.21.1's Potions: the water potion.
package net.minecraft.world.item.alchemy;

import net.minecraft.core.Holder;

public class Potions {
    public static final Holder<Potion> WATER = Holder.direct(new Potion("water"));
}
