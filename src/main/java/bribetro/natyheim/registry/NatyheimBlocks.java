/*
 * Registers every block of the mod in a single block registry under the "natyheim" namespace, and
 * pairs most of them with a BlockItem in the item registry of NatyheimItems. Java runs the static
 * field initializers and the three static blocks in textual order. Blocks are therefore registered
 * one after another as written, with loops adding the metal and decor families in between. The
 * last static block creates items only after every block entry exists. The maps METAL_BLOCKS,
 * VASES and DECOR record entries as the helpers register them, so later code can walk a family by
 * name or by culture instead of naming each field, and the collected item entries are handed out
 * through items().
 */
package bribetro.natyheim.registry;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.WallBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;

import bribetro.natyheim.block.ArenaCoreBlock;
import bribetro.natyheim.block.CipherShelfBlock;
import bribetro.natyheim.block.ConservationBenchBlock;
import bribetro.natyheim.block.DecorStairBlock;
import bribetro.natyheim.block.DigTentBlock;
import bribetro.natyheim.block.DioramaBlock;
import bribetro.natyheim.block.DisplayCaseBlock;
import bribetro.natyheim.block.EchoChimeBlock;
import bribetro.natyheim.block.EchoTileBlock;
import bribetro.natyheim.block.EvidenceBoardBlock;
import bribetro.natyheim.block.GlyphWallBlock;
import bribetro.natyheim.block.MemoryStoneBlock;
import bribetro.natyheim.block.MonumentObeliskBlock;
import bribetro.natyheim.block.NatyheimPortalBlock;
import bribetro.natyheim.block.OfferingAltarBlock;
import bribetro.natyheim.block.PairLeverBlock;
import bribetro.natyheim.block.RelicPedestalBlock;
import bribetro.natyheim.block.RestorationTableBlock;
import bribetro.natyheim.block.RestoredVaseBlock;
import bribetro.natyheim.block.RuneSealBlock;
import bribetro.natyheim.block.RuneStoneBlock;
import bribetro.natyheim.block.SieveBlock;
import bribetro.natyheim.block.SurfaceFindBlock;
import bribetro.natyheim.block.SurveyPegBlock;
import bribetro.natyheim.block.WakingStoneBlock;
import bribetro.natyheim.block.ZigguratHeartBlock;
import bribetro.natyheim.core.Culture;

/**
 * All members are static and the constructor is private, so the class is reached only through its
 * fields and static methods; the first such access runs the whole registration sequence, once.
 */
public final class NatyheimBlocks {

    /**
     * Every helper below registers through this one registry: each call takes a name and a factory
     * that receives the block's ResourceKey, which the factory passes to setId so the properties
     * carry that key.
     */
    public static final DeferredRegistry<Block> REGISTRY = DeferredRegistry.of(Registries.BLOCK,
            BuiltInRegistries.BLOCK, "natyheim");
    /**
     * Filled only by blockItem in the last static block; it is declared above all static blocks so
     * it is already initialized when they run.
     */
    private static final List<RegistryEntry<Item, BlockItem>> ITEMS = new ArrayList<>();

    /**
     * Light follows the block state: 10 while LIT is true, 0 otherwise; hardness 3 and blast
     * resistance 9 are the common values for the puzzle stones here.
     */
    public static final RegistryEntry<Block, RuneStoneBlock> RUNE_STONE =
            REGISTRY.register("rune_stone", key -> new RuneStoneBlock(BlockBehaviour.Properties.of()
                    .setId(key).strength(3.0f, 9.0f).sound(SoundType.STONE)
                    .lightLevel(state -> state.getValue(RuneStoneBlock.LIT) ? 10 : 0)));

    /**
     * Hardness 25 and resistance 1200 make this much slower to mine and far harder to blow up than
     * the other stone blocks registered here.
     */
    public static final RegistryEntry<Block, RuneSealBlock> RUNE_SEAL =
            REGISTRY.register("rune_seal", key -> new RuneSealBlock(BlockBehaviour.Properties.of()
                    .setId(key).strength(25.0f, 1200.0f).sound(SoundType.DEEPSLATE)));

    /**
     * In Minecraft a destroy time of -1 makes the block unbreakable, and resistance 3,600,000
     * withstands explosions; noCollision lets entities pass through. It glows at 3 and rises to 11
     * when LIT, and no block item is created for it below.
     */
    public static final RegistryEntry<Block, NatyheimPortalBlock> PORTAL =
            REGISTRY.register("natyheim_portal", key -> new NatyheimPortalBlock(BlockBehaviour.Properties
                    .of().setId(key).noCollision().strength(-1.0f, 3_600_000.0f)
                    .lightLevel(state -> state.getValue(NatyheimPortalBlock.LIT) ? 11 : 3)
                    .sound(SoundType.GLASS)));

    /**
     * Light 12 while RUNG, 3 otherwise.
     */
    public static final RegistryEntry<Block, EchoChimeBlock> ECHO_CHIME =
            REGISTRY.register("echo_chime", key -> new EchoChimeBlock(BlockBehaviour.Properties.of()
                    .setId(key).strength(3.0f, 9.0f).sound(SoundType.AMETHYST)
                    .lightLevel(state -> state.getValue(EchoChimeBlock.RUNG) ? 12 : 3)));

    /**
     * Constant light 6, whatever the state.
     */
    public static final RegistryEntry<Block, MemoryStoneBlock> MEMORY_STONE =
            REGISTRY.register("memory_stone", key -> new MemoryStoneBlock(BlockBehaviour.Properties.of()
                    .setId(key).strength(3.0f, 9.0f).sound(SoundType.DEEPSLATE).lightLevel(state -> 6)));

    /**
     * Light 10 while PRESSED, 2 otherwise.
     */
    public static final RegistryEntry<Block, EchoTileBlock> ECHO_TILE =
            REGISTRY.register("echo_tile", key -> new EchoTileBlock(BlockBehaviour.Properties.of()
                    .setId(key).strength(3.0f, 9.0f).sound(SoundType.DEEPSLATE_TILES)
                    .lightLevel(state -> state.getValue(EchoTileBlock.PRESSED) ? 10 : 2)));

    /**
     * requiresCorrectToolForDrops means Minecraft gives no drop unless the block is mined with a
     * suitable tool.
     */
    public static final RegistryEntry<Block, GlyphWallBlock> GLYPH_WALL =
            REGISTRY.register("glyph_wall", key -> new GlyphWallBlock(BlockBehaviour.Properties.of()
                    .setId(key).strength(2.0f, 6.0f).sound(SoundType.STONE).requiresCorrectToolForDrops()));

    /**
     * Light 8 while PULLED, dark otherwise.
     */
    public static final RegistryEntry<Block, CipherShelfBlock> CIPHER_SHELF =
            REGISTRY.register("cipher_shelf", key -> new CipherShelfBlock(BlockBehaviour.Properties.of()
                    .setId(key).strength(6.0f, 30.0f).sound(SoundType.CHISELED_BOOKSHELF)
                    .lightLevel(state -> state.getValue(CipherShelfBlock.PULLED) ? 8 : 0)));

    /**
     * The four ore fields share resistance 3 and the proper-tool rule; the deepslate variants
     * below raise hardness from 3 to 4.5.
     */
    public static final RegistryEntry<Block, Block> SILVER_ORE =
            REGISTRY.register("silver_ore", key -> new Block(BlockBehaviour.Properties.of()
                    .setId(key).strength(3.0f, 3.0f).sound(SoundType.STONE)
                    .requiresCorrectToolForDrops()));
    public static final RegistryEntry<Block, Block> AMBER_ORE =
            REGISTRY.register("amber_ore", key -> new Block(BlockBehaviour.Properties.of()
                    .setId(key).strength(3.0f, 3.0f).sound(SoundType.STONE)
                    .requiresCorrectToolForDrops()));
    public static final RegistryEntry<Block, Block> DEEPSLATE_SILVER_ORE =
            REGISTRY.register("deepslate_silver_ore", key -> new Block(BlockBehaviour.Properties.of()
                    .setId(key).strength(4.5f, 3.0f).sound(SoundType.DEEPSLATE)
                    .requiresCorrectToolForDrops()));
    public static final RegistryEntry<Block, Block> DEEPSLATE_AMBER_ORE =
            REGISTRY.register("deepslate_amber_ore", key -> new Block(BlockBehaviour.Properties.of()
                    .setId(key).strength(4.5f, 3.0f).sound(SoundType.DEEPSLATE)
                    .requiresCorrectToolForDrops()));

    public static final RegistryEntry<Block, Block> BONE_FOSSIL =
            REGISTRY.register("bone_fossil", key -> new Block(BlockBehaviour.Properties.of()
                    .setId(key).strength(2.0f, 3.0f).sound(SoundType.DEEPSLATE)
                    .requiresCorrectToolForDrops()));

    public static final RegistryEntry<Block, Block> SILVER_BLOCK =
            REGISTRY.register("silver_block", key -> new Block(BlockBehaviour.Properties.of()
                    .setId(key).strength(5.0f, 6.0f).sound(SoundType.METAL)
                    .requiresCorrectToolForDrops()));
    /**
     * noOcclusion keeps the faces of neighbouring blocks rendered, since this block does not hide
     * them.
     */
    public static final RegistryEntry<Block, Block> AMBER_BLOCK =
            REGISTRY.register("amber_block", key -> new Block(BlockBehaviour.Properties.of()
                    .setId(key).strength(1.5f, 3.0f).sound(SoundType.AMETHYST).noOcclusion()));

    /** Руды и блоки металлов, зарегистрированные циклом; предметы для них создаются общим проходом. */
    public static final Map<String, RegistryEntry<Block, Block>> METAL_BLOCKS = new LinkedHashMap<>();

    /**
     * Registers a plain ore with the given hardness, fixed resistance 3 and proper-tool drops, and
     * records it in METAL_BLOCKS under the same name; a repeated name would replace the earlier
     * map entry.
     */
    private static RegistryEntry<Block, Block> ore(String name, float hardness, SoundType sound) {
        RegistryEntry<Block, Block> entry = REGISTRY.register(name, key -> new Block(BlockBehaviour.Properties
                .of().setId(key).strength(hardness, 3.0f).sound(sound)
                .requiresCorrectToolForDrops()));
        METAL_BLOCKS.put(name, entry);
        return entry;
    }

    /**
     * Same pattern as ore, with the fixed values SILVER_BLOCK uses: hardness 5, resistance 6,
     * metal sound.
     */
    private static RegistryEntry<Block, Block> metalBlock(String name) {
        RegistryEntry<Block, Block> entry = REGISTRY.register(name, key -> new Block(BlockBehaviour.Properties
                .of().setId(key).strength(5.0f, 6.0f).sound(SoundType.METAL)
                .requiresCorrectToolForDrops()));
        METAL_BLOCKS.put(name, entry);
        return entry;
    }

    static {
        // для каждого металла — обычная и глубинносланцевая руда
        for (String metal : new String[]{"bronze", "orichalcum", "tamahagane", "star_metal"}) {
            // For "bronze" this registers bronze_ore at hardness 3 and deepslate_bronze_ore at
            // 4.5; four metals give eight ore entries.
            ore(metal + "_ore", 3.0f, SoundType.STONE);
            ore("deepslate_" + metal + "_ore", 4.5f, SoundType.DEEPSLATE);
        }
        // Six block entries follow, so METAL_BLOCKS ends with 14 entries in insertion order: ore
        // pairs first, then blocks. echo_alloy and primordial get a block but no ore. This runs
        // after AMBER_BLOCK and before AMBER_LAMP because statics initialize in textual order.
        for (String metal : new String[]{"bronze", "orichalcum", "tamahagane", "star_metal", "echo_alloy", "primordial"}) {
            metalBlock(metal + "_block");
        }
    }

    /**
     * Constant light 14, the brightest of the single blocks above the decor sets.
     */
    public static final RegistryEntry<Block,Block> AMBER_LAMP =
            REGISTRY.register("amber_lamp", key -> new Block(BlockBehaviour.Properties.of()
                    .setId(key).strength(1.5f,3.0f).sound(SoundType.AMETHYST)
                    .lightLevel(state -> 14)));

    /**
     * Unbreakable like the portal, with constant light 7; no item is made for it below.
     */
    public static final RegistryEntry<Block,ArenaCoreBlock> ARENA_CORE =
            REGISTRY.register("arena_core", key -> new ArenaCoreBlock(BlockBehaviour.Properties
                    .of().setId(key).strength(-1.0f, 3_600_000.0f).sound(SoundType.DEEPSLATE)
                    .lightLevel(state -> 7)));

    /**
     * Unbreakable; light 12 while AWAKE, 5 otherwise; no item is made for it below.
     */
    public static final RegistryEntry<Block,ZigguratHeartBlock> ZIGGURAT_HEART =
            REGISTRY.register("ziggurat_heart", key -> new ZigguratHeartBlock(BlockBehaviour.Properties
                    .of().setId(key).strength(-1.0f, 3_600_000.0f).sound(SoundType.DEEPSLATE)
                    .lightLevel(state -> state.getValue(ZigguratHeartBlock.AWAKE) ? 12 : 5)));

    /**
     * Unbreakable with light 8, yet unlike the other unbreakable blocks it does get a block item
     * below.
     */
    public static final RegistryEntry<Block,MonumentObeliskBlock> MONUMENT_OBELISK =
            REGISTRY.register("monument_obelisk", key -> new MonumentObeliskBlock(BlockBehaviour.Properties
                    .of().setId(key).strength(-1.0f, 3_600_000.0f).sound(SoundType.DEEPSLATE)
                    .lightLevel(state -> 8)));

    /**
     * noOcclusion keeps neighbours rendered around the pedestal; constant light 4.
     */
    public static final RegistryEntry<Block,RelicPedestalBlock> RELIC_PEDESTAL =
            REGISTRY.register("relic_pedestal", key -> new RelicPedestalBlock(BlockBehaviour.Properties
                    .of().setId(key).strength(2.5f, 6.0f).sound(SoundType.DEEPSLATE)
                    .noOcclusion().lightLevel(state -> 4)));

    public static final RegistryEntry<Block,DisplayCaseBlock> DISPLAY_CASE =
            REGISTRY.register("display_case", key -> new DisplayCaseBlock(BlockBehaviour.Properties
                    .of().setId(key).strength(1.2f, 3.0f).sound(SoundType.GLASS)
                    .noOcclusion().lightLevel(state -> 3)));

    public static final RegistryEntry<Block,RestorationTableBlock> RESTORATION_TABLE =
            REGISTRY.register("restoration_table", key -> new RestorationTableBlock(BlockBehaviour.Properties
                    .of().setId(key).strength(2.5f, 6.0f).sound(SoundType.STONE).noOcclusion()));

    public static final RegistryEntry<Block,ConservationBenchBlock> CONSERVATION_BENCH =
            REGISTRY.register("conservation_bench", key -> new ConservationBenchBlock(BlockBehaviour.Properties
                    .of().setId(key).strength(2.5f, 6.0f).sound(SoundType.STONE).noOcclusion()
                    .lightLevel(state -> 5)));

    public static final RegistryEntry<Block,SieveBlock> SIEVE =
            REGISTRY.register("sieve", key -> new SieveBlock(BlockBehaviour.Properties
                    .of().setId(key).strength(1.4f, 3.0f).sound(SoundType.WOOD).noOcclusion()));

    /**
     * strength(0.1f) sets hardness and resistance together, and instabreak is applied after it, so
     * that later call decides the final values. noCollision and noOcclusion let players walk
     * through it and see past it, and no item is made for it below.
     */
    public static final RegistryEntry<Block,SurfaceFindBlock> SURFACE_FIND =
            REGISTRY.register("surface_find", key -> new SurfaceFindBlock(BlockBehaviour.Properties
                    .of().setId(key).strength(0.1f).sound(SoundType.STONE)
                    .noOcclusion().noCollision().instabreak()));

    /**
     * Same pattern as SURFACE_FIND, but this one does get a block item.
     */
    public static final RegistryEntry<Block,SurveyPegBlock> SURVEY_PEG =
            REGISTRY.register("survey_peg", key -> new SurveyPegBlock(BlockBehaviour.Properties
                    .of().setId(key).strength(0.4f).sound(SoundType.WOOD)
                    .noOcclusion().noCollision().instabreak()));

    public static final RegistryEntry<Block,DigTentBlock> DIG_TENT =
            REGISTRY.register("dig_tent", key -> new DigTentBlock(BlockBehaviour.Properties
                    .of().setId(key).strength(0.8f, 1.0f).sound(SoundType.WOOL).noOcclusion()));

    public static final RegistryEntry<Block,PairLeverBlock> PAIR_LEVER =
            REGISTRY.register("pair_lever", key -> new PairLeverBlock(BlockBehaviour.Properties
                    .of().setId(key).strength(1.2f, 3.0f).sound(SoundType.STONE).noOcclusion()));

    public static final RegistryEntry<Block,DioramaBlock> DIORAMA =
            REGISTRY.register("diorama", key -> new DioramaBlock(BlockBehaviour.Properties
                    .of().setId(key).strength(2.0f, 4.0f).sound(SoundType.WOOD).noOcclusion()));

    public static final RegistryEntry<Block,WakingStoneBlock> WAKING_STONE =
            REGISTRY.register("waking_stone", key -> new WakingStoneBlock(BlockBehaviour.Properties
                    .of().setId(key).strength(3.0f, 9.0f).sound(SoundType.DEEPSLATE)
                    .lightLevel(state -> state.getValue(WakingStoneBlock.WHOLE) ? 7 : 2)));

    public static final RegistryEntry<Block,Block> FOSSIL_DISPLAY =
            REGISTRY.register("fossil_display", key -> new Block(BlockBehaviour.Properties
                    .of().setId(key).strength(2.0f, 3.0f).sound(SoundType.BONE_BLOCK)
                    .lightLevel(state -> 8)));

    public static final RegistryEntry<Block,EvidenceBoardBlock> EVIDENCE_BOARD =
            REGISTRY.register("evidence_board", key -> new EvidenceBoardBlock(BlockBehaviour.Properties
                    .of().setId(key).strength(2.0f, 3.0f).sound(SoundType.WOOD)
                    .lightLevel(state -> 5)));

    public static final RegistryEntry<Block,OfferingAltarBlock> OFFERING_ALTAR =
            REGISTRY.register("offering_altar", key -> new OfferingAltarBlock(BlockBehaviour.Properties
                    .of().setId(key).strength(3.0f, 9.0f).sound(SoundType.DEEPSLATE)
                    .lightLevel(state -> 7)));

    /** По вазе на культуру. */
    private static final Map<Culture, RegistryEntry<Block, RestoredVaseBlock>> VASES = new EnumMap<>(Culture.class);

    /**
     * Builds the block name from the culture's serialized name and hands the culture itself to the
     * vase block, then indexes the entry by culture so restoredVase can find it.
     */
    private static RegistryEntry<Block, RestoredVaseBlock> registerVase(Culture culture) {
        RegistryEntry<Block, RestoredVaseBlock> entry = REGISTRY.register(
                "restored_vase_" + culture.getSerializedName(),
                key -> new RestoredVaseBlock(culture, BlockBehaviour.Properties.of()
                        .setId(key).strength(1.0f, 1.0f).sound(SoundType.DECORATED_POT)
                        .noOcclusion().lightLevel(state -> 5)));
        // The EnumMap keeps at most one vase per culture; a second call for the same culture would
        // replace the mapping.
        VASES.put(culture, entry);
        return entry;
    }

    /**
     * These calls run in textual order after VASES is initialized, which is why the map is
     * declared above them.
     */
    public static final RegistryEntry<Block,RestoredVaseBlock> RESTORED_VASE_NORSE = registerVase(Culture.NORSE);
    public static final RegistryEntry<Block,RestoredVaseBlock> RESTORED_VASE_EGYPT = registerVase(Culture.EGYPT);
    public static final RegistryEntry<Block,RestoredVaseBlock> RESTORED_VASE_SAMURAI = registerVase(Culture.SAMURAI);
    public static final RegistryEntry<Block,RestoredVaseBlock> RESTORED_VASE_NAPOLEON = registerVase(Culture.NAPOLEON);
    public static final RegistryEntry<Block,RestoredVaseBlock> RESTORED_VASE_MESOPOTAMIA = registerVase(Culture.MESOPOTAMIA);
    public static final RegistryEntry<Block,RestoredVaseBlock> RESTORED_VASE_ASHKAR = registerVase(Culture.ASHKAR);
    public static final RegistryEntry<Block,RestoredVaseBlock> RESTORED_VASE_VAEL = registerVase(Culture.VAEL);

    /**
     * Returns null for any culture without a vase registered above.
     */
    public static RegistryEntry<Block, RestoredVaseBlock> restoredVase(Culture culture) {
        return VASES.get(culture);
    }

    /**
     * ДЕКОР — сборка культурных комплектов: блоки, ступени, плиты, стены, столбы
     * и светильник каждой культуры.
     */
    public static final Map<String, RegistryEntry<Block, ? extends Block>> DECOR = new LinkedHashMap<>();

    /**
     * Each row gives, in order, the base block name, pillar name, light name and the light's sound
     * kind; only the literal "cloth" selects wool sound, and any other value gives stone.
     */
    private static final String[][] DECOR_SETS = {
            // {блок, столб, свет, звук света: stone|cloth}
            {"norse_carved_stone",   "norse_pillar",    "norse_brazier",      "stone"},
            {"egyptian_frieze",      "egyptian_column", "egyptian_sun_lamp",  "stone"},
            {"lacquered_tile",       "lacquered_pillar","paper_lantern",      "cloth"},
            {"imperial_masonry",     "imperial_column", "imperial_lamp",      "stone"},
            {"cuneiform_brick",      "ziggurat_pillar", "clay_cresset",       "stone"},
            {"slagstone_block",      "ashkar_pillar",   "forge_cresset",      "stone"},
            {"voidglass_tile",       "vael_pillar",     "pale_lamp",          "stone"},
    };

    /**
     * Builds a new Properties object on each call, so each decor block calls setId on its own copy
     * and no id is shared between siblings.
     */
    private static BlockBehaviour.Properties masonryProperties() {
        return BlockBehaviour.Properties.of().strength(1.5f, 6.0f)
                .sound(SoundType.STONE).requiresCorrectToolForDrops();
    }

    /**
     * Registers a block of any type and records it in DECOR by name, returning the typed entry so
     * callers such as the stairs factory can reach the block.
     */
    private static <T extends Block> RegistryEntry<Block, T> decor(String name,
            Function<ResourceKey<Block>, T> ctor) {
        RegistryEntry<Block, T> entry = REGISTRY.register(name, ctor);
        DECOR.put(name, entry);
        return entry;
    }

    static {
        // Each of the seven rows yields six entries, 42 in all, added to DECOR in row order.
        for (String[] set : DECOR_SETS) {
            String name = set[0];
            // For the lacquered_tile row this registers lacquered_tile, then
            // lacquered_tile_stairs, _slab and _wall, the pillar lacquered_pillar and the light
            // paper_lantern.
            RegistryEntry<Block, Block> base = decor(name, key -> new Block(masonryProperties().setId(key)));
            // The stairs take the base block's default state through base.get() inside the
            // factory, so they need the base block to exist by the time the stairs factory runs;
            // base is registered on the line above.
            decor(name + "_stairs", key -> new DecorStairBlock(base.get().defaultBlockState(), masonryProperties().setId(key)));
            decor(name + "_slab", key -> new SlabBlock(masonryProperties().setId(key)));
            decor(name + "_wall", key -> new WallBlock(masonryProperties().setId(key)));
            // RotatedPillarBlock lets the pillar be placed along any of the three axes.
            decor(set[1], key -> new RotatedPillarBlock(masonryProperties().setId(key)));
            // Computed once per row and captured by the light factory: for lacquered_tile's
            // "cloth" the light sounds like wool, for every other row like stone.
            boolean cloth = set[3].equals("cloth");
            // Lights give full light 15, use a weaker 0.6 and 1.0 strength than the masonry, and
            // skip the proper-tool rule.
            decor(set[2], key -> new Block(BlockBehaviour.Properties.of()
                    .setId(key).strength(0.6f, 1.0f)
                    .sound(cloth ? SoundType.WOOL : SoundType.STONE)
                    .lightLevel(state -> 15)));
        }
    }

    private NatyheimBlocks() {
    }

    /**
     * Registers an item called name in the NatyheimItems registry and keeps the returned entry in
     * ITEMS for items(). block.get() is evaluated inside the item factory, not here, so the block
     * entry is resolved only when that factory runs.
     */
    private static void blockItem(String name, RegistryEntry<Block, ? extends Block> block) {
        ITEMS.add(NatyheimItems.REGISTRY.register(name,
                key -> new BlockItem(block.get(), new Item.Properties().setId(key))));
    }

    static {
        // Items are registered in the order of these calls, not block order: the metal family
        // lands after bone_fossil, and the monument obelisk sits between it and silver_block.
        blockItem("rune_stone", RUNE_STONE);
        blockItem("rune_seal", RUNE_SEAL);
        blockItem("echo_chime", ECHO_CHIME);
        blockItem("memory_stone", MEMORY_STONE);
        blockItem("echo_tile", ECHO_TILE);
        blockItem("glyph_wall", GLYPH_WALL);
        blockItem("cipher_shelf", CIPHER_SHELF);
        blockItem("silver_ore", SILVER_ORE);
        blockItem("amber_ore", AMBER_ORE);
        blockItem("deepslate_silver_ore", DEEPSLATE_SILVER_ORE);
        blockItem("deepslate_amber_ore", DEEPSLATE_AMBER_ORE);
        blockItem("bone_fossil", BONE_FOSSIL);
        // Map keys become item names, so each ore and metal block gets an item named exactly like
        // its block, in the map's insertion order.
        METAL_BLOCKS.forEach(NatyheimBlocks::blockItem);
        blockItem("monument_obelisk", MONUMENT_OBELISK);
        blockItem("silver_block", SILVER_BLOCK);
        blockItem("amber_block", AMBER_BLOCK);
        blockItem("amber_lamp", AMBER_LAMP);
        blockItem("relic_pedestal", RELIC_PEDESTAL);
        blockItem("display_case", DISPLAY_CASE);
        blockItem("conservation_bench", CONSERVATION_BENCH);
        blockItem("sieve", SIEVE);
        blockItem("survey_peg", SURVEY_PEG);
        blockItem("dig_tent", DIG_TENT);
        blockItem("pair_lever", PAIR_LEVER);
        blockItem("diorama", DIORAMA);
        blockItem("waking_stone", WAKING_STONE);
        blockItem("restoration_table", RESTORATION_TABLE);
        blockItem("fossil_display", FOSSIL_DISPLAY);
        blockItem("offering_altar", OFFERING_ALTAR);
        blockItem("evidence_board", EVIDENCE_BOARD);
        // Vase item names are written out literally here, whereas registerVase builds the block
        // names from getSerializedName.
        blockItem("restored_vase_norse", RESTORED_VASE_NORSE);
        blockItem("restored_vase_egypt", RESTORED_VASE_EGYPT);
        blockItem("restored_vase_samurai", RESTORED_VASE_SAMURAI);
        blockItem("restored_vase_napoleon", RESTORED_VASE_NAPOLEON);
        blockItem("restored_vase_mesopotamia", RESTORED_VASE_MESOPOTAMIA);
        blockItem("restored_vase_ashkar", RESTORED_VASE_ASHKAR);
        blockItem("restored_vase_vael", RESTORED_VASE_VAEL);
        // All 42 decor entries get items named like their blocks, registered last, after the
        // vases.
        DECOR.forEach(NatyheimBlocks::blockItem);
    }

    /**
     * Returns an unmodifiable snapshot of the item entries; List.copyOf rejects null elements, and
     * callers cannot add to or remove from ITEMS through the returned list.
     */
    public static List<RegistryEntry<Item, BlockItem>> items() {
        return List.copyOf(ITEMS);
    }
}
