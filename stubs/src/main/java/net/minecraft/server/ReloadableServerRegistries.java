// Stand-in for Minecraft's ReloadableServerRegistries: the loot tables loaded from data.
package net.minecraft.server;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.storage.loot.LootTable;

public class ReloadableServerRegistries {
    public static class Holder {
        public LootTable getLootTable(ResourceKey<LootTable> key) { return LootTable.get(key); }
    }
}
