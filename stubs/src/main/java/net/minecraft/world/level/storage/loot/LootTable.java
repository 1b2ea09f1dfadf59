// Stand-in for Minecraft's LootTable: pools of weighted item entries read from data/<ns>/loot_table/<path>.json.
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class LootTable {
    public static final LootTable EMPTY = new LootTable(List.of());
    private static final Map<Identifier, LootTable> LOADED = new HashMap<>();
    private final List<Pool> pools;

    /** A pool: rolls (min..max) picks among entries by weight. */
    private record Pool(int minRolls, int maxRolls, List<Entry> entries, int totalWeight) {}

    /** An item entry: count from min to max (set_count), 1 by default. */
    private record Entry(Item item, int weight, int minCount, int maxCount) {}

    private LootTable(List<Pool> pools) { this.pools = pools; }

    /** The table for the key, read once from the class path; EMPTY when there is none. */
    public static synchronized LootTable get(ResourceKey<LootTable> key) {
        return LOADED.computeIfAbsent(key.identifier(), id -> {
            JsonObject json = ResourceManager.json(id, "loot_table");
            return json == null ? EMPTY : parse(json);
        });
    }

    private static LootTable parse(JsonObject json) {
        List<Pool> pools = new ArrayList<>();
        if (json.has("pools")) for (JsonElement p : json.getAsJsonArray("pools")) {
            JsonObject pool = p.getAsJsonObject();
            List<Entry> entries = new ArrayList<>();
            int total = 0;
            for (JsonElement e : pool.getAsJsonArray("entries")) {
                JsonObject entry = e.getAsJsonObject();
                if (!entry.get("type").getAsString().endsWith("item")) continue;
                Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(entry.get("name").getAsString()));
                int weight = entry.has("weight") ? entry.get("weight").getAsInt() : 1;
                int[] count = {1, 1};
                if (entry.has("functions")) for (JsonElement f : entry.getAsJsonArray("functions")) {
                    JsonObject function = f.getAsJsonObject();
                    if (function.get("function").getAsString().endsWith("set_count")) count = range(function.get("count"));
                }
                total += weight;
                entries.add(new Entry(item, weight, count[0], count[1]));
            }
            int[] rolls = range(pool.get("rolls"));
            pools.add(new Pool(rolls[0], rolls[1], entries, total));
        }
        return new LootTable(pools);
    }

    /** A number as written in loot tables: a constant or a {min, max} uniform range. */
    private static int[] range(JsonElement value) {
        if (value == null) return new int[] {1, 1};
        if (value.isJsonPrimitive()) return new int[] {value.getAsInt(), value.getAsInt()};
        JsonObject range = value.getAsJsonObject();
        if (range.has("value")) return new int[] {range.get("value").getAsInt(), range.get("value").getAsInt()};
        return new int[] {(int) Math.floor(range.get("min").getAsFloat()), (int) Math.floor(range.get("max").getAsFloat())};
    }

    public ObjectArrayList<ItemStack> getRandomItems(LootParams params) { return roll(params.getLevel().getRandom()); }

    public ObjectArrayList<ItemStack> getRandomItems(LootParams params, long seed) { return roll(RandomSource.create(seed)); }

    private ObjectArrayList<ItemStack> roll(RandomSource random) {
        ObjectArrayList<ItemStack> drops = new ObjectArrayList<>();
        for (Pool pool : pools) {
            int rolls = pool.minRolls() + (pool.maxRolls() > pool.minRolls() ? random.nextInt(pool.maxRolls() - pool.minRolls() + 1) : 0);
            for (int r = 0; r < rolls && pool.totalWeight() > 0; r++) {
                int pick = random.nextInt(pool.totalWeight());
                for (Entry entry : pool.entries()) {
                    pick -= entry.weight();
                    if (pick >= 0) continue;
                    int count = entry.minCount() + (entry.maxCount() > entry.minCount() ? random.nextInt(entry.maxCount() - entry.minCount() + 1) : 0);
                    if (entry.item() != null && count > 0) drops.add(new ItemStack(entry.item(), count));
                    break;
                }
            }
        }
        return drops;
    }
}
