/*
 * Reads the quest list, grouped into acts, from a JSON resource bundled with the mod and keeps it
 * as immutable lists for the rest of the run. Loading happens once, in the static initialiser, and
 * any read or format failure surfaces there as an IllegalStateException. Callers list the acts or
 * a flattened view of them. award marks a quest complete by granting its advancement, so
 * completion lives in the player's advancement progress.
 */
package bribetro.natyheim.saga;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import bribetro.natyheim.Natyheim;

/**
 * The expedition in acts of quests, each tied to an advancement. Which quests are
 * done is read from the vanilla advancement tree, so nothing here counts.
 *
 * <p>The quests are loaded from {@code quests.json}.</p>
 */
public final class Quests {
    public record Quest(String id, Identifier advancement, ItemStack icon,
                        List<ItemStack> rewards, int experience) {
        /**
         * Keys derive from the id: a quest with id dig gives natyheim.quest.dig.title and
         * natyheim.quest.dig.how.
         */
        public String titleKey() {
            return "natyheim.quest." + id + ".title";
        }

        public String howKey() {
            return "natyheim.quest." + id + ".how";
        }
    }

    public record Act(String id, List<Quest> quests) {
        public String titleKey() {
            return "natyheim.act." + id + ".title";
        }

        public String subtitleKey() {
            return "natyheim.act." + id + ".subtitle";
        }
    }

    /**
     * Runs when the class is first used, and item ids in the file are looked up in the item
     * registry at that moment.
     */
    private static final List<Act> ACTS = load();

    private Quests() {
    }

    public static List<Act> acts() {
        return ACTS;
    }

    /** Flat, in act order. */
    public static List<Quest> all() {
        // Builds a fresh list on each call; total() builds this whole list just to count it.
        List<Quest> out = new ArrayList<>();
        for (Act act : ACTS) out.addAll(act.quests());
        return out;
    }

    public static int total() {
        return all().size();
    }

    /**
     * Grants the quest's advancement through its "found" criterion, unless the
     * advancement is unknown or already done.
     */
    public static void award(ServerPlayer player, String questId) {
        // The id comes from the quest id alone, as quest/<questId> through Natyheim.id; the Quest
        // record's advancement field is not read here.
        Identifier id = Natyheim.id("quest/" + questId);
        AdvancementHolder holder = player.level().getServer().getAdvancements().get(id);
        // An unknown advancement is silently skipped, and a completed one is not awarded again.
        if (holder == null) return;
        if (player.getAdvancements().getOrStartProgress(holder).isDone()) return;
        player.getAdvancements().award(holder, "found");
    }

    // ── quests.json ───────────────────────────────────────────────

    private static List<Act> load() {
        try (InputStream stream = Quests.class.getResourceAsStream("/assets/natyheim/quests.json")) {
            if (stream == null) throw new IllegalStateException("quests.json is missing — run tools/quests.py");
            JsonObject root = JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8)).getAsJsonObject();
            List<Act> acts = new ArrayList<>();
            for (JsonElement actEl : root.getAsJsonArray("acts")) {
                JsonObject actObject = actEl.getAsJsonObject();
                List<Quest> quests = new ArrayList<>();
                for (JsonElement quest : actObject.getAsJsonArray("quests")) {
                    JsonObject q = quest.getAsJsonObject();
                    // Missing id, advancement, icon or xp fields fail with an exception that the
                    // catch below rewraps; only rewards may be absent.
                    quests.add(new Quest(
                            q.get("id").getAsString(),
                            Identifier.parse(q.get("advancement").getAsString()),
                            stack(q.get("icon").getAsString()),
                            stacks(q.getAsJsonArray("rewards")),
                            q.get("xp").getAsInt()));
                }
                acts.add(new Act(actObject.get("id").getAsString(), List.copyOf(quests)));
            }
            return List.copyOf(acts);
        } catch (Exception failure) {
            throw new IllegalStateException("could not read quests.json", failure);
        }
    }

    private static List<ItemStack> stacks(JsonArray array) {
        List<ItemStack> out = new ArrayList<>();
        // A missing rewards array yields an empty list rather than failing.
        if (array != null) for (JsonElement element : array) out.add(stack(element.getAsString()));
        return List.copyOf(out);
    }

    private static ItemStack stack(String id) {
        Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(id));
        // A null registry result becomes an empty stack, so List.copyOf never sees null.
        return item == null ? ItemStack.EMPTY : new ItemStack(item);
    }
}
