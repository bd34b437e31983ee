/*
 * Describes how much thirst and quenched value one item restores, along with its dirty, enabled
 * and thirst-effect settings, and reads or writes all of it from data through a record codec. The
 * effect duration is kept in seconds and converted to game ticks on request.
 */
package com.dortelio.ynh.foundation.hydration;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.resources.ResourceLocation;

public record HydrationEntry(
        ResourceLocation itemId,
        int thirstRestoration,
        int quenchedRestoration,
        boolean isDirty,
        boolean enabled,
        int thirstEffectDuration,
        boolean causesThirstEffect
) {

    public static final int DEFAULT_EFFECT_DURATION = 30;

    /**
     * Only item, thirst_restoration and quenched_restoration are required. A missing is_dirty or
     * causes_thirst_effect reads as false, a missing enabled reads as true, and a missing
     * thirst_effect_duration reads as 30 seconds.
     */
    public static final Codec<HydrationEntry> CODEC = RecordCodecBuilder.create(instance ->
            instance.group(
                    ResourceLocation.CODEC.fieldOf("item").forGetter(HydrationEntry::itemId),
                    Codec.INT.fieldOf("thirst_restoration").forGetter(HydrationEntry::thirstRestoration),
                    Codec.INT.fieldOf("quenched_restoration").forGetter(HydrationEntry::quenchedRestoration),
                    Codec.BOOL.optionalFieldOf("is_dirty", false).forGetter(HydrationEntry::isDirty),
                    Codec.BOOL.optionalFieldOf("enabled", true).forGetter(HydrationEntry::enabled),
                    Codec.INT.optionalFieldOf("thirst_effect_duration", DEFAULT_EFFECT_DURATION).forGetter(HydrationEntry::thirstEffectDuration),
                    Codec.BOOL.optionalFieldOf("causes_thirst_effect", false).forGetter(HydrationEntry::causesThirstEffect)
            ).apply(instance, HydrationEntry::new)
    );

    /**
     * Returns a copy with only the enabled flag changed, since record fields cannot be reassigned.
     */
    public HydrationEntry withEnabled(boolean enabled) {
        return new HydrationEntry(itemId, thirstRestoration, quenchedRestoration, isDirty, enabled, thirstEffectDuration, causesThirstEffect);
    }

    /**
     * Converts seconds to ticks at 20 per second, so the default 30 gives 600.
     */
    public int getEffectDurationTicks() {
        return thirstEffectDuration * 20;
    }

    public boolean shouldApplyThirstEffect() {
        return causesThirstEffect;
    }
}
