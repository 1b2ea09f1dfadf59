package bribetro.natyheim.evidence;

import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import bribetro.natyheim.codex.CodexEntries;
import bribetro.natyheim.codex.CodexEntry;
import bribetro.natyheim.codex.CodexProgress;
import bribetro.natyheim.core.Culture;
import bribetro.natyheim.dig.Provenance;
import bribetro.natyheim.registry.NatyheimComponents;

/**
 * Chronology filing: at least three examined, dated pieces of one culture,
 * pinned from the oldest layer to the newest, file that culture's chronology
 * page. Two pieces on one layer make the sequence level; any other order is
 * wrong.
 */
public final class Chronology {
    private Chronology() {}

    public enum Verdict { NOT_A_SEQUENCE, LEVEL, WRONG, FILED }

    /**
     * Holds an entry only for the cultures put below; pageOf returns null for any other.
     */
    private static final Map<Culture, CodexEntry> PAGES =
            new EnumMap<>(Culture.class);

    static {
        PAGES.put(Culture.NORSE, CodexEntries.CHRONOLOGY_NORSE);
        PAGES.put(Culture.EGYPT, CodexEntries.CHRONOLOGY_EGYPT);
        PAGES.put(Culture.SAMURAI, CodexEntries.CHRONOLOGY_SAMURAI);
        PAGES.put(Culture.NAPOLEON, CodexEntries.CHRONOLOGY_NAPOLEON);
        PAGES.put(Culture.MESOPOTAMIA, CodexEntries.CHRONOLOGY_MESOPOTAMIA);
        PAGES.put(Culture.ASHKAR, CodexEntries.CHRONOLOGY_ASHKAR);
        PAGES.put(Culture.VAEL, CodexEntries.CHRONOLOGY_VAEL);
    }

    public static CodexEntry pageOf(Culture culture) { return PAGES.get(culture); }

    /**
     * Which culture the pinned pieces speak for — but only when every pin is an
     * examined, dated piece of that one culture, with no empty slots and at
     * least three pieces. Otherwise null.
     */
    public static Culture subjectOf(List<ItemStack> pins) {
        Culture subject = null;
        int count = 0;
        for (ItemStack pin : pins) {
            // Skipped here, but it then leaves count below pins.size(), so any empty slot makes
            // the result null.
            if (pin.isEmpty()) continue;
            Culture origin = cultureOf(pin);
            Provenance provenance = Provenance.of(pin);
            boolean examined = pin.getOrDefault(NatyheimComponents.examined(), Boolean.FALSE);
            // A piece needs a known culture, a provenance, the examined flag and an age of zero or
            // more.
            if (origin == null || provenance == null || !examined || provenance.age() < 0) return null;
            if (subject == null) subject = origin;
            else if (subject != origin) return null;
            count++;
        }
        // For example, four slots holding three valid pieces give null; so do two slots holding
        // two.
        return count == pins.size() && count >= 3 ? subject : null;
    }

    /**
     * Checks that the pins run from the oldest layer to the newest, with no
     * two pieces on the same layer.
     */
    public static Verdict judge(List<ItemStack> pins) {
        // Starting at MAX_VALUE means the first pin can never break the order.
        int previous = Integer.MAX_VALUE;
        boolean ordered = true;
        Set<Integer> layers = new HashSet<>();
        for (ItemStack pin : pins) {
            // Expects pins that already passed subjectOf, so every pin has a provenance.
            Provenance provenance = Provenance.of(pin);
            int age = provenance.age();
            // A repeated age returns LEVEL at once, even when the order is also wrong.
            if (!layers.add(age)) return Verdict.LEVEL;
            // Ages must fall pin by pin: ages 5, 3, 1 give FILED, 3, 5, 1 give WRONG and 5, 5, 1
            // give LEVEL.
            if (age > previous) ordered = false;
            previous = age;
        }
        return ordered ? Verdict.FILED : Verdict.WRONG;
    }

    /** Whether every culture's chronology page has been filed. */
    public static boolean allFiled(ServerPlayer player) {
        for (Culture culture : Culture.ALL) {
            if (!CodexProgress.hasEntry(player, PAGES.get(culture))) return false;
        }
        return true;
    }

    private static Culture cultureOf(ItemStack stack) {
        // A stamped origin wins; otherwise the id path must end in "_" plus a culture's serialized
        // name.
        Culture stamped = stack.get(NatyheimComponents.origin());
        if (stamped != null) return stamped;
        String path = BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath();
        for (Culture culture : Culture.ALL) {
            if (path.endsWith("_" + culture.getSerializedName())) return culture;
        }
        return null;
    }
}
