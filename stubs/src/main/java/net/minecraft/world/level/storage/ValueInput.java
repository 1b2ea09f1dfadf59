// Stand-in for Minecraft's ValueInput: reads back the values a ValueOutput wrote into a gson JsonObject.
package net.minecraft.world.level.storage;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import java.util.Optional;

public class ValueInput {
    public final JsonObject json;

    public ValueInput(JsonObject json) { this.json = json; }

    private JsonElement get(String key) {
        JsonElement value = json.get(key);
        return value == null || value.isJsonNull() ? null : value;
    }

    /**
     * Gson does the conversion, so a numeric string reads as its number and an object throws;
     * Minecraft's reader answers empty for a tag that is not numeric.
     */
    public Optional<Integer> getInt(String key) { return Optional.ofNullable(get(key)).map(JsonElement::getAsInt); }

    public int getIntOr(String key, int fallback) { return getInt(key).orElse(fallback); }

    public Optional<Long> getLong(String key) { return Optional.ofNullable(get(key)).map(JsonElement::getAsLong); }

    public long getLongOr(String key, long fallback) { return getLong(key).orElse(fallback); }

    public float getFloatOr(String key, float fallback) { return get(key) == null ? fallback : get(key).getAsFloat(); }

    public double getDoubleOr(String key, double fallback) { return get(key) == null ? fallback : get(key).getAsDouble(); }

    /** Booleans read from NBT come as bytes. */
    public boolean getBooleanOr(String key, boolean fallback) {
        JsonElement value = get(key);
        if (value == null) return fallback;
        return value.getAsJsonPrimitive().isNumber() ? value.getAsInt() != 0 : value.getAsBoolean();
    }

    public Optional<String> getString(String key) { return Optional.ofNullable(get(key)).map(JsonElement::getAsString); }

    public <T> Optional<T> read(String key, Codec<T> codec) {
        JsonElement value = get(key);
        return value == null ? Optional.empty() : Optional.ofNullable(codec.decode(value));
    }
}
