// Stand-in for Minecraft's LootTable: pools of weighted item (or nested table) entries read from data/<ns>/loot_table/<path>.json.
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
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

    /**
     * An item entry: count from min to max (set_count), 1 by default, and the components set_components gives it;
     * or a loot_table entry, that table rolled in its place.
     */
    private record Entry(Item item, int weight, int minCount, int maxCount, JsonObject components, ResourceKey<LootTable> table) {}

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
                String type = entry.get("type").getAsString();
                int weight = entry.has("weight") ? entry.get("weight").getAsInt() : 1;
                if (type.endsWith("loot_table")) {
                    total += weight;
                    entries.add(new Entry(null, weight, 0, 0, null, ResourceKey.create(Registries.LOOT_TABLE, Identifier.parse(entry.get("value").getAsString()))));
                }
                // Entries of any other type, such as empty, are dropped along with their weight: a
                // pool with an item at weight 1 and an empty entry at weight 3 gives the item on
                // every roll here, where Minecraft gives it about one roll in four.
                if (!type.endsWith("item")) continue;
                Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(entry.get("name").getAsString()));
                int[] count = {1, 1};
                JsonObject components = null;
                // Only set_count and set_components are applied; other functions, entry and pool
                // conditions and bonus rolls are ignored, unlike in Minecraft.
                if (entry.has("functions")) for (JsonElement f : entry.getAsJsonArray("functions")) {
                    JsonObject function = f.getAsJsonObject();
                    if (function.get("function").getAsString().endsWith("set_count")) count = range(function.get("count"));
                    if (function.get("function").getAsString().endsWith("set_components")) components = function.getAsJsonObject("components");
                }
                total += weight;
                entries.add(new Entry(item, weight, count[0], count[1], components, null));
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
                    if (entry.table() != null) drops.addAll(get(entry.table()).roll(random));
                    int count = entry.minCount() + (entry.maxCount() > entry.minCount() ? random.nextInt(entry.maxCount() - entry.minCount() + 1) : 0);
                    if (entry.item() != null && count > 0) drops.add(stamped(new ItemStack(entry.item(), count), entry.components()));
                    break;
                }
            }
        }
        return drops;
    }

    /** set_components: each value read with its registered component type's codec, as a saved stack's are. */
    private static ItemStack stamped(ItemStack stack, JsonObject components) {
        if (components == null) return stack;
        JsonObject saved = ItemStack.CODEC.encode(stack).getAsJsonObject();
        saved.add("components", components);
        return ItemStack.CODEC.decode(saved);
    }
}
