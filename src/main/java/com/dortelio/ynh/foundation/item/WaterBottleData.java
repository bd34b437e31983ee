package com.dortelio.ynh.foundation.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * Water bottle component that tracks its creation time and whether the water
 * is "dirty"; a clean bottle becomes due to turn dirty 100 ticks after creation.
 */
public record WaterBottleData(
    long creationTime,
    boolean isDirty
) {
    /**
     * These keys are what saved stacks store. Renaming them stops older saved bottles from
     * decoding.
     */
    public static final Codec<WaterBottleData> CODEC = RecordCodecBuilder.create(instance ->
        instance.group(
            Codec.LONG.fieldOf("creation_time").forGetter(WaterBottleData::creationTime),
            Codec.BOOL.fieldOf("is_dirty").forGetter(WaterBottleData::isDirty)
        ).apply(instance, WaterBottleData::new)
    );

    /**
     * Field order must match the record constructor. VAR_LONG keeps small game times short on the
     * wire.
     */
    public static final StreamCodec<ByteBuf, WaterBottleData> STREAM_CODEC = StreamCodec.composite(
        ByteBufCodecs.VAR_LONG, WaterBottleData::creationTime,
        ByteBufCodecs.BOOL, WaterBottleData::isDirty,
        WaterBottleData::new
    );

    /**
     * Creates a new WaterBottleData with the given game time and not dirty.
     */
    public static WaterBottleData create(long gameTime) {
        return new WaterBottleData(gameTime, false);
    }

    /**
     * Creates a new WaterBottleData that is already dirty.
     */
    public static WaterBottleData createDirty(long gameTime) {
        return new WaterBottleData(gameTime, true);
    }

    /**
     * Checks if enough time has elapsed for the bottle to become dirty.
     * Returns true if currentTime is at least 100 ticks after creation and not already dirty.
     */
    public boolean shouldBecomeDirty(long currentGameTime) {
        // For a bottle created at 1000: at 1099 the gap is 99, giving false; at 1100 it gives
        // true. An already-dirty bottle or an earlier current time always gives false.
        return !isDirty && (currentGameTime - creationTime) >= 100;
    }

    /**
     * Returns a new WaterBottleData with the given dirty flag.
     */
    public WaterBottleData withDirty(boolean dirty) {
        // Keeps creationTime, so the 100-tick window is not restarted.
        return new WaterBottleData(this.creationTime, dirty);
    }
}
