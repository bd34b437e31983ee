// Stand-in for DataFixerUpper's RecordCodecBuilder: builds a record's codec from its fields, as the mod's records use it.
package com.mojang.serialization.codecs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.datafixers.util.Function7;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;

public final class RecordCodecBuilder<O, F> {
    private final MapCodec<F> field;
    private final Function<O, F> getter;

    public RecordCodecBuilder(MapCodec<F> field, Function<O, F> getter) {
        this.field = field;
        this.getter = getter;
    }

    public static <O> Codec<O> create(Function<Instance<O>, Codec<O>> builder) {
        return builder.apply(new Instance<>());
    }

    private Object read(JsonObject json) {
        return field.read(json);
    }

    @SuppressWarnings("unchecked")
    private void write(JsonObject json, O value) {
        field.write(json, getter.apply(value));
    }

    private static <O> Codec<O> codec(List<RecordCodecBuilder<O, ?>> fields, Function<Object[], O> factory) {
        // Encoding and decoding throw on the first bad field, where DFU gathers errors into a
        // DataResult.
        return Codec.of(value -> {
            JsonObject json = new JsonObject();
            fields.forEach(f -> f.write(json, value));
            return json;
        }, (JsonElement json) -> factory.apply(fields.stream().map(f -> f.read(json.getAsJsonObject())).toArray()));
    }

    /**
     * Only groups of two or seven fields exist here, where DFU's Instance groups one to sixteen.
     */
    public static final class Instance<O> {
        public <A, B> P2<O, A, B> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b) {
            return new P2<>(a, b);
        }

        public <A, B, C, D, E, F, G> P7<O, A, B, C, D, E, F, G> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b,
                RecordCodecBuilder<O, C> c, RecordCodecBuilder<O, D> d, RecordCodecBuilder<O, E> e, RecordCodecBuilder<O, F> f,
                RecordCodecBuilder<O, G> g) {
            return new P7<>(a, b, c, d, e, f, g);
        }
    }

    public record P2<O, A, B>(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b) {
        @SuppressWarnings("unchecked")
        public Codec<O> apply(Instance<O> instance, BiFunction<A, B, O> factory) {
            return codec(List.of(a, b), v -> factory.apply((A) v[0], (B) v[1]));
        }
    }

    public record P7<O, A, B, C, D, E, F, G>(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c,
            RecordCodecBuilder<O, D> d, RecordCodecBuilder<O, E> e, RecordCodecBuilder<O, F> f, RecordCodecBuilder<O, G> g) {
        @SuppressWarnings("unchecked")
        public Codec<O> apply(Instance<O> instance, Function7<A, B, C, D, E, F, G, O> factory) {
            return codec(List.of(a, b, c, d, e, f, g),
                    v -> factory.apply((A) v[0], (B) v[1], (C) v[2], (D) v[3], (E) v[4], (F) v[5], (G) v[6]));
        }
    }
}
