// Stand-in for Minecraft's StringRepresentable: a value with a stable serialized name, and its enum codec.
package net.minecraft.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.Codec;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

public interface StringRepresentable {
    String getSerializedName();

    static <E extends Enum<E> & StringRepresentable> EnumCodec<E> fromEnum(Supplier<E[]> values) { return new EnumCodec<>(values.get()); }

    /** Written as the serialized name; an unknown name fails to decode. */
    class EnumCodec<E extends Enum<E> & StringRepresentable> implements Codec<E> {
        private final Map<String, E> byName = new LinkedHashMap<>();

        EnumCodec(E[] values) {
            for (E e : values) byName.put(e.getSerializedName(), e);
        }

        public E byName(String name) { return byName.get(name); }

        @Override
        public JsonElement encode(E value) { return new JsonPrimitive(value.getSerializedName()); }

        @Override
        public E decode(JsonElement json) {
            E value = byName.get(json.getAsString());
            if (value == null) throw new IllegalArgumentException("Unknown element name: " + json.getAsString());
            return value;
        }
    }
}
