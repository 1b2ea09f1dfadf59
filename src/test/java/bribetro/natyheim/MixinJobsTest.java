/*
 * Drives the mod's mixin-backed behaviour through the host's own entry points on the one shared
 * Game server: the charm belt through save, load and respawn, the inventory menu's charm slots,
 * brushing and breaking suspicious blocks, loot chests, villager gifts and talk, and structure
 * checks on wet terrain. Each test takes its own area and player from Game, so tests share the
 * server and world but not spots. Tests that change shared state (Config, the clock, structure
 * starts) put it back in finally blocks.
 */
package bribetro.natyheim;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import bribetro.natyheim.Config;
import bribetro.natyheim.charm.CharmHolder;
import bribetro.natyheim.charm.CharmInventory;
import bribetro.natyheim.codex.CodexEntries;
import bribetro.natyheim.codex.CodexEntry;
import bribetro.natyheim.codex.CodexProgress;
import bribetro.natyheim.core.Culture;
import bribetro.natyheim.dig.Curses;
import bribetro.natyheim.dig.Excavation;
import bribetro.natyheim.dig.Provenance;
import bribetro.natyheim.registry.NatyheimCharms;
import bribetro.natyheim.registry.NatyheimComponents;
import bribetro.natyheim.registry.NatyheimItems;
import bribetro.natyheim.track.Track;
import bribetro.natyheim.track.Tracks;
import bribetro.natyheim.trade.Standing;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.WallBlock;
import net.minecraft.world.level.block.entity.BrushableBlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

/** The jobs that run only through the mod's mixins, driven through the host's flows. */
class MixinJobsTest {
    static {
        // Touching Game runs its static boot, so the server exists before any test method runs.
        Game.overworld();
    }

    @Test
    void aCharmInTheBeltIsSavedAndLoadedWithThePlayerAndSurvivesRespawn() {
        ServerLevel level = Game.overworld();
        ServerPlayer player = Game.player(level, Game.area(level));
        // Slot 2 is used so the load below can show that the belt is replaced rather than merged.
        CharmHolder.of(player).setItem(2, new ItemStack(NatyheimCharms.EYE_OF_RA.get()));

        ValueOutput saved = new ValueOutput();
        player.saveWithoutId(saved);
        ServerPlayer loaded = new ServerPlayer(Game.SERVER, level, player.getScoreboardName());
        // The loaded player holds a charm in slot 0 beforehand; after load that slot is empty, so
        // load overwrites the whole belt from the saved data.
        CharmHolder.of(loaded).setItem(0, new ItemStack(NatyheimCharms.STORM_STONE.get()));
        loaded.load(new ValueInput(saved.json));
        assertTrue(CharmHolder.of(loaded).getItem(0).isEmpty());
        assertTrue(CharmHolder.of(loaded).getItem(2).is(NatyheimCharms.EYE_OF_RA.get()));

        // respawn returns a new player object; the belt moves to it and the old player's belt is
        // left empty.
        ServerPlayer respawned = Game.SERVER.getPlayerList().respawn(player, false);
        assertTrue(CharmHolder.of(respawned).getItem(2).is(NatyheimCharms.EYE_OF_RA.get()));
        assertTrue(CharmHolder.of(player).isEmpty());
    }

    @Test
    void theInventoryMenuHasFourCharmSlotsAndShiftClickMovesCharmsInAndOut() {
        ServerLevel level = Game.overworld();
        ServerPlayer player = Game.player(level, Game.area(level));
        InventoryMenu menu = player.inventoryMenu;
        // 50 slots: vanilla's 46 inventory menu slots plus four charm slots at 46 to 49.
        assertEquals(50, menu.slots.size());
        for (int i = 0; i < 4; i++) {
            assertTrue(menu.slots.get(46 + i).container instanceof CharmInventory);
            // The charm slots form a column at x 180, with y 8, 26, 44 and 62.
            assertEquals(180, menu.slots.get(46 + i).x);
            assertEquals(8 + 18 * i, menu.slots.get(46 + i).y);
        }
        // Charm slots refuse items that are not charms.
        assertFalse(menu.slots.get(46).mayPlace(new ItemStack(Items.BONE)));

        player.getInventory().setItem(9, new ItemStack(NatyheimCharms.SCARAB_AMULET.get()));
        player.getInventory().setItem(10, new ItemStack(Items.BONE));
        // Menu slot 9 is inventory slot 9; shift-click sends the charm to the first charm slot,
        // and the bone, which no charm slot takes, goes to the hotbar and lands in inventory slot
        // 0.
        menu.clicked(9, 0, ClickType.QUICK_MOVE, player);
        menu.clicked(10, 0, ClickType.QUICK_MOVE, player);
        assertTrue(CharmHolder.of(player).getItem(0).is(NatyheimCharms.SCARAB_AMULET.get()));
        assertTrue(player.getInventory().getItem(9).isEmpty());
        assertTrue(player.getInventory().getItem(0).is(Items.BONE));
        assertTrue(CharmHolder.of(player).getItem(1).isEmpty());

        // Shift-clicking charm slot 46 sends the charm back into the main inventory, here into the
        // freed slot 9.
        menu.clicked(46, 0, ClickType.QUICK_MOVE, player);
        assertTrue(CharmHolder.of(player).isEmpty());
        assertTrue(player.getInventory().getItem(9).is(NatyheimCharms.SCARAB_AMULET.get()));
    }

    @Test
    void brushingASuspiciousBlockToTheEndPaysOutTheDig() {
        ServerLevel level = Game.overworld();
        BlockPos at = Game.area(level);
        ServerPlayer player = Game.player(level, at.offset(0, 0, -2));
        // One full dig leaves plain sand, counts one find, and tags every dropped item with the
        // topsoil layer.
        dig(player, at);
        assertTrue(level.getBlockState(at).is(Blocks.SAND));
        assertEquals(1, Excavation.finds(player));
        List<ItemEntity> finds = level.getEntitiesOfClass(ItemEntity.class, new AABB(at).inflate(1));
        assertFalse(finds.isEmpty());
        for (ItemEntity find : finds) assertEquals("topsoil", Provenance.of(find.getItem()).layer());
        // The last overlay line may carry other text ending in two spaces before the topsoil
        // tally.
        assertTrue(Game.said(player).getLast().matches("\\[overlay] (.*  )?Topsoil: 1 finds, next rank at 10"));

        // On the night of the dig calendar's eclipse, a full moon on day 8, a find counts twice.
        long clock = level.getOverworldClockTime();
        // Tick 18000 of day 8 is midnight on the eclipse night named above.
        level.setDayTime(8 * 24_000 + 18_000);
        // finally restores the flag and the clock even if the dig throws, since Config and the
        // level are shared with every other test.
        try {
            Config.worldEvents = false; // no star falls on the other tests' players meanwhile
            dig(player, at);
        } finally {
            Config.worldEvents = true;
            level.setDayTime(clock);
        }
        // 1 from the first dig plus 2 from the doubled find gives 3.
        assertEquals(3, Excavation.finds(player));
        assertTrue(Game.said(player).getLast().startsWith("[overlay] An eclipse! Every trench gives double.  Topsoil: 3 finds"));
    }

    /** A suspicious sand of the topsoil table at the spot, brushed by the player to the end. */
    private static void dig(ServerPlayer player, BlockPos at) {
        // After a dig the spot is plain sand, so each call places a fresh suspicious block with
        // its own block entity and loot table.
        player.level().setBlockAndUpdate(at, Blocks.SUSPICIOUS_SAND.defaultBlockState());
        ((BrushableBlockEntity) player.level().getBlockEntity(at)).setLootTable(
                ResourceKey.create(Registries.LOOT_TABLE, Natyheim.id("archaeology/topsoil")), 7L);
        // The star-metal brush cuts the ten-tick rest between strokes to four.
        ItemStack brush = new ItemStack(NatyheimItems.STAR_METAL_BRUSH.get());
        // Ten strokes, each followed by the four-tick rest, take the block through to the end of
        // brushing.
        for (int stroke = 0; stroke < 10; stroke++) {
            Game.use(player, brush, at);
            Game.tick(4);
        }
    }

    @Test
    void aFragileFindCracksUnderQuickStrokesRestsOnAPauseAndCrumbles() {
        ServerLevel level = Game.overworld();
        BlockPos at = Game.area(level);
        ServerPlayer player = Game.player(level, at.offset(0, 0, -2));
        level.setBlockAndUpdate(at, Blocks.SUSPICIOUS_GRAVEL.defaultBlockState());
        // The relic is written as the block entity's saved item and loaded back, so the gravel
        // holds a Norse relic with no loot table.
        ValueOutput buried = new ValueOutput();
        buried.store("item", ItemStack.CODEC, new ItemStack(NatyheimItems.relic(Culture.NORSE).get()));
        level.getBlockEntity(at).loadWithComponents(new ValueInput(buried.json));
        ItemStack brush = new ItemStack(Items.BRUSH);
        // Two quick strokes, a pause that lets the strain go, then quick strokes again.
        int[] restBefore = {0, 10, 30, 10, 10, 10, 10};
        // Each value is the ticks waited before that stroke: two quick strokes, a 30-tick pause,
        // then four quick strokes.
        List<String> cracks = new java.util.ArrayList<>();
        for (int rest : restBefore) {
            Game.tick(rest);
            Game.use(player, brush, at);
            // Joining each stroke's messages gives one string per stroke, empty when nothing was
            // said.
            cracks.add(String.join("|", Game.said(player)));
        }
        String crack = "[overlay] The find is cracking. Slow down.";
        // Strain builds silently at first, warns on strokes five and six, and the find crumbles on
        // stroke seven, leaving air.
        assertEquals(List.of("", "", "", "", crack, crack, "[overlay] The find crumbled to pieces."), cracks);
        assertTrue(level.getBlockState(at).isAir());
        // Crumbling costs one point of standing and drops two fragments of the relic's culture.
        assertEquals(-1, Standing.of(player));
        Item fragment = NatyheimItems.fragment(Culture.NORSE).get();
        assertEquals(2, level.getEntitiesOfClass(ItemEntity.class, new AABB(at).inflate(1)).stream()
                .filter(e -> e.getItem().is(fragment)).mapToInt(e -> e.getItem().getCount()).sum());
    }

    @Test
    void breakingABrushableBlockInARuinLaysACurse() {
        ServerLevel level = Game.overworld();
        BlockPos at = Game.area(level);
        ServerPlayer player = Game.player(level, at.offset(0, 0, -2));
        // A one-piece Norse ruin start covering 7 by 7 blocks around the spot, y 60 to 70, is
        // added to the structure manager by hand, so the spot counts as inside a ruin.
        Structure ruin = RegistryAccess.INSTANCE.lookupOrThrow(Registries.STRUCTURE).getValue(Natyheim.id("norse_ruin"));
        StructureStart start = new StructureStart(ruin, new ChunkPos(at.getX() >> 4, at.getZ() >> 4), 0,
                List.of(new StructurePiece(new BoundingBox(at.getX() - 3, 60, at.getZ() - 3, at.getX() + 3, 70, at.getZ() + 3))));
        level.structureManager().starts.add(start);
        try {
            // Neither a suspicious block five blocks east, outside the piece's box, nor plain
            // stone inside it lays a curse.
            level.setBlockAndUpdate(at.offset(5, 0, 0), Blocks.SUSPICIOUS_SAND.defaultBlockState());
            player.gameMode.destroyBlock(at.offset(5, 0, 0));
            level.setBlockAndUpdate(at, Blocks.STONE.defaultBlockState());
            player.gameMode.destroyBlock(at);
            assertEquals(0, Curses.level(player));

            level.setBlockAndUpdate(at, Blocks.SUSPICIOUS_SAND.defaultBlockState());
            player.gameMode.destroyBlock(at);
            assertTrue(level.getBlockState(at).isAir());
            assertEquals(1, Curses.level(player));
            assertEquals(Culture.NORSE, Curses.owed(player));
            // A second brushable block broken in the ruin deepens the curse to 2.
            level.setBlockAndUpdate(at, Blocks.SUSPICIOUS_GRAVEL.defaultBlockState());
            player.gameMode.destroyBlock(at);
            assertEquals(2, Curses.level(player));
            // In creative mode (instabuild) the break lays no curse and sends no message.
            player.getAbilities().instabuild = true;
            level.setBlockAndUpdate(at, Blocks.SUSPICIOUS_GRAVEL.defaultBlockState());
            player.gameMode.destroyBlock(at);
            assertEquals(2, Curses.level(player));
            assertEquals(List.of("[chat] The Norse dead do not forgive this. You are cursed.", "[overlay] The curse deepens."),
                    Game.said(player));
        } finally {
            // The start is removed even on failure, so later tests' areas are not inside a ruin.
            level.structureManager().starts.remove(start);
        }
    }

    @Test
    void openingALootChestRePointsARelicWhosePageIsKnown() {
        ServerLevel level = Game.overworld();
        BlockPos at = Game.area(level);
        ServerPlayer player = Game.player(level, at.offset(0, 0, -2));
        List<CodexEntry> norse = CodexEntries.forCulture(Culture.NORSE);
        // The first Norse page is unlocked and the second is not; the chest holds a relic for
        // each, and the loot table makes opening it run the loot path.
        CodexProgress.unlock(player, norse.get(0));
        level.setBlockAndUpdate(at, Blocks.CHEST.defaultBlockState());
        ChestBlockEntity chest = (ChestBlockEntity) level.getBlockEntity(at);
        chest.setItem(0, relic(norse.get(0)));
        chest.setItem(1, relic(norse.get(1)));
        chest.setLootTable(ResourceKey.create(Registries.LOOT_TABLE, Natyheim.id("chests/alignment_norse")), 11L);

        // Opening the chest re-points the relic whose page is known to a Norse page the player
        // lacks, while the relic for the unknown page keeps its entry.
        Game.use(player, ItemStack.EMPTY, at);
        CodexEntry now = CodexEntries.byId(chest.getItem(0).get(NatyheimComponents.loreEntry()));
        assertTrue(chest.getItem(0).is(NatyheimItems.relic(Culture.NORSE).get()));
        assertEquals(Culture.NORSE, now.culture());
        assertFalse(CodexProgress.hasEntry(player, now));
        assertEquals(norse.get(1).id(), chest.getItem(1).get(NatyheimComponents.loreEntry()));
    }

    @Test
    void aStructureThatNeedsDryLandIsRefusedOnAWetChunk() {
        var structures = RegistryAccess.INSTANCE.lookupOrThrow(Registries.STRUCTURE);
        Structure ruin = structures.getValue(Natyheim.id("norse_ruin"));
        Structure deeps = structures.getValue(Natyheim.id("the_deeps"));
        assertSame(StructureStart.INVALID_START, generate(ruin, 58, 63));
        assertSame(StructureStart.INVALID_START, generate(ruin, 60, 60));
        assertSame(ruin, generate(ruin, 70, 70).getStructure());
        assertSame(deeps, generate(deeps, 58, 63).getStructure());
    }

    @Test
    void aRelicGivenToAVillagerDressesNearbyMasonryInItsCulture() {
        ServerLevel level = Game.overworld();
        BlockPos at = Game.area(level);
        ServerPlayer player = Game.player(level, at.offset(0, 0, -2));
        // One block of each kind is placed four blocks out on each side of the villager, and the
        // player holds two Norse relics.
        Villager villager = EntityType.VILLAGER.spawn(level, at, EntitySpawnReason.EVENT);
        level.setBlockAndUpdate(at.offset(4, 0, 0), Blocks.COBBLESTONE.defaultBlockState());
        level.setBlockAndUpdate(at.offset(-4, 0, 0), Blocks.OAK_LOG.defaultBlockState());
        level.setBlockAndUpdate(at.offset(0, 0, 4), Blocks.STONE_BRICK_STAIRS.defaultBlockState().setValue(StairBlock.FACING, Direction.EAST));
        level.setBlockAndUpdate(at.offset(0, 0, -4), Blocks.COBBLESTONE_WALL.defaultBlockState().setValue(WallBlock.UP, false));
        player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(NatyheimItems.relic(Culture.NORSE).get(), 2));

        // One gift turns each nearby block into its Norse form, keeping stair facing and the
        // wall's up state, uses one relic, adds one to the builder track and to standing, grants
        // Hero of the Village and drops an emerald.
        assertEquals(InteractionResult.SUCCESS, villager.interact(player, InteractionHand.MAIN_HAND));
        assertEquals("norse_carved_stone", id(level.getBlockState(at.offset(4, 0, 0)).getBlock()));
        assertEquals("norse_pillar", id(level.getBlockState(at.offset(-4, 0, 0)).getBlock()));
        assertEquals("norse_carved_stone_stairs", id(level.getBlockState(at.offset(0, 0, 4)).getBlock()));
        assertEquals(Direction.EAST, level.getBlockState(at.offset(0, 0, 4)).getValue(StairBlock.FACING));
        assertEquals("norse_carved_stone_wall", id(level.getBlockState(at.offset(0, 0, -4)).getBlock()));
        assertFalse(level.getBlockState(at.offset(0, 0, -4)).getValue(WallBlock.UP));
        assertEquals(1, player.getMainHandItem().getCount());
        assertEquals(1, Tracks.score(player, Track.BUILDER));
        assertEquals(1, Standing.of(player));
        assertTrue(player.hasEffect(MobEffects.HERO_OF_THE_VILLAGE));
        assertTrue(level.getEntitiesOfClass(ItemEntity.class, new AABB(at).inflate(2)).stream().anyMatch(e -> e.getItem().is(Items.EMERALD)));

        // The second gift uses the last relic; nothing read the messages between the gifts, so the
        // list below holds the lines from both.
        villager.interact(player, InteractionHand.MAIN_HAND);
        assertTrue(player.getMainHandItem().isEmpty());
        assertEquals(List.of("[chat] Your Builder calling rises: Helper", "[overlay] The gift rebuilt 4 blocks of the village.",
                "[overlay] The village thanks you for the gift."), Game.said(player));
    }

    @Test
    void theStorytellersOtherHalfNamesAnUnwrittenPageUntilAllAreWritten() {
        ServerLevel level = Game.overworld();
        BlockPos at = Game.area(level);
        ServerPlayer player = Game.player(level, at.offset(0, 0, -2));
        // The half whose id hashes even gives a bearing instead (SurveyFeaturesTest).
        Villager villager = villager(level, at, 1);
        // Sneaking, the storyteller names a page the player has not unlocked.
        player.setShiftKeyDown(true);
        assertEquals(InteractionResult.SUCCESS, villager.interact(player, InteractionHand.MAIN_HAND));
        assertTrue(Game.said(player).getFirst().startsWith("[overlay] Have you heard of "));
        // Once every entry is unlocked, the sneaking and the plain interaction together send only
        // the one line checked below.
        CodexEntries.all().forEach(entry -> CodexProgress.unlock(player, entry));
        villager.interact(player, InteractionHand.MAIN_HAND);
        player.setShiftKeyDown(false);
        villager.interact(player, InteractionHand.MAIN_HAND);
        assertEquals(List.of("[overlay] I have told you every story I know."), Game.said(player));
    }

    /**
     * A relic of the page's culture stamped with the page's id as its lore entry.
     */
    private static ItemStack relic(CodexEntry page) {
        ItemStack relic = new ItemStack(NatyheimItems.relic(page.culture()).get());
        relic.set(NatyheimComponents.loreEntry(), page.id());
        return relic;
    }

    /**
     * The path of the block's registry id, without its namespace.
     */
    private static String id(Block block) {
        return BuiltInRegistries.BLOCK.getKey(block).getPath();
    }

    /** A villager whose id hashes to the given parity (the storyteller's half of the village). */
    private static Villager villager(ServerLevel level, BlockPos at, int parity) {
        // Villagers are created until one's UUID hash has the wanted low bit; rejected ones are
        // never added to the level.
        Villager villager;
        do {
            villager = EntityType.VILLAGER.create(level, EntitySpawnReason.EVENT);
        } while ((villager.getUUID().hashCode() & 1) != parity);
        villager.snapTo(at.getX() + 0.5, at.getY(), at.getZ() + 0.5, 0, 0);
        // Only the chosen villager is placed and added to the level.
        level.addFreshEntity(villager);
        return villager;
    }

    /** The structure started at chunk 0,0 over terrain with the given sea floor and surface, sea level 63. */
    private static StructureStart generate(Structure structure, int floor, int surface) {
        // The generator reports floor for OCEAN_FLOOR_WG and surface for every other heightmap
        // type, so only these two heights shape the terrain the structure sees.
        ChunkGenerator generator = new ChunkGenerator() {
            @Override
            public int getBaseHeight(int x, int z, Heightmap.Types type, LevelHeightAccessor heights, RandomState random) {
                return type == Heightmap.Types.OCEAN_FLOOR_WG ? floor : surface;
            }

            @Override
            public int getSeaLevel() { return 63; }
        };
        ServerLevel level = Game.overworld();
        // The structure is generated at chunk 0,0 with seed 0, and the biome check accepts every
        // biome, so only the terrain heights decide whether a start comes back.
        return structure.generate(Holder.direct(structure), Level.OVERWORLD, RegistryAccess.INSTANCE, generator, null, null,
                level.getStructureManager(), 0L, new ChunkPos(0, 0), 0, level, biome -> true);
    }
}
