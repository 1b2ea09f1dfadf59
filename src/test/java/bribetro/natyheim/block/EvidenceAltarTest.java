/*
 * Drives the evidence board and the offering altar through Game.use on a shared overworld and
 * checks what each gives back. The board tests pin stacks one copy at a time, then conclude with a
 * sneaking empty hand; the result is read from the messages Game.said returns, from codex pages,
 * quests, experience, standing and the pins handed back. The altar tests cover boons, relics
 * offered against a curse built through Curses.disturbed, and claimed relics returned inside a
 * ruin that ruin() adds to the structure manager. Each test takes a fresh spot from Game.area, and
 * the ones that add a ruin remove it again.
 */
package bribetro.natyheim.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import bribetro.ledger.Ledger;
import bribetro.natyheim.Game;
import bribetro.natyheim.Natyheim;
import bribetro.natyheim.codex.CodexEntries;
import bribetro.natyheim.codex.CodexProgress;
import bribetro.natyheim.core.Culture;
import bribetro.natyheim.dig.Curses;
import bribetro.natyheim.dig.Provenance;
import bribetro.natyheim.evidence.Chronology;
import bribetro.natyheim.evidence.Findings;
import bribetro.natyheim.registry.NatyheimBlocks;
import bribetro.natyheim.registry.NatyheimComponents;
import bribetro.natyheim.registry.NatyheimItems;
import bribetro.natyheim.trade.Standing;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

class EvidenceAltarTest {
    /**
     * Every test in the class shares this one level, so anything a test leaves behind, such as a
     * structure start, can reach the others.
     */
    private static final ServerLevel LEVEL = Game.overworld();
    private static final Item SHERD = BuiltInRegistries.ITEM.getValue(Identifier.withDefaultNamespace("angler_pottery_sherd"));
    private static final Item AMBER = NatyheimItems.AMBER.get();

    /** The block at the spot and a player near, who holds in the last hotbar slot so that what comes back fills the others. */
    private static ServerPlayer near(BlockPos at, Block block) {
        LEVEL.setBlockAndUpdate(at, block.defaultBlockState());
        ServerPlayer player = Game.player(LEVEL, at.offset(0, 0, 2));
        player.getInventory().setSelectedSlot(8);
        return player;
    }


    /**
     * Counts only the first 36 slots, the main inventory and the hotbar, and adds stack sizes
     * rather than counting stacks.
     */
    private static int count(ServerPlayer player, Item item) {
        int n = 0;
        for (int i = 0; i < 36; i++) if (player.getInventory().getItem(i).is(item)) n += player.getInventory().getItem(i).getCount();
        return n;
    }

    private static ItemStack of(Item item) { return new ItemStack(item); }

    private static ItemStack relic(Culture culture, boolean claimed) {
        ItemStack relic = new ItemStack(NatyheimItems.relic(culture).get(), 2);
        relic.set(NatyheimComponents.claimed(), claimed);
        return relic;
    }

    /** An examined Norse find from the layer. */
    private static ItemStack piece(String layer) {
        ItemStack piece = of(AMBER);
        piece.set(NatyheimComponents.origin(), Culture.NORSE);
        // Depth 10 and the methodical flag are the same for every piece, so a sequence on the
        // board differs only by layer.
        piece.set(NatyheimComponents.provenance(), new Provenance("", layer, 10, true));
        piece.set(NatyheimComponents.examined(), true);
        return piece;
    }

    /** Pins each stack, then concludes with a sneaking empty hand; the board is left bare. */
    private static List<String> conclude(ServerPlayer player, BlockPos board, ItemStack... pins) {
        // Each use pins one copy from the stack passed in; the conclude step is the sneaking use
        // with an empty hand, and the shift key is released so later uses by the same player are
        // not taken as concluding.
        for (ItemStack pin : pins) Game.use(player, pin, board);
        player.setShiftKeyDown(true);
        Game.use(player, ItemStack.EMPTY, board);
        player.setShiftKeyDown(false);
        // A board must be empty after any conclusion, filed or refused, because the pins go back
        // to the player; the later pin counts rely on this.
        assertTrue(((EvidenceBoardBlockEntity) LEVEL.getBlockEntity(board)).isEmpty());
        return Game.said(player);
    }

    /** A Norse ruin whose one piece spans 2 blocks around the spot. */
    private static StructureStart ruin(BlockPos at) {
        // The chunk comes from the block coordinates shifted right by 4, so x = 35 lies in chunk
        // 2. The single piece covers 2 blocks each way in x and z and heights 30 to 70, so a block
        // 5 away along x is outside it.
        StructureStart start = new StructureStart(RegistryAccess.INSTANCE.lookupOrThrow(Registries.STRUCTURE).getValue(Natyheim.id("norse_ruin")),
                new ChunkPos(at.getX() >> 4, at.getZ() >> 4), 0,
                List.of(new StructurePiece(new BoundingBox(at.getX() - 2, 30, at.getZ() - 2, at.getX() + 2, 70, at.getZ() + 2))));
        // Adding straight to the shared list of starts makes later position checks see the ruin;
        // callers have to remove it again.
        LEVEL.structureManager().starts.add(start);
        return start;
    }

    private static long ash(BlockPos at) {
        // Counts only white ash that lands within 5 blocks of the spot, so replays at other boards
        // in the shared level do not add to it.
        return LEVEL.particles.stream().filter(p -> p.type() == ParticleTypes.WHITE_ASH && at.closerThan(BlockPos.containing(p.x(), p.y(), p.z()), 5)).count();
    }

    @Test
    void pinsAreSingleCopiesThreeAtMostAndABookPublishesOnceTheReadingsAllow() {
        BlockPos board = Game.area(LEVEL);
        ServerPlayer player = near(board, NatyheimBlocks.EVIDENCE_BOARD.get());
        ItemStack bones = new ItemStack(Items.BONE, 5);
        // Five bones and four uses: three pins take one copy each and the fourth is refused with
        // "The board is full.", so 2 bones remain.
        for (int i = 0; i < 4; i++) Game.use(player, bones, board);
        assertEquals(2, bones.getCount());
        assertEquals(List.of(1, 1, 1), ((EvidenceBoardBlockEntity) LEVEL.getBlockEntity(board)).pins().stream().map(ItemStack::getCount).toList());
        ItemStack quill = of(Items.WRITABLE_BOOK);
        // The first book use is refused and leaves the book in hand; the codex pages unlocked just
        // after are what lets the second use publish.
        Game.use(player, quill, board);
        assertEquals(1, quill.getCount());
        assertEquals(List.of("[overlay] The board is full.", "[overlay] You have not proven enough to publish."), Game.said(player));
        for (Culture culture : Culture.ALL) CodexProgress.unlock(player, Chronology.pageOf(culture));
        CodexProgress.unlock(player, CodexEntries.CASE_CONVERGENCE);
        Game.use(player, quill, board);
        assertTrue(quill.isEmpty());
        assertEquals(1, count(player, Items.WRITTEN_BOOK));
        assertTrue(Game.done(player, "quest/monograph"));
        assertEquals(List.of("[chat] Your monograph is published."), Game.said(player));
        LEVEL.removeBlock(board, false);
        // Removing the board drops its three pinned bones as item entities next to it.
        assertEquals(3, LEVEL.getEntitiesOfClass(ItemEntity.class, new AABB(board).inflate(1), e -> e.getItem().is(Items.BONE)).size());
    }

    @Test
    void aCaseFilesItsPageWithXpAndEmeraldsReplaysOnTheTickAndHandsThePinsBack() {
        BlockPos board = Game.area(LEVEL);
        ServerPlayer player = near(board, NatyheimBlocks.EVIDENCE_BOARD.get());
        // The relic stack holds 2, so one copy is pinned and the board returns that copy along
        // with the bone and the sherd, giving the 1, 1 and 1 counted below.
        assertEquals(List.of("[overlay] Case filed: " + CodexEntries.CASE_NORSE.title().getString(), "[overlay] The past plays out before you."),
                conclude(player, board, relic(Culture.NORSE, false), of(Items.BONE), of(SHERD)));
        assertTrue(CodexProgress.hasEntry(player, CodexEntries.CASE_NORSE));
        assertEquals(150, player.totalExperience);
        assertEquals(List.of(3, 1, 1, 1), List.of(count(player, Items.EMERALD), count(player, NatyheimItems.relic(Culture.NORSE).get()),
                count(player, Items.BONE), count(player, SHERD)));
        long before = ash(board);
        // After 101 ticks the ash near the board has grown by 260; the further 10 ticks add none,
        // so the replay is over by then.
        Game.tick(101);
        assertEquals(before + 26 * 10, ash(board));
        Game.tick(10);
        assertEquals(before + 260, ash(board));
    }

    @Test
    void theBoardRefusesNothingAForgeryNoConnectionAnEarlyConvergenceAndAKnownCase() {
        BlockPos board = Game.area(LEVEL);
        ServerPlayer player = near(board, NatyheimBlocks.EVIDENCE_BOARD.get());
        // Concluding an empty board gives only "Nothing is pinned." and no reward.
        assertEquals(List.of("[overlay] Nothing is pinned."), conclude(player, board));
        ItemStack forged = of(Items.BONE);
        forged.set(NatyheimComponents.forged(), true);
        assertEquals(List.of("[overlay] A forgery spoils the board."), conclude(player, board, relic(Culture.NORSE, false), forged, of(SHERD)));
        assertEquals(List.of("[overlay] These pieces show no connection."), conclude(player, board, of(Items.BONE), of(Items.GOLD_INGOT)));
        assertEquals(List.of("[overlay] File the other cases first."), conclude(player, board, of(Items.ECHO_SHARD),
                of(NatyheimItems.SPIRIT_PLUME.get()), of(NatyheimItems.BILINGUAL_TABLET.get())));
        CodexProgress.unlock(player, CodexEntries.CASE_NORSE);
        // Once the Norse case page is unlocked, the same three pins that filed it in the previous
        // test are refused as already known, and no experience or emeralds are given.
        assertEquals(List.of("[overlay] You already know this."), conclude(player, board, relic(Culture.NORSE, false), of(Items.BONE), of(SHERD)));
        assertEquals(0, player.totalExperience);
        // Refused conclusions still return their pins: the forged bone and two plain bones make 3,
        // and the two sherds make 2.
        assertEquals(List.of(3, 2, 0), List.of(count(player, Items.BONE), count(player, SHERD), count(player, Items.EMERALD)));
    }

    @Test
    void aSequenceIsLevelOrWrongWhichDisputesItOrFiledWhichSettlesDatesAndPointsOnward() {
        BlockPos board = Game.area(LEVEL);
        ServerPlayer player = near(board, NatyheimBlocks.EVIDENCE_BOARD.get());
        // A wrong order disputes the chronology, and a second wrong order reports that it is still
        // disputed; standing ends at -2 after the two.
        assertEquals(List.of("[overlay] Wrong order. The Norse chronology is disputed."),
                conclude(player, board, piece("ruin"), piece("founding"), piece("settlement")));
        assertEquals(List.of("[overlay] The Norse chronology is still disputed."),
                conclude(player, board, piece("settlement"), piece("ruin"), piece("founding")));
        assertEquals(-2, Standing.of(player));
        // Two pieces from the same layer are refused as being from one time before any order is
        // judged.
        assertEquals(List.of("[overlay] These pieces are from one time."),
                conclude(player, board, piece("founding"), piece("founding"), piece("settlement")));

        // Every other culture's chronology is unlocked first so that filing the Norse order also
        // completes the whole timeline.
        for (Culture culture : Culture.ALL) if (culture != Culture.NORSE) CodexProgress.unlock(player, Chronology.pageOf(culture));
        List<String> said = conclude(player, board, piece("founding"), piece("ruin"), piece("settlement"));
        // The fourth message is the bearing to the next stone, whose direction and distance depend
        // on the world, so it is checked against a pattern and reused in the exact list.
        String bearing = said.get(3);
        assertTrue(bearing.matches("\\[chat] The next stone lies to the [a-z]+, (close by|a walk away|far off)\\."), bearing);
        assertEquals(List.of("[chat] You set the Norse order right.", "[overlay] The Norse finds are in order.",
                "[chat] Proven: the Norse people came on day " + Findings.dayOf(LEVEL, Culture.NORSE) + ".", bearing,
                "[chat] Your Scholar calling rises: Student", "[chat] The whole timeline is filed.", "[overlay] The past plays out before you."), said);
        assertTrue(CodexProgress.hasEntry(player, CodexEntries.CHRONOLOGY_NORSE) && CodexProgress.hasEntry(player, CodexEntries.CHRONOLOGY_ALL));
        assertTrue(Game.done(player, "quest/sequence") && Game.done(player, "quest/retract"));
        // Filing the right order clears the disputed mark, and standing goes from -2 to 1.
        assertFalse(Game.done(player, "disputed/norse"));
        assertEquals(1, Standing.of(player));
        assertEquals(200 + 40, player.totalExperience); // and 40 for the Scholar rung
        assertEquals((5 + 1) * 8 + (1 + 1), Ledger.of(player, "natyheim.span.norse"));
        assertEquals(12, count(player, AMBER));
    }

    @Test
    void aBoonItemGrantsItsEffectForThreeMinutesAndAnythingElsePasses() {
        BlockPos altar = Game.area(LEVEL);
        ServerPlayer player = near(altar, NatyheimBlocks.OFFERING_ALTAR.get());
        ItemStack iron = new ItemStack(Items.IRON_INGOT, 2);
        // Two iron ingots give SUCCESS and use up one; the 3600 ticks of Strength are three
        // minutes at 20 ticks a second.
        assertEquals(InteractionResult.SUCCESS, Game.use(player, iron, altar));
        assertEquals(1, iron.getCount());
        assertEquals(3600, player.getEffect(MobEffects.STRENGTH).getDuration());
        assertEquals(InteractionResult.PASS, Game.use(player, of(Items.BONE), altar));
        assertEquals(List.of("[overlay] The offering is accepted."), Game.said(player));
    }

    @Test
    void aRelicOfTheOwedCultureEasesAndLiftsACurseAndAnotherIsRefused() {
        BlockPos altar = Game.area(LEVEL);
        ServerPlayer player = near(altar, NatyheimBlocks.OFFERING_ALTAR.get());
        // The grave lies 500 blocks from the altar, so the ruin added there does not cover the
        // altar, and the ruin is removed once the two disturbances have set the curse.
        BlockPos grave = altar.offset(0, 0, -500);
        StructureStart start = ruin(grave);
        Curses.disturbed(LEVEL, player, grave);
        Curses.disturbed(LEVEL, player, grave);
        LEVEL.structureManager().starts.remove(start);
        // Drains the curse messages so the list checked below holds only the altar's replies.
        Game.said(player);
        ItemStack egypt = relic(Culture.EGYPT, false);
        // An Egyptian relic against a Norse curse still gives SUCCESS but only the refusal
        // message, and its stack stays at 2.
        assertEquals(InteractionResult.SUCCESS, Game.use(player, egypt, altar));
        ItemStack norse = relic(Culture.NORSE, false);
        Game.use(player, norse, altar);
        assertEquals(Culture.NORSE, Curses.owed(player));
        // The first Norse relic eases the curse and the second lifts it, using up both copies of
        // the stack and clearing the owed culture.
        Game.use(player, norse, altar);
        assertTrue(norse.isEmpty());
        assertEquals(0, Curses.level(player));
        assertNull(Curses.owed(player));
        assertEquals(List.of("[overlay] This is not an altar of the Norse people.", "[overlay] The curse eases a little.",
                "[chat] The curse is lifted."), Game.said(player));
        // With no curse owed, the same Egyptian relic now gets PASS and nothing is taken.
        assertEquals(InteractionResult.PASS, Game.use(player, egypt, altar));
        assertEquals(2, egypt.getCount());
    }

    @Test
    void aClaimedRelicIsRepatriatedOnlyAtARuinOfItsCultureAndAllSevenAreRecorded() {
        BlockPos altar = Game.area(LEVEL);
        ServerPlayer player = near(altar, NatyheimBlocks.OFFERING_ALTAR.get());
        // The second altar is 5 blocks along x while the ruin spans 2 blocks each way, so it
        // stands outside the ruin.
        BlockPos away = altar.offset(5, 0, 0);
        LEVEL.setBlockAndUpdate(away, NatyheimBlocks.OFFERING_ALTAR.get().defaultBlockState());
        StructureStart start = ruin(altar);
        try {
            ItemStack egypt = relic(Culture.EGYPT, true);
            ItemStack norse = relic(Culture.NORSE, true);
            Game.use(player, egypt, altar);
            Game.use(player, norse, away);
            // Neither claimed relic is taken, the Egyptian one because the ruin is Norse and the
            // Norse one because the away altar is outside any ruin.
            assertEquals(List.of(2, 2), List.of(egypt.getCount(), norse.getCount()));
            Game.use(player, norse, altar);
            assertEquals(1, norse.getCount());
            assertEquals(5, Standing.of(player));
            assertEquals(120, player.totalExperience);
            assertTrue(Game.done(player, "milestone/returned_norse") && Game.done(player, "quest/repatriate"));
            assertEquals(List.of("[overlay] This relic belongs with the Egyptian people.", "[overlay] This relic belongs with the Norse people.",
                    "[chat] You return the relic to the Norse people."), Game.said(player));
            for (Culture c : Culture.ALL) {
                // Awarding every returned milestone here means the next Norse return is checked as
                // the one that completes the set.
                player.getAdvancements().award(Game.SERVER.getAdvancements().get(Natyheim.id("milestone/returned_" + c.getSerializedName())), "found");
            }
            Game.use(player, norse, altar);
            assertTrue(norse.isEmpty());
            assertTrue(CodexProgress.hasEntry(player, CodexEntries.RETURNED));
            assertEquals("[chat] Every people has a relic back.", Game.said(player).getLast());
        } finally {
            // The ruin is removed even if an assertion fails, since the structure starts belong to
            // the shared level.
            LEVEL.structureManager().starts.remove(start);
        }
    }
}
