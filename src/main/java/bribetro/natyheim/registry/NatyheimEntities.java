/*
 * Declares the mod's entity types under the "natyheim" namespace and pairs each living one with
 * its attribute factory. Each public static field hands REGISTRY a name and a lambda that turns
 * the supplied key into an EntityType, and keeps the returned RegistryEntry for later lookups
 * through get. The private monster helper holds the shared settings for ten hostile types.
 * attributes() then links 22 of the 23 registered entries to the matching createAttributes method;
 * grapple_hook is the only one left out.
 */
package bribetro.natyheim.registry;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;

import bribetro.natyheim.entity.ArchivistEntity;
import bribetro.natyheim.entity.CultureGhost;
import bribetro.natyheim.entity.CultureTraderEntity;
import bribetro.natyheim.entity.DeepsSentinel;
import bribetro.natyheim.entity.Draugr;
import bribetro.natyheim.entity.EchoSovereign;
import bribetro.natyheim.entity.EchoTwin;
import bribetro.natyheim.entity.FenceEntity;
import bribetro.natyheim.entity.ForgeTyrant;
import bribetro.natyheim.entity.GrappleHook;
import bribetro.natyheim.entity.JarlDraugr;
import bribetro.natyheim.entity.MarshalWraith;
import bribetro.natyheim.entity.MimicGuardian;
import bribetro.natyheim.entity.MummyLord;
import bribetro.natyheim.entity.OracleKeeper;
import bribetro.natyheim.entity.PaleWarden;
import bribetro.natyheim.entity.RelicGolem;
import bribetro.natyheim.entity.RoninSpirit;
import bribetro.natyheim.entity.SandWorm;
import bribetro.natyheim.entity.SilentGuardian;
import bribetro.natyheim.entity.Sphinx;
import bribetro.natyheim.entity.SpiritBird;
import bribetro.natyheim.entity.TombGuardian;

public final class NatyheimEntities {

    /**
     * This must stay above every entry field, because static fields initialize in textual order.
     * If it were declared lower, the first register call would find it still null and class
     * initialization would fail.
     */
    public static final DeferredRegistry<EntityType<?>> REGISTRY =
            DeferredRegistry.of(Registries.ENTITY_TYPE, BuiltInRegistries.ENTITY_TYPE, "natyheim");

    /**
     * Only holds static fields, so no instances are made.
     */
    private NatyheimEntities() {}

    /**
     * Player-sized 0.6 by 1.95 box with eyes at 1.74 and immune to fire. DRAUGR below uses the
     * same shape but can burn.
     */
    public static final RegistryEntry<EntityType<?>, EntityType<TombGuardian>> TOMB_GUARDIAN =
            REGISTRY.register("tomb_guardian",
                    key -> EntityType.Builder.of(TombGuardian::new, MobCategory.MONSTER)
                            .sized(0.6F, 1.95F).eyeHeight(1.74F).fireImmune().clientTrackingRange(8)
                            .build(key));

    public static final RegistryEntry<EntityType<?>, EntityType<Draugr>> DRAUGR =
            REGISTRY.register("draugr",
                    key -> EntityType.Builder.of(Draugr::new, MobCategory.MONSTER)
                            .sized(0.6F, 1.95F).eyeHeight(1.74F).clientTrackingRange(8)
                            .build(key));

    /**
     * Taller 0.7 by 2.4 box with eyes at 2.1. ECHO_SOVEREIGN repeats this shape but uses a
     * tracking range of 10 instead of 8.
     */
    public static final RegistryEntry<EntityType<?>, EntityType<DeepsSentinel>> DEEPS_SENTINEL =
            REGISTRY.register("deeps_sentinel",
                    key -> EntityType.Builder.of(DeepsSentinel::new, MobCategory.MONSTER)
                            .sized(0.7F, 2.4F).eyeHeight(2.1F).fireImmune().clientTrackingRange(8)
                            .build(key));

    public static final RegistryEntry<EntityType<?>, EntityType<EchoSovereign>> ECHO_SOVEREIGN =
            REGISTRY.register("echo_sovereign",
                    key -> EntityType.Builder.of(EchoSovereign::new, MobCategory.MONSTER)
                            .sized(0.7F, 2.4F).eyeHeight(2.1F).fireImmune().clientTrackingRange(10)
                            .build(key));

    public static final RegistryEntry<EntityType<?>, EntityType<MummyLord>> MUMMY_LORD =
            REGISTRY.register("mummy_lord",
                    key -> EntityType.Builder.of(MummyLord::new, MobCategory.MONSTER)
                            .sized(0.6F, 1.95F).eyeHeight(1.74F).fireImmune().clientTrackingRange(10)
                            .build(key));

    /**
     * Every type built here is a MONSTER with tracking range 10, and there is no eyeHeight call,
     * so eye height is left to the builder's own default. Only the box size and fire immunity vary
     * between callers.
     */
    private static <E extends Entity> RegistryEntry<EntityType<?>, EntityType<E>> monster(
            String name, EntityType.EntityFactory<E> factory, float w, float h, boolean fireImmune) {
        // The lambda captures all five arguments, so the builder is configured only when the
        // registry invokes it with a key, not when monster is called.
        return REGISTRY.register(name, key -> {
            EntityType.Builder<E> b = EntityType.Builder.of(factory, MobCategory.MONSTER)
                    .sized(w, h).clientTrackingRange(10);
            // The return value is ignored, so this relies on fireImmune changing b itself. Setting
            // fireImmune to false simply leaves the type able to burn.
            if (fireImmune) b.fireImmune();
            return b.build(key);
        });
    }

    /**
     * Registered through the helper, so unlike DRAUGR it gets tracking range 10 and no explicit
     * eye height, even with the same 0.6 by 1.95 box.
     */
    public static final RegistryEntry<EntityType<?>, EntityType<JarlDraugr>> JARL_DRAUGR =
            monster("jarl_draugr", JarlDraugr::new, 0.6F, 1.95F, false);

    public static final RegistryEntry<EntityType<?>, EntityType<RoninSpirit>> RONIN_SPIRIT =
            monster("ronin_spirit", RoninSpirit::new, 0.6F, 1.95F, false);

    public static final RegistryEntry<EntityType<?>, EntityType<MarshalWraith>> MARSHAL_WRAITH =
            monster("marshal_wraith", MarshalWraith::new, 0.6F, 1.95F, false);

    /**
     * Passing true marks this type fire immune; ORACLE_KEEPER, FORGE_TYRANT and SPHINX are the
     * helper's only fire-immune types.
     */
    public static final RegistryEntry<EntityType<?>, EntityType<OracleKeeper>> ORACLE_KEEPER =
            monster("oracle_keeper", OracleKeeper::new, 0.7F, 2.4F, true);

    public static final RegistryEntry<EntityType<?>, EntityType<ForgeTyrant>> FORGE_TYRANT =
            monster("forge_tyrant", ForgeTyrant::new, 0.7F, 2.4F, true);

    public static final RegistryEntry<EntityType<?>, EntityType<PaleWarden>> PALE_WARDEN =
            monster("pale_warden", PaleWarden::new, 0.6F, 1.95F, false);

    /**
     * The box is 1.95 wide and 2.2 tall, far wider than the humanoid 0.6 entries.
     */
    public static final RegistryEntry<EntityType<?>, EntityType<RelicGolem>> RELIC_GOLEM =
            monster("relic_golem", RelicGolem::new, 1.95F, 2.2F, false);

    public static final RegistryEntry<EntityType<?>, EntityType<SilentGuardian>> SILENT_GUARDIAN =
            monster("silent_guardian", SilentGuardian::new, 0.6F, 1.95F, false);

    public static final RegistryEntry<EntityType<?>, EntityType<Sphinx>> SPHINX =
            monster("sphinx", Sphinx::new, 1.95F, 2.2F, true);

    /**
     * Width 0.8 is greater than height 0.6, which gives this type a low, flat box.
     */
    public static final RegistryEntry<EntityType<?>, EntityType<SandWorm>> SAND_WORM =
            monster("sand_worm", SandWorm::new, 0.8F, 0.6F, false);

    /**
     * CREATURE rather than MONSTER category, with a small 0.35 by 0.6 box.
     */
    public static final RegistryEntry<EntityType<?>, EntityType<SpiritBird>> SPIRIT_BIRD =
            REGISTRY.register("spirit_bird",
                    key -> EntityType.Builder.of(SpiritBird::new, MobCategory.CREATURE)
                            .sized(0.35F, 0.6F).clientTrackingRange(8)
                            .build(key));

    /**
     * MISC category. updateInterval(1) asks for position updates every tick, and the tracking
     * range of 6 is the smallest in this file.
     */
    public static final RegistryEntry<EntityType<?>, EntityType<GrappleHook>> GRAPPLE_HOOK =
            REGISTRY.register("grapple_hook",
                    key -> EntityType.Builder.of(GrappleHook::new, MobCategory.MISC)
                            .sized(0.3F, 0.3F).clientTrackingRange(6).updateInterval(1)
                            .build(key));

    /**
     * ARCHIVIST, FENCE and CULTURE_TRADER share one shape: CREATURE category, 0.6 by 1.95 box,
     * eyes at 1.62 and tracking range 10.
     */
    public static final RegistryEntry<EntityType<?>, EntityType<ArchivistEntity>> ARCHIVIST =
            REGISTRY.register("archivist",
                    key -> EntityType.Builder.of(ArchivistEntity::new, MobCategory.CREATURE)
                            .sized(0.6F, 1.95F).eyeHeight(1.62F).clientTrackingRange(10)
                            .build(key));

    public static final RegistryEntry<EntityType<?>, EntityType<FenceEntity>> FENCE =
            REGISTRY.register("fence",
                    key -> EntityType.Builder.of(FenceEntity::new, MobCategory.CREATURE)
                            .sized(0.6F, 1.95F).eyeHeight(1.62F).clientTrackingRange(10)
                            .build(key));

    public static final RegistryEntry<EntityType<?>, EntityType<CultureTraderEntity>> CULTURE_TRADER =
            REGISTRY.register("culture_trader",
                    key -> EntityType.Builder.of(CultureTraderEntity::new, MobCategory.CREATURE)
                            .sized(0.6F, 1.95F).eyeHeight(1.62F).clientTrackingRange(10)
                            .build(key));

    public static final RegistryEntry<EntityType<?>, EntityType<MimicGuardian>> MIMIC_GUARDIAN =
            REGISTRY.register("mimic_guardian",
                    key -> EntityType.Builder.of(MimicGuardian::new, MobCategory.MONSTER)
                            .sized(0.6F, 1.95F).eyeHeight(1.74F).clientTrackingRange(8)
                            .build(key));

    /**
     * Apart from GRAPPLE_HOOK, this is the only entry with updateInterval(1); otherwise it matches
     * MIMIC_GUARDIAN.
     */
    public static final RegistryEntry<EntityType<?>, EntityType<EchoTwin>> ECHO_TWIN =
            REGISTRY.register("echo_twin",
                    key -> EntityType.Builder.of(EchoTwin::new, MobCategory.MONSTER)
                            .sized(0.6F, 1.95F).eyeHeight(1.74F).clientTrackingRange(8)
                            .updateInterval(1).build(key));

    /**
     * Although it is MISC, this type appears in attributes(), where the map's key type needs an
     * EntityType of a LivingEntity subtype.
     */
    public static final RegistryEntry<EntityType<?>, EntityType<CultureGhost>> CULTURE_GHOST =
            REGISTRY.register("culture_ghost",
                    key -> EntityType.Builder.of(CultureGhost::new, MobCategory.MISC)
                            .sized(0.35F, 0.6F).eyeHeight(0.4F).clientTrackingRange(8)
                            .build(key));


    /**
     * Builds a new LinkedHashMap on each call, so iteration follows the order of the puts below.
     * The keys are fresh method-reference suppliers with identity equality, so callers should
     * iterate the entries rather than look up by key.
     */
    public static Map<Supplier<EntityType<? extends LivingEntity>>, Supplier<AttributeSupplier.Builder>> attributes() {
        Map<Supplier<EntityType<? extends LivingEntity>>, Supplier<AttributeSupplier.Builder>> map =
                new LinkedHashMap<>();
        // TOMB_GUARDIAN::get reads the field now but calls get only when a caller invokes the
        // supplier. The field is already set at this point because class initialization has
        // finished.
        map.put(TOMB_GUARDIAN::get, TombGuardian::createAttributes);
        map.put(DRAUGR::get, Draugr::createAttributes);
        map.put(DEEPS_SENTINEL::get, DeepsSentinel::createAttributes);
        map.put(ECHO_SOVEREIGN::get, EchoSovereign::createAttributes);
        map.put(MUMMY_LORD::get, MummyLord::createAttributes);
        map.put(JARL_DRAUGR::get, JarlDraugr::createAttributes);
        map.put(RONIN_SPIRIT::get, RoninSpirit::createAttributes);
        map.put(MARSHAL_WRAITH::get, MarshalWraith::createAttributes);
        map.put(ORACLE_KEEPER::get, OracleKeeper::createAttributes);
        map.put(FORGE_TYRANT::get, ForgeTyrant::createAttributes);
        map.put(PALE_WARDEN::get, PaleWarden::createAttributes);
        map.put(RELIC_GOLEM::get, RelicGolem::createAttributes);
        map.put(SILENT_GUARDIAN::get, SilentGuardian::createAttributes);
        map.put(SPHINX::get, Sphinx::createAttributes);
        map.put(SAND_WORM::get, SandWorm::createAttributes);
        // SPIRIT_BIRD, ARCHIVIST, FENCE and CULTURE_TRADER are CREATURE types, yet they take
        // attributes through the same map as the monsters.
        map.put(SPIRIT_BIRD::get, SpiritBird::createAttributes);
        map.put(ARCHIVIST::get, ArchivistEntity::createAttributes);
        map.put(FENCE::get, FenceEntity::createAttributes);
        map.put(CULTURE_TRADER::get, CultureTraderEntity::createAttributes);
        map.put(MIMIC_GUARDIAN::get, MimicGuardian::createAttributes);
        map.put(ECHO_TWIN::get, EchoTwin::createAttributes);
        map.put(CULTURE_GHOST::get, CultureGhost::createAttributes);
        // The map is mutable and new on every call, so changes a caller makes stay in that
        // caller's copy.
        return map;
    }
}
