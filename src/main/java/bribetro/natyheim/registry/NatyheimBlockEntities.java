/*
 * Declares the mod's block entity types as pending entries of one DeferredRegistry, leaving their
 * construction to the loader. Each public constant registers a path under the natyheim namespace
 * with a factory that asks Services.PLATFORM to build the type from a block entity constructor and
 * the blocks allowed to carry it. DeferredRegistry.register only stores each factory. A later
 * bootstrap() hands every stored entry to the loader, so the registration calls here build nothing
 * themselves.
 */
package bribetro.natyheim.registry;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

import bribetro.natyheim.block.ArenaCoreBlockEntity;
import bribetro.natyheim.block.ConservationBenchBlockEntity;
import bribetro.natyheim.block.DigTentBlockEntity;
import bribetro.natyheim.block.DioramaBlockEntity;
import bribetro.natyheim.block.DisplayCaseBlockEntity;
import bribetro.natyheim.block.EvidenceBoardBlockEntity;
import bribetro.natyheim.block.MonumentObeliskBlockEntity;
import bribetro.natyheim.block.RelicPedestalBlockEntity;
import bribetro.natyheim.block.RestorationTableBlockEntity;
import bribetro.natyheim.block.RestoredVaseBlockEntity;
import bribetro.natyheim.block.SieveBlockEntity;
import bribetro.natyheim.block.WakingStoneBlockEntity;
import bribetro.natyheim.block.ZigguratHeartBlockEntity;
import bribetro.natyheim.core.Culture;
import bribetro.natyheim.platform.Services;

/**
 * Block entity type registry.
 *
 * <p>A {@link BlockEntityType} has to list every block that may carry that
 * entity; those blocks are resolved inside each factory rather than when this
 * class loads.</p>
 */
public final class NatyheimBlockEntities {

    /**
     * This must stay above every entry, because static fields initialise top to bottom and an
     * entry declared earlier would call register on a null REGISTRY. Reading REGISTRY initialises
     * the whole class, so every entry below is declared before any caller can reach bootstrap().
     * Any register call after bootstrap() throws IllegalStateException.
     */
    public static final DeferredRegistry<BlockEntityType<?>> REGISTRY = DeferredRegistry.of(
            Registries.BLOCK_ENTITY_TYPE, BuiltInRegistries.BLOCK_ENTITY_TYPE, "natyheim");

    /**
     * The block lookup sits inside the lambda, so NatyheimBlocks.RELIC_PEDESTAL.get() runs only
     * when the factory is invoked, not while this class initialises. The resulting key is
     * natyheim:relic_pedestal.
     */
    public static final RegistryEntry<BlockEntityType<?>, BlockEntityType<RelicPedestalBlockEntity>> RELIC_PEDESTAL =
            REGISTRY.register("relic_pedestal", key -> Services.PLATFORM.createBlockEntityType(
                    RelicPedestalBlockEntity::new, NatyheimBlocks.RELIC_PEDESTAL.get()));

    public static final RegistryEntry<BlockEntityType<?>, BlockEntityType<ArenaCoreBlockEntity>> ARENA_CORE =
            REGISTRY.register("arena_core", key -> Services.PLATFORM.createBlockEntityType(
                    ArenaCoreBlockEntity::new, NatyheimBlocks.ARENA_CORE.get()));

    public static final RegistryEntry<BlockEntityType<?>, BlockEntityType<MonumentObeliskBlockEntity>> MONUMENT_OBELISK =
            REGISTRY.register("monument_obelisk", key -> Services.PLATFORM.createBlockEntityType(
                    MonumentObeliskBlockEntity::new, NatyheimBlocks.MONUMENT_OBELISK.get()));

    /**
     * Each single-block type here accepts only the one block passed to it. Letting this entity sit
     * on another block means adding that block to the varargs list.
     */
    public static final RegistryEntry<BlockEntityType<?>, BlockEntityType<EvidenceBoardBlockEntity>> EVIDENCE_BOARD =
            REGISTRY.register("evidence_board", key -> Services.PLATFORM.createBlockEntityType(
                    EvidenceBoardBlockEntity::new, NatyheimBlocks.EVIDENCE_BOARD.get()));

    public static final RegistryEntry<BlockEntityType<?>, BlockEntityType<RestorationTableBlockEntity>> RESTORATION_TABLE =
            REGISTRY.register("restoration_table", key -> Services.PLATFORM.createBlockEntityType(
                    RestorationTableBlockEntity::new, NatyheimBlocks.RESTORATION_TABLE.get()));

    public static final RegistryEntry<BlockEntityType<?>, BlockEntityType<ZigguratHeartBlockEntity>> ZIGGURAT_HEART =
            REGISTRY.register("ziggurat_heart", key -> Services.PLATFORM.createBlockEntityType(
                    ZigguratHeartBlockEntity::new, NatyheimBlocks.ZIGGURAT_HEART.get()));

    public static final RegistryEntry<BlockEntityType<?>, BlockEntityType<DisplayCaseBlockEntity>> DISPLAY_CASE =
            REGISTRY.register("display_case", key -> Services.PLATFORM.createBlockEntityType(
                    DisplayCaseBlockEntity::new, NatyheimBlocks.DISPLAY_CASE.get()));

    public static final RegistryEntry<BlockEntityType<?>, BlockEntityType<ConservationBenchBlockEntity>> CONSERVATION_BENCH =
            REGISTRY.register("conservation_bench", key -> Services.PLATFORM.createBlockEntityType(
                    ConservationBenchBlockEntity::new, NatyheimBlocks.CONSERVATION_BENCH.get()));

    public static final RegistryEntry<BlockEntityType<?>, BlockEntityType<SieveBlockEntity>> SIEVE =
            REGISTRY.register("sieve", key -> Services.PLATFORM.createBlockEntityType(
                    SieveBlockEntity::new, NatyheimBlocks.SIEVE.get()));

    public static final RegistryEntry<BlockEntityType<?>, BlockEntityType<DigTentBlockEntity>> DIG_TENT =
            REGISTRY.register("dig_tent", key -> Services.PLATFORM.createBlockEntityType(
                    DigTentBlockEntity::new, NatyheimBlocks.DIG_TENT.get()));

    public static final RegistryEntry<BlockEntityType<?>, BlockEntityType<DioramaBlockEntity>> DIORAMA =
            REGISTRY.register("diorama", key -> Services.PLATFORM.createBlockEntityType(
                    DioramaBlockEntity::new, NatyheimBlocks.DIORAMA.get()));

    public static final RegistryEntry<BlockEntityType<?>, BlockEntityType<WakingStoneBlockEntity>> WAKING_STONE =
            REGISTRY.register("waking_stone", key -> Services.PLATFORM.createBlockEntityType(
                    WakingStoneBlockEntity::new, NatyheimBlocks.WAKING_STONE.get()));

    /**
     * Unlike the others, this type serves one block per culture. Each Culture in Culture.ALL maps
     * through NatyheimBlocks.restoredVase to an entry whose get() yields the block, and the
     * results become the varargs array. With three cultures, for example, the type lists three
     * vase blocks.
     */
    public static final RegistryEntry<BlockEntityType<?>, BlockEntityType<RestoredVaseBlockEntity>> RESTORED_VASE =
            REGISTRY.register("restored_vase", key -> Services.PLATFORM.createBlockEntityType(
                    RestoredVaseBlockEntity::new,
                    Culture.ALL.stream().map(NatyheimBlocks::restoredVase).map(RegistryEntry::get)
                            .toArray(Block[]::new)));

    /**
     * The constructor is private so the class serves only as a holder of these static entries.
     */
    private NatyheimBlockEntities() {}
}
