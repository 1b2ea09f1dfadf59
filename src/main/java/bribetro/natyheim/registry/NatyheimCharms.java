/*
 * Declares the mod's charm items and registers each one through NatyheimItems.REGISTRY while the
 * class's static fields initialise. Three factory helpers, charm, master and skyCharm, fix the
 * rarity, flight flag and culture for their group. All three pass into register, which builds the
 * CharmItem with a stack limit of one and a description key made from the name, then appends the
 * entry to ALL. all() hands out a copy of that list in registration order: the fourteen culture
 * charms, then the seven masters, then the flight charm.
 */
package bribetro.natyheim.registry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;

import bribetro.natyheim.core.Culture;
import bribetro.natyheim.item.CharmItem;

/**
 * The Natyheim charms: culture charms that grant and cleanse effects, one master
 * charm per culture, and a culture-less flight charm. Each charm's description uses
 * the translation key {@code natyheim.charm.<name>.desc}.
 */
public final class NatyheimCharms {
    /**
     * Must stay declared above every charm field. Static initialisers run in textual order and
     * register appends to this list, so moving it lower would leave it null when the first charm
     * registers.
     */
    private static final List<RegistryEntry<Item, CharmItem>> ALL = new ArrayList<>();

    // ---- Culture charms: granted and cleansed effects --------------------------------

    public static final RegistryEntry<Item, CharmItem> STORM_NECKLACE = charm(Culture.NORSE, "storm_necklace",
            List.of(MobEffects.DOLPHINS_GRACE, MobEffects.WATER_BREATHING), List.of(), 0);

    public static final RegistryEntry<Item, CharmItem> WOLFSKIN_CLOAK = charm(Culture.NORSE, "wolfskin_cloak",
            List.of(MobEffects.RESISTANCE), List.of(MobEffects.SLOWNESS), 0);

    /**
     * The granted and cleansed lists hold effect holders from MobEffects. The trailing argument is
     * the amplifier, which is 0 for every culture charm declared here.
     */
    public static final RegistryEntry<Item, CharmItem> EYE_OF_RA = charm(Culture.EGYPT, "eye_of_ra",
            List.of(MobEffects.NIGHT_VISION), List.of(MobEffects.BLINDNESS, MobEffects.DARKNESS), 0);

    /**
     * Grants nothing and cleanses three effects, so of the arguments passed, only the cleansed
     * list carries effects.
     */
    public static final RegistryEntry<Item, CharmItem> SCARAB_AMULET = charm(Culture.EGYPT, "scarab_amulet",
            List.of(), List.of(MobEffects.POISON, MobEffects.WITHER, MobEffects.HUNGER), 0);

    public static final RegistryEntry<Item, CharmItem> SPIRIT_BLADE_CREST = charm(Culture.SAMURAI, "spirit_blade_crest",
            List.of(MobEffects.STRENGTH), List.of(MobEffects.WEAKNESS), 0);

    public static final RegistryEntry<Item, CharmItem> BAMBOO_BREATH = charm(Culture.SAMURAI, "bamboo_breath",
            List.of(MobEffects.SPEED, MobEffects.JUMP_BOOST), List.of(), 0);

    public static final RegistryEntry<Item, CharmItem> GUARD_MEDALLION = charm(Culture.NAPOLEON, "guard_medallion",
            List.of(MobEffects.RESISTANCE, MobEffects.FIRE_RESISTANCE), List.of(), 0);

    public static final RegistryEntry<Item, CharmItem> COMMANDER_COMPASS = charm(Culture.NAPOLEON, "commander_compass",
            List.of(MobEffects.LUCK), List.of(MobEffects.UNLUCK), 0);

    public static final RegistryEntry<Item, CharmItem> ORACLE_TABLET = charm(Culture.MESOPOTAMIA, "oracle_tablet",
            List.of(MobEffects.HASTE, MobEffects.LUCK), List.of(), 0);

    public static final RegistryEntry<Item, CharmItem> STORM_STONE = charm(Culture.MESOPOTAMIA, "storm_stone",
            List.of(MobEffects.FIRE_RESISTANCE), List.of(MobEffects.SLOWNESS, MobEffects.MINING_FATIGUE), 0);

    public static final RegistryEntry<Item, CharmItem> SLAGHEART_PENDANT = charm(Culture.ASHKAR, "slagheart_pendant",
            List.of(MobEffects.FIRE_RESISTANCE, MobEffects.HASTE), List.of(), 0);

    public static final RegistryEntry<Item, CharmItem> CINDER_BRAND = charm(Culture.ASHKAR, "cinder_brand",
            List.of(MobEffects.SPEED), List.of(MobEffects.MINING_FATIGUE), 0);

    public static final RegistryEntry<Item, CharmItem> VOIDGLASS_LENS = charm(Culture.VAEL, "voidglass_lens",
            List.of(MobEffects.NIGHT_VISION), List.of(MobEffects.LEVITATION), 0);

    public static final RegistryEntry<Item, CharmItem> CHORUS_LOCKET = charm(Culture.VAEL, "chorus_locket",
            List.of(MobEffects.ABSORPTION), List.of(MobEffects.HUNGER, MobEffects.NAUSEA), 0);

    // ---- Master charms: one per culture, epic rarity ---------------------------------

    public static final RegistryEntry<Item, CharmItem> BARROW_TORC = master(Culture.NORSE, "barrow_torc");
    /**
     * Like every master line, this goes through master, so it passes empty effect lists, amplifier
     * 0, flight off and EPIC rarity, and only the culture and name differ.
     */
    public static final RegistryEntry<Item, CharmItem> SOLAR_DIADEM = master(Culture.EGYPT, "solar_diadem");
    public static final RegistryEntry<Item, CharmItem> FIRST_STROKE_MENUKI = master(Culture.SAMURAI, "first_stroke_menuki");
    public static final RegistryEntry<Item, CharmItem> MARSHAL_BATON = master(Culture.NAPOLEON, "marshal_baton");
    public static final RegistryEntry<Item, CharmItem> DEEP_LEDGER = master(Culture.MESOPOTAMIA, "deep_ledger");
    public static final RegistryEntry<Item, CharmItem> FORGE_SEAL = master(Culture.ASHKAR, "forge_seal");
    public static final RegistryEntry<Item, CharmItem> PALE_LODESTONE = master(Culture.VAEL, "pale_lodestone");

    // ---- Culture-less flight charm ---------------------------------------------------

    public static final RegistryEntry<Item, CharmItem> SKYFARER_CORD = skyCharm("skyfarer_cord", List.of());

    private NatyheimCharms() {
    }

    /**
     * Forwards its arguments unchanged, fixing flight off and rarity RARE for culture charms.
     */
    private static RegistryEntry<Item, CharmItem> charm(Culture culture, String name,
                                               List<Holder<MobEffect>> granted,
                                               List<Holder<MobEffect>> cleansed,
                                               int amplifier) {
        return register(culture, name, granted, cleansed, amplifier, false, Rarity.RARE);
    }

    private static RegistryEntry<Item, CharmItem> master(Culture culture, String name) {
        return register(culture, name, List.of(), List.of(), 0, false, Rarity.EPIC);
    }

    /**
     * The only path that passes a null culture and flight true. SKYFARER_CORD calls it with an
     * empty granted list, so among the values handed to CharmItem, only the flight flag, EPIC
     * rarity and missing culture set it apart.
     */
    private static RegistryEntry<Item, CharmItem> skyCharm(String name, List<Holder<MobEffect>> granted) {
        return register(null, name, granted, List.of(), 0, true, Rarity.EPIC);
    }

    private static RegistryEntry<Item, CharmItem> register(Culture culture, String name,
                                                  List<Holder<MobEffect>> granted,
                                                  List<Holder<MobEffect>> cleansed,
                                                  int amplifier, boolean flight, Rarity rarity) {
        // The factory receives the registry key and uses it as the item id. For the name
        // "eye_of_ra" the description key becomes "natyheim.charm.eye_of_ra.desc".
        RegistryEntry<Item, CharmItem> entry = NatyheimItems.REGISTRY.register(name, key ->
                new CharmItem(culture, "natyheim.charm." + name + ".desc", granted, cleansed, amplifier, flight,
                        new Item.Properties().setId(key).stacksTo(1).rarity(rarity)));
        // Appended only after the registry call returns, so ALL lists entries in the order their
        // fields are declared.
        ALL.add(entry);
        return entry;
    }

    /**
     * List.copyOf returns an unmodifiable snapshot, so callers cannot add to or reorder ALL.
     */
    public static List<RegistryEntry<Item, CharmItem>> all() {
        return List.copyOf(ALL);
    }
}
