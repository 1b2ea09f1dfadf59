/*
 * Defines a fixed list of ten cases and finds which one a set of pinned item stacks satisfies.
 * Each case has an optional culture, three evidence predicates and the codex entry it proves. Most
 * evidence compares a stack's full registry id, while SHERD and ANY_RELIC test broader properties.
 * solve walks ALL in list order and asks matched how many needs the non-empty pins cover, with
 * each pin used at most once, so the first fully covered case wins.
 */
package bribetro.natyheim.evidence;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import bribetro.natyheim.codex.CodexEntries;
import bribetro.natyheim.codex.CodexEntry;
import bribetro.natyheim.core.Culture;
import bribetro.natyheim.item.RelicItem;

/** Cases, and the evidence that solves each. */
public final class Cases {
    private Cases() {}

    /**
     * The key doubles as the suffix of the evidence's translation key; the predicate decides
     * whether one stack counts as this piece.
     */
    public record Evidence(String key, Predicate<ItemStack> matches) {
        public Component describe() { return Component.translatable("natyheim.evidence." + key); }
    }

    /** A case is solved when the pins hold one matching piece per need. */
    public record Case(String key, Culture culture, List<Evidence> needs, CodexEntry proves) {
        public Component question() { return Component.translatable("natyheim.case." + key); }
    }

    /**
     * Builds evidence matched by exact registry id, so itemId must include its namespace, as in
     * "minecraft:bone".
     */
    private static Evidence of(String key, String itemId) {
        return new Evidence(key, stack -> is(stack, itemId));
    }

    private static boolean is(ItemStack stack, String itemId) {
        // Empty stacks never match; otherwise the item's full "namespace:path" id is compared as a
        // string.
        return !stack.isEmpty() && BuiltInRegistries.ITEM.getKey(stack.getItem()).toString().equals(itemId);
    }

    /**
     * Matches a pottery sherd from any namespace, since only the path suffix is checked.
     */
    public static final Evidence SHERD = new Evidence("sherd", stack -> !stack.isEmpty()
            && BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath().endsWith("_pottery_sherd"));
    public static final Evidence BONE = of("bone", "minecraft:bone");
    public static final Evidence GOLD = of("gold", "minecraft:gold_ingot");
    public static final Evidence GUNPOWDER = of("gunpowder", "minecraft:gunpowder");
    public static final Evidence SILVER = of("silver", "natyheim:silver_ingot");
    public static final Evidence AMBER = of("amber", "natyheim:amber");
    public static final Evidence PLUME = of("plume", "natyheim:spirit_plume");
    public static final Evidence ECHO = of("echo", "minecraft:echo_shard");
    public static final Evidence TABLET = of("tablet", "natyheim:bilingual_tablet");
    public static final Evidence BLAZE_ROD = of("blaze_rod", "minecraft:blaze_rod");
    public static final Evidence CHORUS = of("chorus", "minecraft:chorus_fruit");
    public static final Evidence UNDERFLOOR = of("underfloor", "natyheim:underfloor_shard");
    /**
     * Accepts any RelicItem whatever its culture, unlike relic(...), which matches one culture's
     * item id.
     */
    public static final Evidence ANY_RELIC = new Evidence("any_relic",
            stack -> !stack.isEmpty() && stack.getItem() instanceof RelicItem);

    /** The relic item of one given culture, matched by its item id. */
    private static Evidence relic(Culture culture) {
        // The id is the culture's relic item name in the natyheim namespace, and the evidence key
        // is "relic_" plus the culture's serialized name.
        String id = "natyheim:" + culture.relicItemName();
        return new Evidence("relic_" + culture.getSerializedName(), stack -> is(stack, id));
    }

    /**
     * Order matters: solve returns the first fully matched case, so earlier cases take precedence.
     * The last three have no culture, and overlap needs the Norse and Napoleon relics together.
     */
    private static final List<Case> ALL = List.of(
            new Case("norse", Culture.NORSE, List.of(relic(Culture.NORSE), BONE, SHERD),
                    CodexEntries.CASE_NORSE),
            new Case("egypt", Culture.EGYPT, List.of(relic(Culture.EGYPT), GOLD, SHERD),
                    CodexEntries.CASE_EGYPT),
            new Case("samurai", Culture.SAMURAI, List.of(relic(Culture.SAMURAI), SILVER, SHERD),
                    CodexEntries.CASE_SAMURAI),
            new Case("napoleon", Culture.NAPOLEON, List.of(relic(Culture.NAPOLEON), GUNPOWDER, SHERD),
                    CodexEntries.CASE_NAPOLEON),
            new Case("mesopotamia", Culture.MESOPOTAMIA, List.of(relic(Culture.MESOPOTAMIA), AMBER, SHERD),
                    CodexEntries.CASE_MESOPOTAMIA),
            new Case("ashkar", Culture.ASHKAR, List.of(relic(Culture.ASHKAR), BLAZE_ROD, SHERD),
                    CodexEntries.CASE_ASHKAR),
            new Case("vael", Culture.VAEL, List.of(relic(Culture.VAEL), CHORUS, SHERD),
                    CodexEntries.CASE_VAEL),
            new Case("overlap", null, List.of(relic(Culture.NORSE), relic(Culture.NAPOLEON), SHERD),
                    CodexEntries.CASE_OVERLAP),
            new Case("convergence", null, List.of(ECHO, PLUME, TABLET),
                    CodexEntries.CASE_CONVERGENCE),
            new Case("deeps", null, List.of(UNDERFLOOR, ANY_RELIC, ECHO),
                    CodexEntries.CASE_DEEPS));

    public static List<Case> all() { return ALL; }

    /** The case the pinned evidence cracks, if any. */
    public static Case solve(List<ItemStack> pins) {
        for (Case candidate : ALL) {
            // Extra pins beyond the needs are ignored, so three matching pins plus unrelated ones
            // still solve the case.
            if (matched(candidate, pins) == candidate.needs().size()) return candidate;
        }
        // Null when no case is fully covered, which includes an empty pin list, since matched then
        // returns 0.
        return null;
    }

    /** How many of a case's needs the pins cover, each pin used at most once. */
    public static int matched(Case candidate, List<ItemStack> pins) {
        // Copying the non-empty pins lets each match remove its pin without touching the caller's
        // list, so one pin cannot satisfy two needs.
        List<ItemStack> spare = new ArrayList<>();
        for (ItemStack pin : pins) if (!pin.isEmpty()) spare.add(pin);
        int hits = 0;
        // Needs are tried in order, and each takes the first spare pin that passes. Example: pins
        // [empty, Norse relic, bone, sherd] give three spares; the relic, bone and sherd needs
        // each remove one, so hits is 3.
        for (Evidence need : candidate.needs()) {
            for (int i = 0; i < spare.size(); i++) {
                if (need.matches().test(spare.get(i))) {
                    spare.remove(i);
                    hits++;
                    break;
                }
            }
        }
        // Ranges from 0 to the number of needs; solve compares it with needs().size().
        return hits;
    }
}
