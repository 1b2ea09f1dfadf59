// Stand-in for DataFixerUpper's MapCodec: reads and writes a value as fields of a gson JsonObject.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.function.BiConsumer;
import java.util.function.Function;

public interface MapCodec<T> {
    /**
     * Unlike DataFixerUpper's MapCodec, which works through DynamicOps and returns a DataResult,
     * this stub writes straight into a gson JsonObject and decode returns the value itself, with
     * nothing to carry an error.
     */
    void encode(T value, JsonObject map);

    T decode(JsonObject map);

    static <T> MapCodec<T> of(BiConsumer<? super T, JsonObject> encoder, Function<JsonObject, ? extends T> decoder) {
        return new MapCodec<>() {
            @Override
            public void encode(T value, JsonObject map) { encoder.accept(value, map); }

            @Override
            public T decode(JsonObject map) { return decoder.apply(map); }
        };
    }

    /** Writes nothing and always reads the one value. */
    static <T> MapCodec<T> unit(T value) { return of((v, map) -> {}, map -> value); }

    default <O> RecordCodecBuilder<O, T> forGetter(Function<O, T> getter) { return new RecordCodecBuilder<>(this, getter); }

    default Codec<T> codec() {
        return Codec.of(value -> {
            JsonObject map = new JsonObject();
            encode(value, map);
            return map;
        }, (JsonElement json) -> decode(json.getAsJsonObject()));
    }
}
