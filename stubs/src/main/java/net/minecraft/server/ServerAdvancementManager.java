// Stand-in for Minecraft's ServerAdvancementManager: the advancements under data/<ns>/advancement/ on the class path.
package net.minecraft.server;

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
                advancements.put(id, new AdvancementHolder(id, new Advancement(json.getAsJsonObject("criteria").keySet()))));
    }

    public AdvancementHolder get(Identifier id) { return advancements.get(id); }

    public Collection<AdvancementHolder> getAllAdvancements() { return advancements.values(); }
}
