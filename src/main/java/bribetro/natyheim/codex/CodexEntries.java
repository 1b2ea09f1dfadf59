/*
 * Builds the Codex page catalogue once, during class initialisation: each public constant is made
 * by a small factory that derives an id from a prefix and slug, picks a culture (or null for core
 * pages) and a reading order, then passes the page to register, which files it in BY_ID in
 * insertion order. BY_ID and POTTERY_BY_CULTURE are declared above every constant so they already
 * exist when the constant initialisers run; moving them lower would make register fail with a null
 * map. Callers then read the catalogue through byId, all, forCulture, total and pottery.
 */
package bribetro.natyheim.codex;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.Identifier;

import bribetro.natyheim.Natyheim;
import bribetro.natyheim.core.Culture;

/**
 * The catalogue of Pages.
 *
 * <p>Every page is registered here through {@link #register}, either as a core page (no culture)
 * or as a page belonging to one culture.
 *
 * @see CodexEntry
 */
public final class CodexEntries {

    /** Every page, keyed by id, in registration order. */
    private static final Map<Identifier, CodexEntry> BY_ID = new LinkedHashMap<>();

    /** One pottery page per culture. */
    private static final Map<Culture, CodexEntry> POTTERY_BY_CULTURE = new EnumMap<>(Culture.class);

    // --- the Deeps core -------------------------------------------------------

    public static final CodexEntry DEEPS_BAND = core("deeps_band", 30);
    /**
     * Core Deeps pages take orders 30 to 36, placing them after every other core page, whose
     * orders run 0 to 21.
     */
    public static final CodexEntry DEEPS_SURFACE = core("deeps_surface", 31);
    public static final CodexEntry DEEPS_MAKERS = core("deeps_makers", 32);
    public static final CodexEntry AFTERMATH = core("aftermath", 33);
    public static final CodexEntry COLLECTION = core("collection", 34);
    public static final CodexEntry RETURNED = core("returned", 35);
    public static final CodexEntry EVERY_WORD = core("every_word", 36);

    /**
     * Shares order 33 with AFTERMATH, so forCulture(null) breaks the tie by id path; "aftermath"
     * sorts before "case_deeps", so AFTERMATH is read first.
     */
    public static final CodexEntry CASE_DEEPS = core("case_deeps", 33);

    // --- the old core ---------------------------------------------------------

    public static final CodexEntry WHAT_IS_NATYHEIM = core("what_is_natyheim", 0);
    /**
     * Orders 0 to 2 open the core pages, ahead of the culture-free landmarks at 10 to 17.
     */
    public static final CodexEntry THE_ANCIENT_CORE = core("the_ancient_core", 1);
    public static final CodexEntry THE_CONVERGENCE = core("the_convergence", 2);

    // --- the prologues: how each culture named the arrival --------------------

    public static final CodexEntry PROLOGUE_NORSE = prologue(Culture.NORSE);
    /**
     * Prologues take order 0, so each culture's pages start with its prologue.
     */
    public static final CodexEntry PROLOGUE_EGYPT = prologue(Culture.EGYPT);
    public static final CodexEntry PROLOGUE_SAMURAI = prologue(Culture.SAMURAI);
    public static final CodexEntry PROLOGUE_NAPOLEON = prologue(Culture.NAPOLEON);
    public static final CodexEntry PROLOGUE_MESOPOTAMIA = prologue(Culture.MESOPOTAMIA);
    public static final CodexEntry PROLOGUE_ASHKAR = prologue(Culture.ASHKAR);
    public static final CodexEntry PROLOGUE_VAEL = prologue(Culture.VAEL);

    // --- the fragments ----------------------------------------------------------

    public static final CodexEntry FRAGMENT_NORSE = fragment(Culture.NORSE);
    /**
     * Fragments take order 1, right after the prologue.
     */
    public static final CodexEntry FRAGMENT_EGYPT = fragment(Culture.EGYPT);
    public static final CodexEntry FRAGMENT_SAMURAI = fragment(Culture.SAMURAI);
    public static final CodexEntry FRAGMENT_NAPOLEON = fragment(Culture.NAPOLEON);
    public static final CodexEntry FRAGMENT_MESOPOTAMIA = fragment(Culture.MESOPOTAMIA);
    public static final CodexEntry FRAGMENT_ASHKAR = fragment(Culture.ASHKAR);
    public static final CodexEntry FRAGMENT_VAEL = fragment(Culture.VAEL);

    // --- the histories: per-culture landmarks ----------------------------------

    public static final CodexEntry LORE_RUNESTONE = find(Culture.NORSE, "runestone", 2);
    /**
     * The last argument is the reading order; each culture's three landmarks use 2, 3 and 4,
     * between its fragment and its sherd.
     */
    public static final CodexEntry LORE_BURIAL_MOUND = find(Culture.NORSE, "burial_mound", 3);
    public static final CodexEntry LORE_LONGSHIP = find(Culture.NORSE, "longship", 4);
    public static final CodexEntry LORE_PYRAMID = find(Culture.EGYPT, "pyramid", 2);
    public static final CodexEntry LORE_MUMMY_CHAMBER = find(Culture.EGYPT, "mummy_chamber", 3);
    public static final CodexEntry LORE_BURIED_TEMPLE = find(Culture.EGYPT, "buried_temple", 4);
    public static final CodexEntry LORE_CASTLE = find(Culture.SAMURAI, "castle", 2);
    public static final CodexEntry LORE_SHRINE = find(Culture.SAMURAI, "shrine", 3);
    public static final CodexEntry LORE_BAMBOO_RUINS = find(Culture.SAMURAI, "bamboo_ruins", 4);
    public static final CodexEntry LORE_FORT = find(Culture.NAPOLEON, "fort", 2);
    public static final CodexEntry LORE_BUNKER = find(Culture.NAPOLEON, "bunker", 3);
    public static final CodexEntry LORE_HEADQUARTERS = find(Culture.NAPOLEON, "headquarters", 4);
    public static final CodexEntry LORE_ZIGGURAT = find(Culture.MESOPOTAMIA, "ziggurat", 2);
    public static final CodexEntry LORE_ARCHIVE = find(Culture.MESOPOTAMIA, "archive", 3);
    public static final CodexEntry LORE_SANDSTORM_GATE = find(Culture.MESOPOTAMIA, "sandstorm_gate", 4);
    public static final CodexEntry LORE_ASH_HALL = find(Culture.ASHKAR, "ash_hall", 2);
    public static final CodexEntry LORE_CINDER_QUARRY = find(Culture.ASHKAR, "cinder_quarry", 3);
    public static final CodexEntry LORE_EMBER_THRONE = find(Culture.ASHKAR, "ember_throne", 4);
    public static final CodexEntry LORE_PALE_SPIRE = find(Culture.VAEL, "pale_spire", 2);
    public static final CodexEntry LORE_VOID_GARDEN = find(Culture.VAEL, "void_garden", 3);
    public static final CodexEntry LORE_LAST_GEOMETRY = find(Culture.VAEL, "last_geometry", 4);

    // --- landmarks that belong to no culture -------------------------------------

    public static final CodexEntry LORE_SUNKEN_CITY = core("lore_sunken_city", 10);
    /**
     * These pages have a null culture, so forCulture(null) returns them with the other core pages.
     */
    public static final CodexEntry LORE_SKY_TEMPLE = core("lore_sky_temple", 11);
    public static final CodexEntry LORE_OBSERVATORY = core("lore_observatory", 12);
    public static final CodexEntry LORE_LOST_LIBRARY = core("lore_lost_library", 13);
    public static final CodexEntry LORE_CARAVAN = core("lore_caravan", 14);
    public static final CodexEntry LORE_SPHINX = core("lore_sphinx", 15);
    public static final CodexEntry LORE_SILVER = core("lore_silver", 16);
    public static final CodexEntry LORE_MUSEUM = core("lore_museum", 17);

    // --- the deductions: one case per culture, plus the shared ones -------------

    public static final CodexEntry CASE_NORSE = deduction(Culture.NORSE, "norse");
    /**
     * The slug becomes the id as "case_" plus the slug, and every deduction sits at order 20. That
     * is after the landmarks and sherd and before the chronology at 21.
     */
    public static final CodexEntry CASE_EGYPT = deduction(Culture.EGYPT, "egypt");
    public static final CodexEntry CASE_SAMURAI = deduction(Culture.SAMURAI, "samurai");
    public static final CodexEntry CASE_NAPOLEON = deduction(Culture.NAPOLEON, "napoleon");
    public static final CodexEntry CASE_MESOPOTAMIA = deduction(Culture.MESOPOTAMIA, "mesopotamia");
    public static final CodexEntry CASE_ASHKAR = deduction(Culture.ASHKAR, "ashkar");
    public static final CodexEntry CASE_VAEL = deduction(Culture.VAEL, "vael");
    /**
     * Core cases 19 and 20 fall between the culture-free landmarks and CHRONOLOGY_ALL at 21.
     */
    public static final CodexEntry CASE_OVERLAP = core("case_overlap", 19);
    public static final CodexEntry CASE_CONVERGENCE = core("case_convergence", 20);

    // --- the chronology: one per culture, and one for all ------------------------

    public static final CodexEntry CHRONOLOGY_NORSE = chronology(Culture.NORSE);
    public static final CodexEntry CHRONOLOGY_EGYPT = chronology(Culture.EGYPT);
    public static final CodexEntry CHRONOLOGY_SAMURAI = chronology(Culture.SAMURAI);
    public static final CodexEntry CHRONOLOGY_NAPOLEON = chronology(Culture.NAPOLEON);
    public static final CodexEntry CHRONOLOGY_MESOPOTAMIA = chronology(Culture.MESOPOTAMIA);
    public static final CodexEntry CHRONOLOGY_ASHKAR = chronology(Culture.ASHKAR);
    public static final CodexEntry CHRONOLOGY_VAEL = chronology(Culture.VAEL);
    /**
     * A core page, not a culture's chronology, so forCulture(null) returns it rather than any
     * culture's list.
     */
    public static final CodexEntry CHRONOLOGY_ALL = core("chronology_all", 21);

    // --- the pottery: one sherd per culture, at order 5 ---------------------------

    public static final CodexEntry POTTERY_NORSE = sherd(Culture.NORSE);
    /**
     * Besides registering, each call files the page in POTTERY_BY_CULTURE, which is what
     * pottery(culture) reads.
     */
    public static final CodexEntry POTTERY_EGYPT = sherd(Culture.EGYPT);
    public static final CodexEntry POTTERY_SAMURAI = sherd(Culture.SAMURAI);
    public static final CodexEntry POTTERY_NAPOLEON = sherd(Culture.NAPOLEON);
    public static final CodexEntry POTTERY_MESOPOTAMIA = sherd(Culture.MESOPOTAMIA);
    public static final CodexEntry POTTERY_ASHKAR = sherd(Culture.ASHKAR);
    public static final CodexEntry POTTERY_VAEL = sherd(Culture.VAEL);

    /**
     * A holder of static constants and lookups; no instances are made.
     */
    private CodexEntries() {
    }

    // --- helpers ------------------------------------------------------------

    /**
     * A sherd page for a culture, also filed in the per-culture pottery lookup.
     *
     * <p>Order 5 sorts it after the culture's fragment (1) and its landmarks (2-4).
     */
    private static CodexEntry sherd(Culture culture) {
        // The id is "pottery_" followed by the culture's serialized name.
        CodexEntry entry = register(new CodexEntry(
                Natyheim.id("pottery_" + culture.getSerializedName()), culture, 5));
        // Runs after register, so a duplicate id throws before the pottery lookup is touched. A
        // second sherd for the same culture with a distinct id would replace the first in this
        // map.
        POTTERY_BY_CULTURE.put(culture, entry);
        return entry;
    }

    /** The pottery page of a culture, or {@code null} if it has none. */
    public static CodexEntry pottery(Culture culture) {
        // Returns null for a null culture or any culture no sherd was registered for.
        return POTTERY_BY_CULTURE.get(culture);
    }

    private static CodexEntry chronology(Culture culture) {
        // The id is "chronology_" plus the serialized name, at order 21, the same order as
        // CHRONOLOGY_ALL.
        return register(new CodexEntry(
                Natyheim.id("chronology_" + culture.getSerializedName()), culture, 21));
    }

    private static CodexEntry deduction(Culture culture, String slug) {
        return register(new CodexEntry(Natyheim.id("case_" + slug), culture, 20));
    }

    private static CodexEntry find(Culture culture, String slug, int order) {
        // The prefix "lore_" is shared with core landmark slugs such as "lore_sunken_city", so a
        // find slug matching one of those would clash in register.
        return register(new CodexEntry(Natyheim.id("lore_" + slug), culture, order));
    }

    private static CodexEntry core(String slug, int order) {
        // A null culture marks a core page; the slug is used as the id path with no prefix.
        return register(new CodexEntry(Natyheim.id(slug), null, order));
    }

    private static CodexEntry prologue(Culture culture) {
        // Order 0 with a culture, unlike WHAT_IS_NATYHEIM, which has order 0 and no culture.
        return register(new CodexEntry(
                Natyheim.id("prologue_" + culture.getSerializedName()), culture, 0));
    }

    private static CodexEntry fragment(Culture culture) {
        // The id is "fragment_" plus the serialized name, at order 1.
        return register(new CodexEntry(
                Natyheim.id("fragment_" + culture.getSerializedName()), culture, 1));
    }

    /** Adds a page to the catalogue. Ids are namespaced, so a clash is a programming error. */
    public static CodexEntry register(CodexEntry entry) {
        // putIfAbsent keeps the first page under an id and returns it, so a non-null result means
        // a clash. The first page stays in the map.
        CodexEntry previous = BY_ID.putIfAbsent(entry.id(), entry);
        if (previous != null) {
            // When thrown during static initialisation, this fails class initialisation, so the
            // whole catalogue becomes unusable rather than one page being lost.
            throw new IllegalStateException("Duplicate Codex entry id: " + entry.id());
        }
        return entry;
    }

    /** Looks a page up by id, or {@code null}. */
    public static CodexEntry byId(Identifier id) {
        // Returns null for an unknown id.
        return BY_ID.get(id);
    }

    // --- queries ------------------------------------------------------------

    /** Every page, in registration order. */
    public static List<CodexEntry> all() {
        // A copy, so callers cannot change BY_ID. Pages registered after the call do not appear in
        // a list already returned.
        return List.copyOf(BY_ID.values());
    }

    /** The pages for one culture, in reading order. */
    public static List<CodexEntry> forCulture(Culture culture) {
        // Scans every page on each call and returns a new mutable list.
        List<CodexEntry> result = new ArrayList<>();
        for (CodexEntry entry : BY_ID.values()) {
            // Compared by identity, so a null culture selects exactly the core pages.
            if (entry.culture() == culture) {
                result.add(entry);
            }
        }
        // Order first, then id path as a tie-break, which makes the result deterministic even when
        // two pages share an order.
        result.sort(Comparator.comparingInt(CodexEntry::order).thenComparing(e -> e.id().getPath()));
        return result;
    }

    /** How many pages exist. */
    public static int total() {
        // Counts every registered page, core and cultural alike, including any added through
        // register after startup.
        return BY_ID.size();
    }

    /** Loads the catalogue and logs how many pages it holds. */
    public static void bootstrap() {
        // Calling any static method here forces class initialisation, which runs every constant
        // initialiser above and so registers all pages. The debug line only reports the resulting
        // size.
        Natyheim.LOGGER.debug("Codex catalogue holds {} entries.", BY_ID.size());
    }
}
