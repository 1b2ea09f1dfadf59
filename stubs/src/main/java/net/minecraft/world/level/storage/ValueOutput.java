// Stand-in for Minecraft's ValueOutput: saved values written into a gson JsonObject (read back by ValueInput).
package net.minecraft.world.level.storage;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;

public class ValueOutput {
    public final JsonObject json;

    public ValueOutput() { this(new JsonObject()); }

    public ValueOutput(JsonObject json) { this.json = json; }

    public void putInt(String key, int value) { json.addProperty(key, value); }

    public void putLong(String key, long value) { json.addProperty(key, value); }

    public void putFloat(String key, float value) { json.addProperty(key, value); }

    public void putDouble(String key, double value) { json.addProperty(key, value); }

    /**
     * This is written as a JSON boolean, where Minecraft stores a byte; getBooleanOr in ValueInput
     * reads either.
     */
    public void putBoolean(String key, boolean value) { json.addProperty(key, value); }

    public void putString(String key, String value) { json.addProperty(key, value); }

    public <T> void store(String key, Codec<T> codec, T value) { json.add(key, codec.encode(value)); }

}
