// Stand-in for Minecraft's ServerAdvancementManager: the advancements under data/<ns>/advancement/ on the class path.
package net.minecraft.server;

import com.google.gson.JsonObject;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;

public class ServerAdvancementManager {
    private final Map<Identifier, AdvancementHolder> advancements = new LinkedHashMap<>();

    public ServerAdvancementManager() {
        ResourceManager.listJson("advancement").forEach((id, json) ->
                advancements.put(id, new AdvancementHolder(id, new Advancement(criteria(json)))));
    }

    /**
     * Keeps only the criteria; parent, display, rewards and requirements in the JSON are ignored,
     * unlike Minecraft's full parse.
     */
    private static Map<String, JsonObject> criteria(JsonObject json) {
        Map<String, JsonObject> criteria = new LinkedHashMap<>();
        json.getAsJsonObject("criteria").entrySet().forEach(e -> criteria.put(e.getKey(), e.getValue().getAsJsonObject()));
        return criteria;
    }

    public AdvancementHolder get(Identifier id) { return advancements.get(id); }

    public Collection<AdvancementHolder> getAllAdvancements() { return advancements.values(); }
}
