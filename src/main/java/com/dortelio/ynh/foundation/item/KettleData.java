/*
 * Holds a kettle's remaining drinks and water purity as an immutable value. It has one codec for
 * saved data and one for network transfer, and both store purity as its integer id.
 */
package com.dortelio.ynh.foundation.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.dortelio.ynh.content.purity.WaterPurity;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public record KettleData(int drinksLeft, WaterPurity purity) {

    public static final Codec<KettleData> CODEC = RecordCodecBuilder.create(instance ->
            instance.group(
                    Codec.INT.fieldOf("drinks_left").forGetter(KettleData::drinksLeft),
                    Codec.INT.fieldOf("purity").forGetter(data -> data.purity().getId())
            ).apply(instance, (drinks, purityId) -> new KettleData(drinks, WaterPurity.getById(purityId)))
    );

    /**
     * Writes drinks left and then the purity id; the reader takes them in the same order, so the
     * two sides must stay aligned.
     */
    public static final StreamCodec<FriendlyByteBuf, KettleData> STREAM_CODEC = StreamCodec.of(
            (buf, data) -> {
                buf.writeInt(data.drinksLeft());
                buf.writeInt(data.purity().getId());
            },
            buf -> new KettleData(buf.readInt(), WaterPurity.getById(buf.readInt()))
    );

    public static final int MAX_DRINKS = 5;

    /**
     * Clamps into 0 to MAX_DRINKS, so 0 minus 1 gives 0 and 7 gives 5. The constructor and the
     * codecs do not clamp.
     */
    public KettleData withDrinksLeft(int newDrinksLeft) {
        return new KettleData(Math.max(0, Math.min(newDrinksLeft, MAX_DRINKS)), this.purity);
    }

    public KettleData withPurity(WaterPurity newPurity) {
        return new KettleData(this.drinksLeft, newPurity);
    }

    public boolean isEmpty() {
        return drinksLeft <= 0;
    }

    public boolean isFull() {
        return drinksLeft >= MAX_DRINKS;
    }

    /**
     * An empty kettle still carries DIRTY purity, which is also what refilling from water sets.
     */
    public static KettleData empty() {
        return new KettleData(0, WaterPurity.DIRTY);
    }

    public static KettleData fullDirty() {
        return new KettleData(MAX_DRINKS, WaterPurity.DIRTY);
    }

    public static KettleData fullPurified() {
        return new KettleData(MAX_DRINKS, WaterPurity.PURIFIED);
    }
}
