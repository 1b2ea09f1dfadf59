// Stand-in for Minecraft's ComponentSerialization: a Component as JSON ({"text"} or {"translate", "with"}, style, "extra").
package net.minecraft.network.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;

public final class ComponentSerialization {
    public static final Codec<Component> CODEC = Codec.of(ComponentSerialization::write, ComponentSerialization::read);

    /**
     * This always writes an object, whereas Minecraft writes an unstyled literal with no siblings
     * as a bare string.
     */
    private static JsonElement write(Component c) {
        JsonObject json = new JsonObject();
        MutableComponent m = (MutableComponent) c;
        if (m.getKey() == null) json.addProperty("text", m.getText());
        else {
            json.addProperty("translate", m.getKey());
            JsonArray with = new JsonArray();
            for (Object arg : m.getArgs()) with.add(write(arg instanceof Component a ? a : Component.literal(String.valueOf(arg))));
            if (!with.isEmpty()) json.add("with", with);
        }
        Style s = m.getStyle();
        // Colour is written and read as an int here, whereas Minecraft uses a name or a "#RRGGBB"
        // string.
        if (s.color() != null) json.addProperty("color", s.color());
        if (s.bold() != null) json.addProperty("bold", s.bold());
        if (s.italic() != null) json.addProperty("italic", s.italic());
        if (s.underlined() != null) json.addProperty("underlined", s.underlined());
        if (s.strikethrough() != null) json.addProperty("strikethrough", s.strikethrough());
        if (s.obfuscated() != null) json.addProperty("obfuscated", s.obfuscated());
        if (!m.getSiblings().isEmpty()) {
            JsonArray extra = new JsonArray();
            m.getSiblings().forEach(sibling -> extra.add(write(sibling)));
            json.add("extra", extra);
        }
        return json;
    }

    private static Component read(JsonElement element) {
        if (element.isJsonPrimitive()) return Component.literal(element.getAsString());
        // A JSON array throws here, whereas Minecraft reads it as the first element with the rest
        // appended.
        JsonObject json = element.getAsJsonObject();
        MutableComponent m;
        if (json.has("translate")) {
            JsonArray with = json.has("with") ? json.getAsJsonArray("with") : new JsonArray();
            Object[] args = new Object[with.size()];
            for (int i = 0; i < args.length; i++) args[i] = read(with.get(i));
            m = Component.translatable(json.get("translate").getAsString(), args);
        } else m = Component.literal(json.get("text").getAsString());
        m.setStyle(new Style(json.has("color") ? json.get("color").getAsInt() : null, flag(json, "bold"), flag(json, "italic"),
                flag(json, "underlined"), flag(json, "strikethrough"), flag(json, "obfuscated")));
        if (json.has("extra")) json.getAsJsonArray("extra").forEach(e -> m.append(read(e)));
        return m;
    }

    private static Boolean flag(JsonObject json, String name) { return json.has(name) ? json.get(name).getAsBoolean() : null; }
}
