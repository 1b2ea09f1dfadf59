/*
 * Registers the items declared here into one item DeferredRegistry under the "natyheim" namespace.
 * Each entry is built from a factory that receives its registry key and stamps it into the item
 * properties with setId. Registration follows Java static initialisation order: field initialisers
 * and the two static blocks run top to bottom, so REGISTRY, SILVER and METAL_ITEMS are declared
 * ahead of everything that uses them. The metal ladder block loops over NatyheimMetals.LADDER and,
 * through registerMetal, metalItem and metalGear, registers a fixed set of items per metal while
 * recording each one in METAL_ITEMS. A second static block registers one fragment and one relic
 * per culture into EnumMaps that fragment, fragments and relic read.
 */
package bribetro.natyheim.registry;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.BrushItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Item.Properties;
import net.minecraft.world.item.Rarity;

import bribetro.natyheim.Natyheim;
import bribetro.natyheim.compat.Gear;
import bribetro.natyheim.core.Culture;
import bribetro.natyheim.item.AnalysisLensItem;
import bribetro.natyheim.item.AncientCoreItem;
import bribetro.natyheim.item.BilingualTabletItem;
import bribetro.natyheim.item.CargoManifestItem;
import bribetro.natyheim.item.CodexPageItem;
import bribetro.natyheim.item.CoreAugerItem;
import bribetro.natyheim.item.DowsingRodItem;
import bribetro.natyheim.item.ExpeditionLedgerItem;
import bribetro.natyheim.item.FragmentItem;
import bribetro.natyheim.item.GrappleItem;
import bribetro.natyheim.item.NatyheimHeartItem;
import bribetro.natyheim.item.OracleBonesItem;
import bribetro.natyheim.item.RelicItem;
import bribetro.natyheim.item.RuneLanternItem;
import bribetro.natyheim.item.SilverArmor;
import bribetro.natyheim.item.SilverSwordItem;
import bribetro.natyheim.item.SpiritLanternItem;
import bribetro.natyheim.item.SurveyMapItem;
import bribetro.natyheim.item.TrowelItem;
import bribetro.natyheim.item.WayfinderItem;

/**
 * The mod's items, including the per-culture fragments and relics reachable via
 * {@link #fragment} / {@link #relic}.
 */
public final class NatyheimItems {
    /**
     * Single item registry used by every entry below; it must stay the first static field, because
     * each later initialiser calls register on it and a static final read before its own
     * initialiser has run would be null.
     */
    public static final DeferredRegistry<Item> REGISTRY =
            DeferredRegistry.of(Registries.ITEM, BuiltInRegistries.ITEM, "natyheim");

    /**
     * The core and the heart share the same settings: stack to one, EPIC and fire resistant. Each
     * factory receives the entry's key and passes it to setId before the item is constructed.
     */
    public static final RegistryEntry<Item, AncientCoreItem> ANCIENT_CORE = REGISTRY.register("ancient_core",
            key -> new AncientCoreItem(new Properties().setId(key)
                    .stacksTo(1)
                    .rarity(Rarity.EPIC)
                    .fireResistant()));

    public static final RegistryEntry<Item, NatyheimHeartItem> NATYHEIM_HEART = REGISTRY.register("natyheim_heart",
            key -> new NatyheimHeartItem(new Properties().setId(key)
                    .stacksTo(1)
                    .rarity(Rarity.EPIC)
                    .fireResistant()));

    public static final RegistryEntry<Item, Item> UNDERFLOOR_SHARD = REGISTRY.register("underfloor_shard",
            key -> new Item(new Item.Properties().setId(key).rarity(Rarity.RARE)));

    /**
     * The tablet, ledger, wayfinder, manifest and lens are all single-stack UNCOMMON items; the
     * survey map is the only one of this group that stacks to 16.
     */
    public static final RegistryEntry<Item, BilingualTabletItem> BILINGUAL_TABLET =
            REGISTRY.register("bilingual_tablet",
                    key -> new BilingualTabletItem(new Properties().setId(key).stacksTo(1)
                            .rarity(Rarity.UNCOMMON)));

    public static final RegistryEntry<Item, SurveyMapItem> SURVEY_MAP =
            REGISTRY.register("survey_map",
                    key -> new SurveyMapItem(new Properties().setId(key).stacksTo(16)
                            .rarity(Rarity.UNCOMMON)));

    public static final RegistryEntry<Item, ExpeditionLedgerItem> EXPEDITION_LEDGER =
            REGISTRY.register("expedition_ledger",
                    key -> new ExpeditionLedgerItem(new Properties().setId(key).stacksTo(1)
                            .rarity(Rarity.UNCOMMON)));

    public static final RegistryEntry<Item, WayfinderItem> WAYFINDER = REGISTRY.register("wayfinder",
            key -> new WayfinderItem(new Properties().setId(key).stacksTo(1)
                    .rarity(Rarity.UNCOMMON)));

    public static final RegistryEntry<Item, CargoManifestItem> CARGO_MANIFEST = REGISTRY.register("cargo_manifest",
            key -> new CargoManifestItem(new Properties().setId(key).stacksTo(1)
                    .rarity(Rarity.UNCOMMON)));

    public static final RegistryEntry<Item, AnalysisLensItem> ANALYSIS_LENS = REGISTRY.register("analysis_lens",
            key -> new AnalysisLensItem(new Properties().setId(key).stacksTo(1)
                    .rarity(Rarity.UNCOMMON)));

    /**
     * The silver materials make no rarity call, so they keep the Item.Properties default rarity,
     * which is COMMON.
     */
    public static final RegistryEntry<Item, Item> RAW_SILVER = REGISTRY.register("raw_silver",
            key -> new Item(new Item.Properties().setId(key)));
    public static final RegistryEntry<Item, Item> SILVER_INGOT = REGISTRY.register("silver_ingot",
            key -> new Item(new Item.Properties().setId(key)));

    public static final RegistryEntry<Item, Item> AMBER = REGISTRY.register("amber",
            key -> new Item(new Item.Properties().setId(key).rarity(Rarity.UNCOMMON)));

    public static final RegistryEntry<Item, Item> SPIRIT_PLUME = REGISTRY.register("spirit_plume",
            key -> new Item(new Item.Properties().setId(key).rarity(Rarity.RARE)));

    /**
     * Taken from SilverSwordItem so the sword and the four tools below share one tool tier; it is
     * declared above the tool entries so it is already set whenever their factories read it.
     */
    private static final Gear.ToolTier SILVER = SilverSwordItem.SILVER;

    /**
     * The sword is built through SilverSwordItem.create rather than Gear.sword. No silver entry
     * lands in METAL_ITEMS, because these call REGISTRY.register directly instead of going through
     * metalGear.
     */
    public static final RegistryEntry<Item, SilverSwordItem> SILVER_SWORD =
            REGISTRY.register("silver_sword", key -> SilverSwordItem.create(new Properties().setId(key)));
    /**
     * The two floats sit in the same positions that registerMetal fills from the metal for pickaxe
     * attack; the pickaxe's -2.8, the shovel's 1.5/-3.0 and the hoe's -2.0/-1.0 are reused
     * unchanged for every ladder metal.
     */
    public static final RegistryEntry<Item, Item> SILVER_PICKAXE =
            REGISTRY.register("silver_pickaxe", key ->
                    Gear.pickaxe(new Properties().setId(key), SILVER, 1.0F, -2.8F));
    public static final RegistryEntry<Item, Item> SILVER_AXE =
            REGISTRY.register("silver_axe", key -> Gear.axe(new Properties().setId(key), SILVER, 6.0F, -3.1F));
    public static final RegistryEntry<Item, Item> SILVER_SHOVEL =
            REGISTRY.register("silver_shovel", key ->
                    Gear.shovel(new Properties().setId(key), SILVER, 1.5F, -3.0F));
    public static final RegistryEntry<Item, Item> SILVER_HOE =
            REGISTRY.register("silver_hoe", key -> Gear.hoe(new Properties().setId(key), SILVER, -2.0F, -1.0F));

    /**
     * The four silver armour pieces differ only in slot, and all share SilverArmor.MATERIAL.
     */
    public static final RegistryEntry<Item, Item> SILVER_HELMET = armour("silver_helmet", Gear.Slot.HELMET);
    public static final RegistryEntry<Item, Item> SILVER_CHESTPLATE =
            armour("silver_chestplate", Gear.Slot.CHESTPLATE);
    public static final RegistryEntry<Item, Item> SILVER_LEGGINGS =
            armour("silver_leggings", Gear.Slot.LEGGINGS);
    public static final RegistryEntry<Item, Item> SILVER_BOOTS = armour("silver_boots", Gear.Slot.BOOTS);

    /**
     * Registers one silver armour piece under name; unlike metalGear, it does not record the entry
     * in METAL_ITEMS.
     */
    private static RegistryEntry<Item, Item> armour(String name, Gear.Slot slot) {
        return REGISTRY.register(name, key ->
                Gear.armour(new Properties().setId(key), SilverArmor.MATERIAL, slot));
    }

    // The metal ladder: every metal registers its ingot, tools and armour; only the
    // non-forged metals also get a raw form. Entries are kept by name in registration order.
    public static final Map<String, RegistryEntry<Item, Item>> METAL_ITEMS =
            new java.util.LinkedHashMap<>();

    /**
     * Turns a properties-only transform into an item factory for metalGear, used for the plain
     * Item entries (raw form and ingot). The transform receives properties that already carry the
     * id.
     */
    private static RegistryEntry<Item, Item> metalItem(String name,
            java.util.function.Function<Item.Properties, Item.Properties> build) {
        return metalGear(name, p -> new Item(build.apply(p)));
    }

    /**
     * Registers name with fresh, id-stamped properties and records the entry in METAL_ITEMS under
     * the same name. METAL_ITEMS is declared above the static block that reaches here, so the map
     * exists when put runs. A repeated name would replace the earlier map value.
     */
    private static RegistryEntry<Item, Item> metalGear(String name,
            java.util.function.Function<Item.Properties, Item> build) {
        RegistryEntry<Item, Item> entry =
                REGISTRY.register(name, key -> build.apply(new Item.Properties().setId(key)));
        METAL_ITEMS.put(name, entry);
        return entry;
    }

    /**
     * Registers one metal's items in a fixed order: optional raw form, ingot, sword, pickaxe, axe,
     * shovel, hoe, helmet, chestplate, leggings, boots. For example, id tin with hasRaw true
     * yields raw_tin, tin_ingot, tin_sword and so on through tin_boots, eleven entries; a metal
     * without a raw form gets ten.
     */
    private static void registerMetal(bribetro.natyheim.item.NatyheimMetals.Metal metal,
            boolean hasRaw) {
        final String id = metal.id();
        final Gear.ToolTier tool = metal.tool();
        final Gear.ArmourTier armourMaterial = metal.armour();
        // Rarity is chosen by identity comparison: PRIMORDIAL gets EPIC, ECHO_ALLOY gets RARE, and
        // any other ladder metal gets COMMON.
        final Rarity rarity =
                metal == bribetro.natyheim.item.NatyheimMetals.PRIMORDIAL
                        ? Rarity.EPIC
                        : metal == bribetro.natyheim.item.NatyheimMetals.ECHO_ALLOY
                                ? Rarity.RARE
                                : Rarity.COMMON;
        // Only PRIMORDIAL items are fire resistant.
        final boolean fireproof = metal == bribetro.natyheim.item.NatyheimMetals.PRIMORDIAL;
        // One properties step applied to every item of this metal, so the raw form, ingot, tools
        // and armour all carry the same rarity and fire resistance.
        java.util.function.UnaryOperator<Item.Properties> style =
                p -> {
                    // The value returned by rarity is not used, so this relies on the call
                    // changing p itself; p is then returned as is or chained into fireResistant.
                    p.rarity(rarity);
                    return fireproof ? p.fireResistant() : p;
                };
        // hasRaw comes from the static block and is false for forged metals, which skip the raw
        // item and start at the ingot.
        if (hasRaw) {
            metalItem("raw_" + id, style::apply);
        }
        metalItem(id + "_ingot", style::apply);
        // The sword's attack and speed, the pickaxe's attack and the axe's attack and speed come
        // from the metal; the pickaxe speed and the shovel and hoe values are the fixed numbers
        // the silver tools also use.
        metalGear(id + "_sword",
                p -> Gear.sword(style.apply(p), tool,
                        metal.swordAttack(), metal.swordSpeed()));
        metalGear(id + "_pickaxe",
                p -> Gear.pickaxe(style.apply(p), tool,
                        metal.pickaxeAttack(), -2.8F));
        metalGear(id + "_axe",
                p -> Gear.axe(style.apply(p), tool,
                        metal.axeAttack(), metal.axeSpeed()));
        metalGear(id + "_shovel",
                p -> Gear.shovel(style.apply(p), tool, 1.5F, -3.0F));
        metalGear(id + "_hoe",
                p -> Gear.hoe(style.apply(p), tool, -2.0F, -1.0F));
        // The armour pieces share the metal's armour tier and differ only in slot.
        metalGear(id + "_helmet",
                p -> Gear.armour(style.apply(p), armourMaterial,
                        Gear.Slot.HELMET));
        metalGear(id + "_chestplate",
                p -> Gear.armour(style.apply(p), armourMaterial,
                        Gear.Slot.CHESTPLATE));
        metalGear(id + "_leggings",
                p -> Gear.armour(style.apply(p), armourMaterial,
                        Gear.Slot.LEGGINGS));
        metalGear(id + "_boots",
                p -> Gear.armour(style.apply(p), armourMaterial,
                        Gear.Slot.BOOTS));
    }

    // Smithing template spent on the Primordial upgrade.
    public static final RegistryEntry<Item, Item> PRIMORDIAL_TEMPLATE = REGISTRY.register(
            "primordial_upgrade_smithing_template",
            key -> new Item(new Item.Properties().setId(key).rarity(Rarity.EPIC)));

    static {
        // Runs after PRIMORDIAL_TEMPLATE and before the fields that follow, because static blocks
        // and field initialisers execute in textual order. LADDER order becomes both the
        // registration order and the iteration order of METAL_ITEMS.
        for (bribetro.natyheim.item.NatyheimMetals.Metal metal
                : bribetro.natyheim.item.NatyheimMetals.LADDER) {
            // A metal that isNatyheimMetals.isForged reports as forged gets no raw item; every
            // other metal does.
            registerMetal(metal, !bribetro.natyheim.item.NatyheimMetals.isForged(metal));
        }
    }

    public static final RegistryEntry<Item, OracleBonesItem> ORACLE_BONES =
            REGISTRY.register("oracle_bones",
                    key -> new OracleBonesItem(new Item.Properties().setId(key).stacksTo(1)
                            .rarity(Rarity.UNCOMMON)));

    public static final RegistryEntry<Item, SpiritLanternItem> SPIRIT_LANTERN =
            REGISTRY.register("spirit_lantern",
                    key -> new SpiritLanternItem(new Item.Properties().setId(key).stacksTo(1)
                            .rarity(Rarity.UNCOMMON)));

    public static final RegistryEntry<Item, Item> MUSIC_DISC_NATYHEIM_THEME =
            disc("music_disc_natyheim_theme", "natyheim_theme");

    public static final RegistryEntry<Item, Item> MUSIC_DISC_FLAME_HARMONY =
            disc("music_disc_flame_harmony", "flame_harmony");

    /**
     * Builds a single-stack RARE disc whose jukebox component points at the JUKEBOX_SONG key
     * Natyheim.id(songPath). The song entry itself is looked up by that key and is not created
     * here. For example, music_disc_flame_harmony points at song path flame_harmony.
     */
    private static RegistryEntry<Item, Item> disc(String name, String songPath) {
        return REGISTRY.register(name, key -> new Item(new Item.Properties().setId(key)
                .stacksTo(1).rarity(Rarity.RARE)
                .jukeboxPlayable(ResourceKey.create(Registries.JUKEBOX_SONG,
                        Natyheim.id(songPath)))));
    }

    public static final RegistryEntry<Item, Item> SILVER_BRUSH = brush("silver_brush", 128);
    public static final RegistryEntry<Item, Item> TAMAHAGANE_BRUSH = brush("tamahagane_brush", 192);
    public static final RegistryEntry<Item, Item> STAR_METAL_BRUSH = brush("star_metal_brush", 256);

    /**
     * A vanilla BrushItem with max durability set to uses; the three brushes differ only in that
     * number, 128, 192 and 256.
     */
    private static RegistryEntry<Item, Item> brush(String name, int uses) {
        return REGISTRY.register(name, key -> new BrushItem(new Properties().setId(key).stacksTo(1)
                .durability(uses)));
    }

    // The expedition instruments.
    public static final RegistryEntry<Item, TrowelItem> TROWEL = REGISTRY.register("trowel",
            key -> new TrowelItem(new Item.Properties().setId(key).stacksTo(1).durability(320)));
    /**
     * The instruments are single-stack, and most have a set durability: trowel 320, dowsing rod
     * 160, core auger 96, grapple 192. The rune lantern sets no durability.
     */
    public static final RegistryEntry<Item, DowsingRodItem> DOWSING_ROD = REGISTRY.register(
            "dowsing_rod",
            key -> new DowsingRodItem(new Item.Properties().setId(key).stacksTo(1).durability(160)
                    .rarity(Rarity.UNCOMMON)));
    public static final RegistryEntry<Item, CoreAugerItem> CORE_AUGER = REGISTRY.register(
            "core_auger",
            key -> new CoreAugerItem(new Item.Properties().setId(key).stacksTo(1).durability(96)
                    .rarity(Rarity.UNCOMMON)));

    /**
     * Codex pages stack to 16, unlike the single-stack instruments around them.
     */
    public static final RegistryEntry<Item, CodexPageItem> CODEX_PAGE =
            REGISTRY.register("codex_page", key -> new CodexPageItem(
                    new Item.Properties().setId(key).stacksTo(16).rarity(Rarity.UNCOMMON)));

    public static final RegistryEntry<Item, GrappleItem> GRAPPLE = REGISTRY.register("grapple",
            key -> new GrappleItem(new Item.Properties().setId(key).stacksTo(1).durability(192)
                    .rarity(Rarity.UNCOMMON)));

    public static final RegistryEntry<Item, RuneLanternItem> RUNE_LANTERN = REGISTRY.register(
            "rune_lantern",
            key -> new RuneLanternItem(new Item.Properties().setId(key).stacksTo(1)
                    .rarity(Rarity.RARE)));

    // One fragment and one relic per culture.
    private static final Map<Culture, RegistryEntry<Item, FragmentItem>> FRAGMENTS;
    /**
     * Both maps are filled exactly once in the static block below; as EnumMaps, they iterate in
     * Culture declaration order.
     */
    private static final Map<Culture, RegistryEntry<Item, RelicItem>> RELICS;
    static {
        FRAGMENTS = new EnumMap<>(Culture.class);
        RELICS = new EnumMap<>(Culture.class);
        // Only cultures in Culture.ALL get entries; for any other culture, the lookups below
        // return null.
        for (Culture c : Culture.ALL) {
            // Item names come from the culture. Each lambda captures c, so the fragment and the
            // relic pass their culture into the item constructor.
            FRAGMENTS.put(c, REGISTRY.register(c.fragmentItemName(),
                    key -> new FragmentItem(c, new Properties().setId(key).stacksTo(1)
                            .rarity(Rarity.RARE))));
            RELICS.put(c, REGISTRY.register(c.relicItemName(),
                    key -> new RelicItem(c, new Properties().setId(key).stacksTo(1)
                            .rarity(Rarity.UNCOMMON))));
        }
    }

    private NatyheimItems() {
    }

    /**
     * A direct EnumMap lookup; it returns null for a null culture or for one that has no entry.
     */
    public static RegistryEntry<Item, FragmentItem> fragment(Culture c) {
        return FRAGMENTS.get(c);
    }

    /**
     * Returns an immutable copy so callers cannot alter FRAGMENTS. Map.copyOf does not keep
     * EnumMap order, so code that needs culture order should iterate Culture.ALL instead.
     */
    public static Map<Culture, RegistryEntry<Item, FragmentItem>> fragments() {
        return Map.copyOf(FRAGMENTS);
    }

    /**
     * The same lookup as fragment, done over RELICS, with the same null result for a missing
     * culture.
     */
    public static RegistryEntry<Item, RelicItem> relic(Culture c) {
        return RELICS.get(c);
    }
}
