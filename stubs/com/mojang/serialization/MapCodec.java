// Stand-in for DataFixerUpper's MapCodec: one named field of a JSON object, required or with a default.
package com.mojang.serialization;

import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.function.Function;

public final class MapCodec<A> {
    private final String name;
    private final Codec<A> codec;
    private final A defaultValue;
    private final boolean optional;

    MapCodec(String name, Codec<A> codec, A defaultValue, boolean optional) {
        this.name = name;
        this.codec = codec;
        this.defaultValue = defaultValue;
        this.optional = optional;
    }

    public A read(JsonObject json) {
        if (!json.has(name)) {
            if (optional) {
                return defaultValue;
            }
            // DFU reports a missing required field as a DataResult error; this stub throws
            // instead.
            throw new IllegalArgumentException("No key " + name + " in " + json);
        }
        return codec.decode(json.get(name));
    }

    public void write(JsonObject json, A value) {
        json.add(name, codec.encode(value));
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(this, getter);
    }
}
