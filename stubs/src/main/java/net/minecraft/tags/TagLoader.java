// Stand-in for Minecraft's tag loading: reads data/<ns>/tags/<registry>/<path>.json from the class path.
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;

public final class TagLoader {
    private static final Map<TagKey<?>, Set<Identifier>> LOADED = new HashMap<>();

    public static boolean contains(TagKey<?> tag, Identifier id) { return id != null && values(tag).contains(id); }

    public static synchronized Set<Identifier> values(TagKey<?> tag) {
        Set<Identifier> known = LOADED.get(tag);
        if (known != null) return known;
        Set<Identifier> values = new HashSet<>();
        LOADED.put(tag, values);
        String folder = "tags/" + tag.registry().identifier().getPath();
        // Only the first matching file on the class path is read, unlike Minecraft, which merges
        // tag files of the same id from every pack unless one sets replace.
        JsonObject json = ResourceManager.json(tag.location(), folder);
        if (json != null) {
            for (JsonElement entry : json.getAsJsonArray("values")) {
                String value = entry.isJsonObject() ? entry.getAsJsonObject().get("id").getAsString() : entry.getAsString();
                if (value.startsWith("#")) values.addAll(values(new TagKey<>(tag.registry(), Identifier.parse(value.substring(1)))));
                else values.add(Identifier.parse(value));
            }
        }
        return values;
    }
}
