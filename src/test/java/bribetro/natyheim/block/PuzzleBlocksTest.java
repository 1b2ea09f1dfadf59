/*
 * Exercises the puzzle blocks: rune stones, echo chimes and tiles, cipher shelves, paired levers,
 * glyph walls with the rune lantern, and survey pegs inside a ruin structure. Small helpers build
 * block states carrying the property each puzzle reads, lay them in rows, and move the player onto
 * tiles. Each test sets up a layout at its own Game.area spot and acts through Game.use, step and
 * Game.tick. It then checks block properties, whether a rune seal has turned to air, whether a
 * portal is lit, and the messages from Game.said. Tests that change the day time or the level's
 * structure starts put them back in a finally block.
 */
package bribetro.natyheim.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import bribetro.ledger.Ledger;
import bribetro.natyheim.Game;
import bribetro.natyheim.Natyheim;
import bribetro.natyheim.core.Culture;
import bribetro.natyheim.registry.NatyheimBlocks;
import bribetro.natyheim.registry.NatyheimItems;
import java.util.List;
import java.util.Set;
import java.util.function.IntFunction;
import java.util.stream.Collectors;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import org.junit.jupiter.api.Test;

class PuzzleBlocksTest {
    private static final ServerLevel LEVEL = Game.overworld();
    private static final ItemStack EMPTY = ItemStack.EMPTY;

    private static BlockState seal() { return NatyheimBlocks.RUNE_SEAL.get().defaultBlockState(); }

    private static BlockState portal(NatyheimPortalBlock.Dest dest) {
        return NatyheimBlocks.PORTAL.get().defaultBlockState().setValue(NatyheimPortalBlock.DEST, dest);
    }

    /**
     * The rune, tone, order and symbol values set by these helpers give each block its place in
     * its puzzle's sequence.
     */
    private static BlockState stone(int rune) { return NatyheimBlocks.RUNE_STONE.get().defaultBlockState().setValue(RuneStoneBlock.RUNE, rune); }

    private static BlockState chime(int tone) { return NatyheimBlocks.ECHO_CHIME.get().defaultBlockState().setValue(EchoChimeBlock.TONE, tone); }

    private static BlockState tile(int order) { return NatyheimBlocks.ECHO_TILE.get().defaultBlockState().setValue(EchoTileBlock.ORDER, order); }

    private static BlockState shelf(int symbol) { return NatyheimBlocks.CIPHER_SHELF.get().defaultBlockState().setValue(CipherShelfBlock.SYMBOL, symbol); }

    private static BlockState wall(boolean revealed) {
        // Glyph 2 is fixed and the culture is left at its default, which the wall tests expect to
        // read as Norse.
        return NatyheimBlocks.GLYPH_WALL.get().defaultBlockState().setValue(GlyphWallBlock.GLYPH, 2).setValue(GlyphWallBlock.REVEALED, revealed);
    }

    /** Four blocks in a row from at, the i-th made by make(i + 1). */
    private static BlockPos[] row(BlockPos at, IntFunction<BlockState> make) {
        // Blocks go two apart along x with values 1 to 4, so at, at + 2, at + 4 and at + 6 receive
        // make(1) to make(4), and the tests solve each row left to right.
        BlockPos[] row = new BlockPos[4];
        for (int i = 0; i < 4; i++) LEVEL.setBlockAndUpdate(row[i] = at.offset(2 * i, 0, 0), make.apply(i + 1));
        return row;
    }

    private static boolean is(BlockPos pos, BooleanProperty flag) {
        return LEVEL.getBlockState(pos).getValue(flag);
    }

    /** The player steps onto the block at pos and the server ticks once. */
    private static void step(ServerPlayer player, BlockPos pos) {
        // Centres the player on top of the block, one above its y, so the block is underfoot; a
        // tick is then run before any check.
        player.snapTo(pos.getX() + 0.5, pos.getY() + 1, pos.getZ() + 0.5, 0, 0);
        Game.tick(1);
    }

    private static void learnNorse(ServerPlayer player) {
        // Grants the found criterion of the script/norse advancement, which the wall tests expect
        // to make the Norse script readable.
        player.getAdvancements().award(Game.SERVER.getAdvancements().get(Natyheim.id("script/norse")), "found");
    }

    @Test
    void runeStonesLitInOrderOpenTheSealsAndWakeUnlitPortals() {
        BlockPos at = Game.area(LEVEL);
        ServerPlayer player = Game.player(LEVEL, at);
        // The seal sits four blocks along z; the portal beside it starts unlit with the TRIALS
        // destination.
        BlockPos seal = at.offset(0, 0, 4), portal = at.offset(2, 0, 4);
        LEVEL.setBlockAndUpdate(seal, seal());
        LEVEL.setBlockAndUpdate(portal, portal(NatyheimPortalBlock.Dest.TRIALS));
        BlockPos[] stones = row(at.offset(-3, 0, -3), PuzzleBlocksTest::stone);
        for (BlockPos stone : stones) {
            // Checked before each use, so the seal must still stand until the fourth stone is lit.
            assertFalse(LEVEL.getBlockState(seal).isAir());
            Game.use(player, EMPTY, stone);
        }
        for (BlockPos stone : stones) assertTrue(is(stone, RuneStoneBlock.LIT));
        assertTrue(LEVEL.getBlockState(seal).isAir());
        // Solving the stones also lights the nearby portal.
        assertTrue(is(portal, NatyheimPortalBlock.LIT));
    }

    @Test
    void aWrongRuneDarkensTheSetAndDaylightGuardsADormantWaygate() {
        BlockPos at = Game.area(LEVEL);
        ServerPlayer player = Game.player(LEVEL, at);
        BlockPos[] stones = row(at.offset(-3, 0, -3), PuzzleBlocksTest::stone);
        // Stones one, two, then four: skipping the third unlights all of them and slows the player
        // for 60 ticks at amplifier 0.
        Game.use(player, EMPTY, stones[0]);
        Game.use(player, EMPTY, stones[1]);
        Game.use(player, EMPTY, stones[3]);
        for (BlockPos stone : stones) assertFalse(is(stone, RuneStoneBlock.LIT));
        MobEffectInstance slow = player.getEffect(MobEffects.SLOWNESS);
        assertEquals(60, slow.getDuration());
        assertEquals(0, slow.getAmplifier());

        BlockPos waygate = at.offset(0, 0, 5);
        LEVEL.setBlockAndUpdate(waygate, portal(NatyheimPortalBlock.Dest.NATYHEIM));
        // The clock is saved here and restored in finally so later tests see the old time.
        long time = LEVEL.getOverworldClockTime();
        try {
            // With the waygate placed, a use at day time 1000 is refused with a message and lights
            // nothing.
            LEVEL.setDayTime(1000);
            // Clears earlier messages so only the refusal is compared.
            Game.said(player);
            Game.use(player, EMPTY, stones[0]);
            assertFalse(is(stones[0], RuneStoneBlock.LIT));
            assertEquals(List.of("[overlay] The runes only wake at night."), Game.said(player));
            // At 13000 the full sequence from the first stone lights the waygate.
            LEVEL.setDayTime(13000);
            for (BlockPos stone : stones) Game.use(player, EMPTY, stone);
            assertTrue(is(waygate, NatyheimPortalBlock.LIT));
        } finally {
            LEVEL.setDayTime(time);
        }
    }

    @Test
    void echoChimesStruckInOrderOpenTheSeals() {
        BlockPos at = Game.area(LEVEL);
        ServerPlayer player = Game.player(LEVEL, at);
        BlockPos seal = at.offset(0, 0, 4), portal = at.offset(2, 0, 4);
        LEVEL.setBlockAndUpdate(seal, seal());
        LEVEL.setBlockAndUpdate(portal, portal(NatyheimPortalBlock.Dest.BACK));
        BlockPos[] chimes = row(at.offset(-3, 0, -3), PuzzleBlocksTest::chime);
        // The portal has the BACK destination; the check inside the loop keeps it unlit until the
        // last chime is struck.
        for (BlockPos chime : chimes) {
            assertFalse(is(portal, NatyheimPortalBlock.LIT));
            Game.use(player, EMPTY, chime);
        }
        for (BlockPos chime : chimes) assertTrue(is(chime, EchoChimeBlock.RUNG));
        assertTrue(LEVEL.getBlockState(seal).isAir());
        assertTrue(is(portal, NatyheimPortalBlock.LIT));
    }

    @Test
    void echoTilesSteppedInOrderOpenTheSeals() {
        BlockPos at = Game.area(LEVEL);
        ServerPlayer player = Game.player(LEVEL, at);
        BlockPos seal = at.offset(0, 0, 4);
        LEVEL.setBlockAndUpdate(seal, seal());
        // The tiles sit one below the player's level, as floor to be stepped on.
        BlockPos[] tiles = row(at.offset(-3, -1, -3), PuzzleBlocksTest::tile);
        for (BlockPos tile : tiles) {
            assertFalse(LEVEL.getBlockState(seal).isAir());
            step(player, tile);
        }
        for (BlockPos tile : tiles) assertTrue(is(tile, EchoTileBlock.PRESSED));
        assertTrue(LEVEL.getBlockState(seal).isAir());
    }

    @Test
    void cipherShelvesPulledInTheAnswersOrderOpenTheLibrary() {
        BlockPos at = Game.area(LEVEL);
        ServerPlayer player = Game.player(LEVEL, at);
        BlockPos seal = at.offset(0, 0, 4);
        LEVEL.setBlockAndUpdate(seal, seal());
        // Shelves are placed left to right at x offsets -4 to 4 with these symbols and pulled in
        // that order. Every pull is reported right and the fifth opens the library.
        int[] answer = {4, 1, 6, 3, 5};
        for (int i = 0; i < 5; i++) {
            BlockPos shelf = at.offset(2 * i - 4, 0, -3);
            LEVEL.setBlockAndUpdate(shelf, shelf(answer[i]));
            Game.use(player, EMPTY, shelf);
            assertTrue(is(shelf, CipherShelfBlock.PULLED));
        }
        assertEquals(List.of("[overlay] Right. 1 of 5.", "[overlay] Right. 2 of 5.", "[overlay] Right. 3 of 5.",
                "[overlay] Right. 4 of 5.", "[chat] The library opens."), Game.said(player));
        assertTrue(LEVEL.getBlockState(seal).isAir());
    }

    @Test
    void aWrongStepResetsChimesTilesAndShelves() {
        BlockPos at = Game.area(LEVEL);
        ServerPlayer player = Game.player(LEVEL, at);
        BlockPos seal = at.offset(0, 0, 6);
        LEVEL.setBlockAndUpdate(seal, seal());

        // Each puzzle here gets its own rows: chimes two up, tiles one down and three along z,
        // shelves four up.
        BlockPos[] chimes = row(at.offset(-3, 2, -3), PuzzleBlocksTest::chime);
        Game.use(player, EMPTY, chimes[0]);
        // Striking the first chime again keeps it rung; only the out-of-order third chime resets
        // the set.
        Game.use(player, EMPTY, chimes[0]);
        assertTrue(is(chimes[0], EchoChimeBlock.RUNG));
        Game.use(player, EMPTY, chimes[2]);
        for (BlockPos chime : chimes) assertFalse(is(chime, EchoChimeBlock.RUNG));

        BlockPos[] tiles = row(at.offset(-3, -1, 3), PuzzleBlocksTest::tile);
        step(player, tiles[0]);
        // Health before the wrong step, to measure its damage.
        float health = player.getHealth();
        // Tile three after tile one resets the tiles, costs one health point and slows at
        // amplifier 1, one above the wrong rune's 0.
        step(player, tiles[2]);
        for (BlockPos tile : tiles) assertFalse(is(tile, EchoTileBlock.PRESSED));
        assertEquals(1, player.getEffect(MobEffects.SLOWNESS).getAmplifier());
        assertEquals(health - 1.0F, player.getHealth(), 1.0E-4);
        Game.tick(30); // standing on the wrong tile is not punished again each tick
        assertEquals(health - 1.0F, player.getHealth(), 1.0E-4);

        BlockPos first = at.offset(-3, 4, -3), second = at.offset(-1, 4, -3);
        // Symbol 4 is a right first pull, as in the library test, but 2 is wrong as the second
        // pull, so both shelves reset.
        LEVEL.setBlockAndUpdate(first, shelf(4));
        LEVEL.setBlockAndUpdate(second, shelf(2));
        Game.said(player);
        Game.use(player, EMPTY, first);
        Game.use(player, EMPTY, second);
        assertFalse(is(first, CipherShelfBlock.PULLED));
        assertFalse(is(second, CipherShelfBlock.PULLED));
        assertEquals(List.of("[overlay] Right. 1 of 5.", "[overlay] Wrong book at pull 2. The shelves reset."), Game.said(player));
        // None of the three failed puzzles opened the seal.
        assertFalse(LEVEL.getBlockState(seal).isAir());
    }

    @Test
    void twoPulledLeversOpenTheSealsAroundTheirMidpoint() {
        BlockPos at = Game.area(LEVEL);
        ServerPlayer player = Game.player(LEVEL, at);
        // The levers stand 24 apart with their midpoint at at. The near seal is 24 from that
        // midpoint and opens, while the far one at 30 stays.
        BlockPos a = at.offset(-12, 0, 0), b = at.offset(12, 0, 0), near = at.offset(24, 0, 0), far = at.offset(30, 0, 0);
        LEVEL.setBlockAndUpdate(a, NatyheimBlocks.PAIR_LEVER.get().defaultBlockState());
        LEVEL.setBlockAndUpdate(b, NatyheimBlocks.PAIR_LEVER.get().defaultBlockState());
        LEVEL.setBlockAndUpdate(near, seal());
        LEVEL.setBlockAndUpdate(far, seal());
        // The first pull alone only gives a hint; the second completes the pair.
        Game.use(player, EMPTY, a);
        Game.use(player, EMPTY, b);
        assertEquals(List.of("[overlay] It will not move alone. Its twin must be pulled too.",
                "[chat] Both levers fall. Something opens."), Game.said(player));
        assertTrue(LEVEL.getBlockState(near).isAir());
        assertFalse(LEVEL.getBlockState(far).isAir());
    }

    @Test
    void aPulledLeverSpringsBackSoALatePullIsAlone() {
        BlockPos at = Game.area(LEVEL);
        ServerPlayer player = Game.player(LEVEL, at);
        BlockPos a = at.offset(-2, 0, 0), b = at.offset(2, 0, 0), seal = at.offset(0, 0, 3);
        LEVEL.setBlockAndUpdate(a, NatyheimBlocks.PAIR_LEVER.get().defaultBlockState());
        LEVEL.setBlockAndUpdate(b, NatyheimBlocks.PAIR_LEVER.get().defaultBlockState());
        LEVEL.setBlockAndUpdate(seal, seal());
        Game.use(player, EMPTY, a);
        // The lever stays pulled through 159 ticks and springs back on the 160th.
        Game.tick(159);
        assertTrue(is(a, PairLeverBlock.PULLED));
        Game.tick(1);
        assertFalse(is(a, PairLeverBlock.PULLED));
        Game.said(player);
        // A pull on the twin after that is alone and opens nothing.
        Game.use(player, EMPTY, b);
        assertEquals(List.of("[overlay] It will not move alone. Its twin must be pulled too."), Game.said(player));
        assertFalse(LEVEL.getBlockState(seal).isAir());
    }

    @Test
    void theRuneLanternRevealsAGlyphWallThatFadesWithNoHolderNear() {
        BlockPos at = Game.area(LEVEL);
        ServerPlayer player = Game.player(LEVEL, at);
        BlockPos wall = at.offset(3, 0, 0);
        LEVEL.setBlockAndUpdate(wall, wall(false));
        // Used without a target block, the lantern reveals the wall three blocks away and reports
        // how many walls woke.
        Game.use(player, new ItemStack(NatyheimItems.RUNE_LANTERN.get()));
        assertTrue(is(wall, GlyphWallBlock.REVEALED));
        assertEquals(List.of("[overlay] 1 runes wake."), Game.said(player));
        // While the lantern is held, the wall stays revealed past 70 ticks.
        Game.tick(70);
        assertTrue(is(wall, GlyphWallBlock.REVEALED));
        // Emptying the main hand leaves no holder near, and the wall fades within 61 ticks.
        player.setItemSlot(EquipmentSlot.MAINHAND, EMPTY);
        Game.tick(61);
        assertFalse(is(wall, GlyphWallBlock.REVEALED));
    }

    @Test
    void aSneakingLanternUseRecutsTheWallToTheNextCulture() {
        BlockPos at = Game.area(LEVEL);
        ServerPlayer player = Game.player(LEVEL, at);
        BlockPos wall = at.offset(2, 0, 0);
        LEVEL.setBlockAndUpdate(wall, wall(false));
        player.setShiftKeyDown(true);
        // A sneaking lantern use on the wall changes its culture from the default to Egypt and
        // names the new script.
        Game.use(player, new ItemStack(NatyheimItems.RUNE_LANTERN.get()), wall);
        assertEquals(Culture.EGYPT, LEVEL.getBlockState(wall).getValue(GlyphWallBlock.CULTURE));
        assertEquals(List.of("[overlay] You recut the wall in the Egyptian script."), Game.said(player));
    }

    @Test
    void aRevealedWallReadsOnlyInAKnownScript() {
        BlockPos at = Game.area(LEVEL);
        ServerPlayer player = Game.player(LEVEL, at);
        BlockPos wall = at.offset(2, 0, 0);
        LEVEL.setBlockAndUpdate(wall, wall(true));
        // Before the script is known, the wall refuses and the inscriptions ledger stays at 0.
        Game.use(player, EMPTY, wall);
        assertEquals(List.of("[overlay] You cannot read the Norse script yet."), Game.said(player));
        assertEquals(0, Ledger.of(player, "natyheim.inscriptions"));
        learnNorse(player);
        // Once Norse is known, a use with any item, here a stick, reads the text and raises the
        // ledger.
        Game.use(player, new ItemStack(Items.STICK), wall);
        assertEquals(List.of("[chat] The Norse glyphs read:", "[chat] We burned the ships."), Game.said(player));
        assertNotEquals(0, Ledger.of(player, "natyheim.inscriptions"));
    }

    @Test
    void sneakingEmptyHandedPledgesAndAPledgedPlayerReadsTheUnrevealedWall() {
        BlockPos at = Game.area(LEVEL);
        ServerPlayer player = Game.player(LEVEL, at);
        BlockPos wall = at.offset(2, 0, 0);
        LEVEL.setBlockAndUpdate(wall, wall(false));
        player.setShiftKeyDown(true);
        // Sneaking with an empty hand on an unrevealed wall offers a pledge, which is refused
        // while the script is unknown.
        Game.use(player, EMPTY, wall);
        assertEquals(List.of("[overlay] You cannot read this Norse pledge yet."), Game.said(player));
        learnNorse(player);
        player.setShiftKeyDown(false);
        // A plain use on the unrevealed wall says nothing even with the script known, as long as
        // the player has not pledged.
        Game.use(player, EMPTY, wall);
        assertEquals(List.of(), Game.said(player));
        player.setShiftKeyDown(true);
        Game.use(player, EMPTY, wall);
        assertEquals(List.of("[chat] You pledge yourself to the Norse people."), Game.said(player));
        player.setShiftKeyDown(false);
        // After the pledge, the same plain use reads the unrevealed wall.
        Game.use(player, EMPTY, wall);
        assertEquals(List.of("[chat] The Norse glyphs read:", "[chat] We burned the ships."), Game.said(player));
    }

    @Test
    void aSurveyPegOnSturdyGroundInARuinPieceTracesThePiecesEdges() {
        BlockPos at = Game.area(LEVEL);
        ServerPlayer player = Game.player(LEVEL, at);
        // The piece's box spans x from at - 4 to at + 3, y from 63 to 66, and z from at - 4 to at
        // + 5.
        BoundingBox box = new BoundingBox(at.getX() - 4, 63, at.getZ() - 4, at.getX() + 3, 66, at.getZ() + 5);
        StructureStart ruin = ruin(box);
        try {
            ItemStack pegs = new ItemStack(BuiltInRegistries.ITEM.getValue(Natyheim.id("survey_peg")), 2);
            // A use three blocks up is refused and leaves both pegs.
            Game.use(player, pegs, at.above(3));
            assertEquals(2, pegs.getCount());
            // One use outside the box, 8 away in x and z, then one inside; the inside one must
            // leave a peg on top of the clicked block.
            Game.use(player, pegs, at.offset(8, -1, 8));
            Game.use(player, pegs, at.offset(1, -1, 1));
            assertTrue(LEVEL.getBlockState(at.offset(1, 0, 1)).is(NatyheimBlocks.SURVEY_PEG.get()));
            // Particles are cleared so only those sent during the next five ticks are counted.
            LEVEL.particles.clear();
            Game.tick(5);
            Set<BlockPos> dust = dust();
            // The outline runs to one past each maximum so the traced edges enclose the whole last
            // block, while the minimum side stays at minX, 63 and minZ.
            int x1 = box.maxX() + 1, y1 = box.maxY() + 1, z1 = box.maxZ() + 1;
            assertTrue(dust.containsAll(List.of(new BlockPos(box.minX(), 63, box.minZ()), new BlockPos(x1, y1, z1),
                    new BlockPos(box.minX() + 2, y1, z1), new BlockPos(x1, 65, box.minZ()))));
            // Every dust block must lie on an edge, with at least two coordinates at an end; (minX
            // + 2, y1, z1) has y and z at ends, so it counts 2.
            for (BlockPos p : dust) {
                int ends = (p.getX() == box.minX() || p.getX() == x1 ? 1 : 0) + (p.getY() == 63 || p.getY() == y1 ? 1 : 0)
                        + (p.getZ() == box.minZ() || p.getZ() == z1 ? 1 : 0);
                assertTrue(ends >= 2, p.toString());
            }
            LEVEL.particles.clear();
            // After 20 more ticks, the outline is sent again over the same blocks.
            Game.tick(20);
            assertEquals(dust, dust());
        } finally {
            // Removing the start keeps the ruin from lingering into later tests.
            LEVEL.structureManager().starts.remove(ruin);
        }
    }

    /** Where dust of the peg's size was sent, by block. */
    private static Set<BlockPos> dust() {
        // Only dust of scale 1.6 in the Norse accent colour counts. Each particle is floored to
        // its block, and the set drops repeats.
        return LEVEL.particles.stream().filter(p -> p.type() instanceof DustParticleOptions d && d.scale() == 1.6F
                && d.color() == Culture.NORSE.accentColor()).map(p -> BlockPos.containing(p.x(), p.y(), p.z())).collect(Collectors.toSet());
    }

    /** A generated norse ruin with one piece, as worldgen would leave it in the level. */
    private static StructureStart ruin(BoundingBox box) {
        Registry<Structure> structures = RegistryAccess.INSTANCE.lookupOrThrow(Registries.STRUCTURE);
        Structure norse = structures.getValue(Natyheim.id("norse_ruin"));
        // Registers norse_ruin only when the registry lacks it, so a second call reuses the first
        // structure.
        if (norse == null) norse = Registry.register(structures, Natyheim.id("norse_ruin"), new Structure(List.of(box)));
        // The start's chunk is the box's minimum corner shifted right by four, which floors
        // negatives, so x -20 falls in chunk -2.
        StructureStart start = new StructureStart(norse, new ChunkPos(box.minX() >> 4, box.minZ() >> 4), 0, List.of(new StructurePiece(box)));
        // The start is added to the level's list here; callers must remove it themselves, as the
        // survey test does in finally.
        LEVEL.structureManager().starts.add(start);
        return start;
    }
}
