// Stand-in for Minecraft's ClientAdvancements: the advancements and progress the server has sent this client.
package net.minecraft.client.multiplayer;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.resources.Identifier;

public class ClientAdvancements {
    private final Map<Identifier, AdvancementHolder> tree = new HashMap<>();
    private final Map<AdvancementHolder, AdvancementProgress> progress = new LinkedHashMap<>();

    public AdvancementHolder get(Identifier id) { return tree.get(id); }

    /** Stands in for the server's advancement update: the start hands over each advancement and its progress. */
    public void update(AdvancementHolder holder, AdvancementProgress progress) {
        tree.put(holder.id(), holder);
        this.progress.put(holder, progress);
    }
}
