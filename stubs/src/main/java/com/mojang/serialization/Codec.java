// Stand-in for DataFixerUpper's Codec: turns a value into a gson JsonElement and back.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public interface Codec<T> {
    Codec<Integer> INT = of(JsonPrimitive::new, JsonElement::getAsInt);
    Codec<Boolean> BOOL = of(JsonPrimitive::new, JsonElement::getAsBoolean);
    Codec<String> STRING = of(JsonPrimitive::new, JsonElement::getAsString);

    JsonElement encode(T value);

    /** Reads a value back; throws on malformed input. */
    T decode(JsonElement json);

    static <T> Codec<T> of(Function<? super T, ? extends JsonElement> encoder, Function<JsonElement, ? extends T> decoder) {
        return new Codec<>() {
            @Override
            public JsonElement encode(T value) { return encoder.apply(value); }

            @Override
            public T decode(JsonElement json) { return decoder.apply(json); }
        };
    }

    default <S> Codec<S> xmap(Function<? super T, ? extends S> to, Function<? super S, ? extends T> from) {
        return of(s -> encode(from.apply(s)), json -> to.apply(decode(json)));
    }

    default Codec<List<T>> listOf() {
        return of(list -> {
            JsonArray array = new JsonArray();
            list.forEach(v -> array.add(encode(v)));
            return array;
        }, json -> {
            List<T> list = new ArrayList<>();
            json.getAsJsonArray().forEach(e -> list.add(decode(e)));
            return list;
        });
    }

    default MapCodec<T> fieldOf(String name) {
        return MapCodec.of((value, map) -> map.add(name, encode(value)), map -> {
            // Throws here, where DataFixerUpper's field codec gives an error result instead of
            // throwing.
            if (!map.has(name)) throw new IllegalArgumentException("No key " + name);
            return decode(map.get(name));
        });
    }

    /** A missing key reads as the default; the default is not written. */
    default MapCodec<T> optionalFieldOf(String name, T defaultValue) {
        return MapCodec.of((value, map) -> {
            if (!value.equals(defaultValue)) map.add(name, encode(value));
        }, map -> map.has(name) ? decode(map.get(name)) : defaultValue);
    }
}
