/*
 * Uses each of the mod's items as a player would, through Game.use, and checks the interaction
 * result, the messages Game.said drains, and what changed on the stack, the player, the codex or
 * the world. Helpers put extra stacks in backpack slots, count an item across the inventory,
 * render a tooltip as strings, print effects in name order, and tick the server with world events
 * off. Most tests take fresh players at separate spots of the overworld; some add blocks, mobs or
 * a structure start around them, and the wayfinder test removes its start again in finally.
 */
package bribetro.natyheim.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static bribetro.natyheim.Game.said;
import static bribetro.natyheim.Game.use;
import static net.minecraft.world.InteractionResult.PASS;
import static net.minecraft.world.InteractionResult.SUCCESS;

import bribetro.natyheim.Config;
import bribetro.natyheim.Game;
import bribetro.natyheim.Natyheim;
import bribetro.natyheim.block.GlyphWallBlock;
import bribetro.natyheim.block.NatyheimPortalBlock;
import bribetro.natyheim.codex.CodexEntries;
import bribetro.natyheim.codex.CodexEntry;
import bribetro.natyheim.codex.CodexProgress;
import bribetro.natyheim.codex.Epigraphy;
import bribetro.natyheim.core.Culture;
import bribetro.natyheim.dig.Provenance;
import bribetro.natyheim.entity.GrappleHook;
import bribetro.natyheim.registry.NatyheimBlocks;
import bribetro.natyheim.registry.NatyheimComponents;
import bribetro.natyheim.registry.NatyheimItems;
import bribetro.natyheim.survey.Alignment;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.illager.Pillager;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import org.junit.jupiter.api.Test;

class ItemsTest {
    static {
        // Static initialisers run in source order, so the game is set up here before WANTED below
        // reads its items.
        Game.overworld();
    }

    private static ServerPlayer fresh() {
        ServerLevel level = Game.overworld();
        return Game.player(level, Game.area(level));
    }

    private static ItemStack of(String id) { return new ItemStack(BuiltInRegistries.ITEM.getValue(Natyheim.id(id))); }

    /** Puts the stacks in the backpack (slots 9 on), clear of the hand Game.use fills. */
    private static void carry(ServerPlayer player, ItemStack... stacks) {
        // Scanning starts at slot 9 and skips filled slots, so repeated calls append instead of
        // overwriting: with 9 and 10 taken, the next stack lands in 11.
        int slot = 9;
        for (ItemStack stack : stacks) {
            while (!player.getInventory().getItem(slot).isEmpty()) slot++;
            player.getInventory().setItem(slot, stack);
        }
    }

    /**
     * Sums the item's stack sizes over every inventory slot.
     */
    private static int count(ServerPlayer player, Item item) {
        int n = 0;
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            if (player.getInventory().getItem(i).is(item)) n += player.getInventory().getItem(i).getCount();
        }
        return n;
    }

    private static boolean knows(ServerPlayer player, CodexEntry entry) { return CodexProgress.hasEntry(player, entry); }

    private static ItemStack relic(String culture, CodexEntry entry) {
        ItemStack relic = of("relic_" + culture);
        relic.set(NatyheimComponents.loreEntry(), entry.id());
        return relic;
    }

    /**
     * Renders the hover text with an empty context, default display and normal flag, one string
     * per line.
     */
    private static List<String> tooltip(ItemStack stack) {
        List<String> lines = new ArrayList<>();
        stack.getItem().appendHoverText(stack, Item.TooltipContext.EMPTY, TooltipDisplay.DEFAULT, c -> lines.add(c.getString()), TooltipFlag.NORMAL);
        return lines;
    }

    /** "name amplifier" of each effect, in name order. */
    private static String effects(LivingEntity entity) {
        // Keying a TreeMap by effect path keeps the output in name order; amplifier 0 is the first
        // level, and no effects give an empty string.
        TreeMap<String, Integer> active = new TreeMap<>();
        for (MobEffectInstance e : entity.getActiveEffects()) active.put(BuiltInRegistries.MOB_EFFECT.getKey(e.getEffect().value()).getPath(), e.getAmplifier());
        return String.join(", ", active.entrySet().stream().map(e -> e.getKey() + " " + e.getValue()).toList());
    }

    /** Server ticks with the random world events off, so nothing else acts on the players. */
    private static void ticks(int n) {
        try {
            Config.worldEvents = false;
            Game.tick(n);
        } finally {
            // Restored in finally, so a failing tick does not leave world events off for later
            // tests.
            Config.worldEvents = true;
        }
    }

    @Test
    void ancientCoreFusesOneFragmentPerCultureAndConvergesAtSeven() {
        ServerPlayer player = fresh();
        ItemStack core = of("ancient_core"), norse = of("fragment_norse");
        norse.setCount(2);
        // Two Norse fragments and one Egyptian: the core takes one per culture, so one Norse
        // fragment remains and both cultures are fused.
        carry(player, norse, of("fragment_egypt"));
        assertEquals(SUCCESS, use(player, core));
        assertEquals(List.of(Culture.NORSE, Culture.EGYPT), AncientCoreItem.fused(core));
        assertEquals(1, norse.getCount());
        assertEquals(List.of("[overlay] The Norse fragment fuses into the core.", "[overlay] The Egyptian fragment fuses into the core."),
                said(player));
        // The first fusion files the fragment and core entries; the convergence entry waits for
        // all seven.
        assertEquals(List.of(true, true, false), List.of(knows(player, CodexEntries.FRAGMENT_NORSE), knows(player, CodexEntries.THE_ANCIENT_CORE),
                knows(player, CodexEntries.THE_CONVERGENCE)));
        // The leftover Norse fragment is of a culture already fused, so nothing fuses and the use
        // passes.
        assertEquals(PASS, use(player, core));
        assertEquals(List.of("[overlay] You carry no fragment to fuse."), said(player));

        // One fragment of every culture completes the set, after which fused equals Culture.ALL.
        for (Culture culture : Culture.ALL) carry(player, of("fragment_" + culture.getSerializedName()));
        use(player, core);
        assertEquals(Culture.ALL, AncientCoreItem.fused(core));
        assertTrue(knows(player, CodexEntries.THE_CONVERGENCE));
        // Drains the fusion messages so the next check sees only the completion line.
        said(player);
        use(player, core);
        assertEquals(List.of("[overlay] The core is complete."), said(player));

        // With only Samurai fused, the tooltip counts 1 of 7 and marks Samurai with a filled
        // diamond and every other culture with a hollow one, in Culture.ALL order.
        core.set(NatyheimComponents.coreFragments(), List.of(Culture.SAMURAI));
        assertEquals(List.of("1 of 7 fragments fused", " ◇ Norse", " ◇ Egyptian", " ◆ Samurai", " ◇ Napoleonic", " ◇ Mesopotamian",
                " ◇ Ashkar", " ◇ Vael", "Use with a fragment to fuse it."), tooltip(core));
    }

    @Test
    void bilingualTabletTeachesItsScriptOnceAndABlankOneSaysSo() {
        ServerPlayer player = fresh();
        // A tablet bound to the Vael script; the plain tablet below carries no culture.
        ItemStack tablet = BilingualTabletItem.of(Culture.VAEL, NatyheimItems.BILINGUAL_TABLET.get());
        assertEquals(SUCCESS, use(player, tablet));
        assertTrue(Epigraphy.knows(player, Culture.VAEL));
        // Using it again passes with a note that the script is known, and the blank tablet passes
        // too; the tablet is not used up.
        assertEquals(PASS, use(player, tablet));
        assertEquals(PASS, use(player, of("bilingual_tablet")));
        assertEquals(List.of("[chat] You learn to read the Vael script.", "[chat] Glyph walls of that people now make sense.",
                "[overlay] You already read the Vael script.", "[overlay] The tablet is blank."), said(player));
        assertEquals(1, tablet.getCount());
    }

    /** The ledger's requests by index: the wanted item, and the amount asked at rank 0 and more per two ranks. */
    private static final Item[] WANTED = {NatyheimItems.RAW_SILVER.get(), NatyheimItems.AMBER.get(), Items.BONE, Items.BRICK, Items.EMERALD,
            Items.GOLD_INGOT, NatyheimItems.SPIRIT_PLUME.get(), Items.ECHO_SHARD};
    /**
     * BASE and STEP line up with WANTED by index; rank 9 counts four steps (9 / 2 rounded down),
     * so raw silver at index 0 would ask 4 + 2 × 4 = 12.
     */
    private static final int[] BASE = {4, 2, 8, 6, 3, 3, 1, 1}, STEP = {2, 1, 4, 3, 2, 2, 1, 1};

    @Test
    void expeditionLedgerIssuesARequestByRankSaysShortAndSettlesItWithPayByRank() {
        ServerPlayer player = fresh();
        ItemStack ledger = of("expedition_ledger");
        ledger.set(NatyheimComponents.expeditionRank(), 9);
        // The first use issues a request and records its goal index and amount on the ledger
        // stack.
        use(player, ledger);
        int goal = ledger.get(NatyheimComponents.expeditionGoal()), amount = ledger.get(NatyheimComponents.expeditionAmount());
        assertEquals(BASE[goal] + STEP[goal] * 4, amount);
        // One short of the amount, the ledger names the shortfall; the last item then fills the
        // request.
        carry(player, new ItemStack(WANTED[goal], amount - 1));
        use(player, ledger);
        carry(player, new ItemStack(WANTED[goal]));
        use(player, ledger);
        List<String> said = said(player);
        assertTrue(said.get(0).startsWith("[chat] The expedition needs " + amount + " ") && said.get(1).startsWith("[overlay] Still 1 "));
        assertEquals("[chat] Request filled. Expedition rank 10.", said.get(2));
        // Filling clears the goal and lifts the rank from 9 to 10.
        assertFalse(ledger.has(NatyheimComponents.expeditionGoal()));
        // Expected pay: 7 emeralds, no silver ingots, 2 diamonds, 1 netherite scrap and 2 survey
        // maps; when emeralds were the request, the first count is those same 7.
        assertEquals(List.of(WANTED[goal] == Items.EMERALD ? 7 : 0, 7, 0, 2, 1, 2), List.of(count(player, WANTED[goal]), count(player, Items.EMERALD),
                count(player, NatyheimItems.SILVER_INGOT.get()), count(player, Items.DIAMOND), count(player, Items.NETHERITE_SCRAP),
                count(player, NatyheimItems.SURVEY_MAP.get())));
        // Also expected: the Hero of the Village effect and 140 experience points in total.
        assertTrue(player.hasEffect(MobEffects.HERO_OF_THE_VILLAGE) && player.totalExperience == 140);
    }

    /** A norse_ruin start in the player's level, its one piece centred 40 blocks east of the player; the tags name it. */
    private static StructureStart ruinEastOf(ServerPlayer player) {
        // The piece's box spans x + 35 to x + 45, so its centre is 40 blocks east; shifting by 4
        // turns block coordinates into chunk ones. The start is added straight to the level's
        // starts, so the caller must remove it.
        BlockPos at = player.blockPosition();
        StructureStart start = new StructureStart(player.level().registryAccess().lookupOrThrow(Registries.STRUCTURE).getValue(Natyheim.id("norse_ruin")),
                new ChunkPos(at.getX() >> 4, at.getZ() >> 4), 0,
                List.of(new StructurePiece(new BoundingBox(at.getX() + 35, 60, at.getZ() - 5, at.getX() + 45, 70, at.getZ() + 5))));
        player.level().structureManager().starts.add(start);
        return start;
    }

    @Test
    void wayfinderPointsToTheStructureWhatThePlayerCarriesAsksForOrFindsNothing() {
        ServerPlayer player = fresh(), lost = fresh();
        ItemStack wayfinder = of("wayfinder"), core = of("ancient_core"), fragment = of("fragment_vael"), relic = of("relic_vael");
        core.set(NatyheimComponents.coreFragments(), Culture.ALL);
        StructureStart start = ruinEastOf(player);
        try {
            // A bare use names the start a dig site.
            assertEquals(SUCCESS, use(player, wayfinder));
            carry(player, core, fragment, relic);
            // Sneaking names the same start a ruin.
            player.setShiftKeyDown(true);
            use(player, wayfinder);
            player.setShiftKeyDown(false);
            // Each use is followed by emptying the stack it relied on, so the three uses see the
            // whole core, then the fragment, then the relic, and report the Gate, a shrine and a
            // waygate in turn.
            for (ItemStack gone : List.of(core, fragment, relic)) {
                use(player, wayfinder);
                gone.setCount(0);
            }
        } finally {
            player.level().structureManager().starts.remove(start);
        }
        assertEquals(List.of("[overlay] A dig site to the east, 40 blocks.", "[overlay] A ruin to the east, 40 blocks.",
                "[overlay] The core is whole. The Gate awaits.", "[overlay] A shrine to the east, 40 blocks.",
                "[overlay] A waygate to the east, 40 blocks."), said(player));
        // Five million blocks south, nothing is in reach.
        lost.snapTo(lost.getX(), 64, 5_000_000, 0, 0);
        assertEquals(PASS, use(lost, wayfinder));
        assertEquals(List.of("[overlay] Nothing within reach."), said(lost));
        // In the trials level the wayfinder has nothing to look for.
        ServerLevel trials = Game.SERVER.getLevel(NatyheimPortalBlock.TRIALS);
        ServerPlayer tried = Game.player(trials, Game.area(trials));
        assertEquals(PASS, use(tried, wayfinder));
        assertEquals(List.of("[overlay] The wayfinder spins. Nothing here to find."), said(tried));
    }

    @Test
    void cargoManifestGivesTheBearingAndRangeToItsCitysStoneOrIsIllegible() {
        ServerPlayer player = fresh();
        long seed = player.level().getSeed();
        // dx and dz are the step from the first stone to the second divided by 520; the positions
        // below move along and across that line.
        BlockPos stone = Alignment.stone(seed, Culture.ASHKAR, 1), next = Alignment.stone(seed, Culture.ASHKAR, 2);
        double dx = (next.getX() - stone.getX()) / 520.0, dz = (next.getZ() - stone.getZ()) / 520.0;
        ItemStack manifest = of("cargo_manifest");
        manifest.set(NatyheimComponents.origin(), Culture.ASHKAR);
        // Standing 100 blocks south of the stone, the cargo is said to go north, close by.
        player.snapTo(stone.getX() + 0.5, 64, stone.getZ() + 100.5, 0, 0);
        assertEquals(SUCCESS, use(player, manifest));
        // (-dz, dx) is at right angles to the line between the stones; 500 of those steps read as
        // a walk away.
        player.snapTo(stone.getX() - dz * 500, 64, stone.getZ() + dx * 500, 0, 0);
        use(player, manifest);
        // 2000 steps back along the line read as far off.
        player.snapTo(stone.getX() - dx * 2000, 64, stone.getZ() - dz * 2000, 0, 0);
        use(player, manifest);
        // A manifest with no origin is illegible.
        assertEquals(PASS, use(player, of("cargo_manifest")));
        List<String> said = said(player);
        assertEquals("[overlay] The cargo went north, close by.", said.get(0));
        assertTrue(said.get(1).endsWith(", a walk away.") && said.get(2).endsWith(", far off."));
        assertEquals("[overlay] The manifest is illegible.", said.get(3));
    }

    @Test
    void analysisLensRecordsTheCarriedRelicsOnce() {
        ServerPlayer player = fresh();
        // Only the Egyptian relic carries a lore entry, so 1 relic is identified and the Norse one
        // is passed over.
        carry(player, relic("egypt", CodexEntries.LORE_PYRAMID), of("relic_norse"));
        ItemStack lens = of("analysis_lens");
        assertEquals(SUCCESS, use(player, lens));
        assertTrue(knows(player, CodexEntries.LORE_PYRAMID));
        // Nothing new is carried the second time, so the use passes.
        assertEquals(PASS, use(player, lens));
        assertEquals(List.of("[overlay] Identified 1 relics.", "[overlay] Nothing new to identify."), said(player));
    }

    @Test
    void oracleBonesRollAnOmenWithItsEffectsThenCoolDown() {
        ServerPlayer player = fresh();
        ItemStack bones = of("oracle_bones");
        assertEquals(SUCCESS, use(player, bones));
        // A second use at once passes while the bones cool down.
        assertEquals(PASS, use(player, bones));
        // The omen is random, so message and effects are joined and checked against the four
        // allowed pairs.
        String omen = String.join("", said(player)) + " -> " + effects(player);
        assertTrue(List.of("[overlay] The bones say: fair. -> luck 0", "[overlay] The bones say: strong. -> regeneration 0, strength 0",
                "[overlay] The bones say: great fortune! -> hero_of_the_village 0", "[overlay] The bones say: ill. -> unluck 0, weakness 0")
                .contains(omen), omen);
    }

    @Test
    void spiritLanternFindsTheNearestSuspiciousBlockOrNothing() {
        ServerPlayer player = fresh(), alone = fresh();
        // Sand 5 blocks east and gravel farther west; the lantern reports the nearer one.
        player.level().setBlockAndUpdate(player.blockPosition().offset(5, -1, 0), Blocks.SUSPICIOUS_SAND.defaultBlockState());
        player.level().setBlockAndUpdate(player.blockPosition().offset(-8, -1, 3), Blocks.SUSPICIOUS_GRAVEL.defaultBlockState());
        assertEquals(SUCCESS, use(player, of("spirit_lantern")));
        assertEquals(List.of("[overlay] A spirit, 5 blocks away."), said(player));
        // A player with no suspicious block around gets a pass.
        assertEquals(PASS, use(alone, of("spirit_lantern")));
        assertEquals(List.of("[overlay] No spirit is near."), said(alone));
    }

    @Test
    void runeLanternRevealsGlyphWallsWhenUsedAndWhileHeld() {
        ServerPlayer player = fresh(), bare = fresh();
        ServerLevel level = player.level();
        // Two walls near the player, at 5 and 10 blocks, and one near the other player.
        List<BlockPos> walls = List.of(player.blockPosition().offset(0, 0, 5), player.blockPosition().offset(10, 0, 0), bare.blockPosition().offset(0, 0, 5));
        for (BlockPos pos : walls) level.setBlockAndUpdate(pos, NatyheimBlocks.GLYPH_WALL.get().defaultBlockState());
        player.setItemSlot(EquipmentSlot.OFFHAND, of("rune_lantern"));
        // Held in the offhand over 10 ticks, the lantern reveals only the wall 5 blocks off, not
        // the one at 10 nor the other player's.
        ticks(10);
        assertEquals(List.of(true, false, false), walls.stream().map(p -> level.getBlockState(p).getValue(GlyphWallBlock.REVEALED)).toList());
        // Using it reaches the wall at 10 and counts one newly woken wall.
        assertEquals(SUCCESS, use(player, of("rune_lantern")));
        assertTrue(level.getBlockState(walls.get(1)).getValue(GlyphWallBlock.REVEALED));
        // With both walls revealed, the next use wakes none.
        use(player, of("rune_lantern"));
        assertEquals(List.of("[overlay] 1 runes wake.", "[overlay] No runes answer."), said(player));
    }

    @Test
    void dowsingRodPointsToAFindWithWearAndCooldownOrStaysStill() {
        ServerPlayer player = fresh(), potted = fresh(), alone = fresh();
        // Gravel under the first player and a decorated pot 9 blocks north of the second; the pot
        // counts as a find.
        player.level().setBlockAndUpdate(player.blockPosition().offset(6, -2, 0), Blocks.SUSPICIOUS_GRAVEL.defaultBlockState());
        potted.level().setBlockAndUpdate(potted.blockPosition().offset(0, 0, -9), Blocks.DECORATED_POT.defaultBlockState());
        ItemStack rod = of("dowsing_rod"), idle = of("dowsing_rod");
        assertEquals(SUCCESS, use(player, rod));
        // A pointing use wears the rod by 1.
        assertEquals(1, rod.getDamageValue());
        use(potted, of("dowsing_rod"));
        assertEquals(List.of("[overlay] The rod pulls north, 9 blocks."), said(potted));
        assertEquals(PASS, use(alone, idle));
        // A rod that finds nothing is not worn, and used again later it is still again, with no
        // cooldown in between.
        assertEquals(0, idle.getDamageValue());
        ticks(20);
        // Twenty ticks later the first rod still passes and says nothing, so its cooldown outlasts
        // them.
        assertEquals(PASS, use(player, rod));
        use(alone, idle);
        assertEquals(List.of("[overlay] The rod pulls east, 6 blocks."), said(player));
        assertEquals(List.of("[overlay] The rod is still.", "[overlay] The rod is still."), said(alone));
    }

    @Test
    void coreAugerReportsTheStratumAndTheShallowestFindBelow() {
        ServerPlayer player = fresh(), alone = fresh();
        BlockPos floor = player.blockPosition().below();
        // Sand 3 below the floor, one and two blocks off the column, and gravel 9 straight down;
        // the shallower sand is reported.
        player.level().setBlockAndUpdate(floor.offset(1, -3, 2), Blocks.SUSPICIOUS_SAND.defaultBlockState());
        player.level().setBlockAndUpdate(floor.below(9), Blocks.SUSPICIOUS_GRAVEL.defaultBlockState());
        ItemStack auger = of("core_auger");
        assertEquals(SUCCESS, use(player, auger, floor));
        // An immediate second use passes, and only the first wears the auger.
        assertEquals(PASS, use(player, auger, floor));
        assertEquals(List.of("[overlay] Topsoil: the core holds 3."), said(player));
        assertEquals(1, auger.getDamageValue());
        // With no find below, only the stratum is named.
        use(alone, of("core_auger"), alone.blockPosition().below());
        assertEquals(List.of("[overlay] Topsoil: nothing in the core."), said(alone));
    }

    @Test
    void grappleThrowsItsHookAtACostAndRetractsIt() {
        ServerPlayer player = fresh();
        ItemStack grapple = of("grapple");
        // The throw leaves exactly one hook owned by the player within 8 blocks.
        assertEquals(SUCCESS, use(player, grapple));
        List<GrappleHook> hooks = player.level().getEntitiesOfClass(GrappleHook.class, player.getBoundingBox().inflate(8), h -> h.getOwner() == player);
        assertEquals(1, hooks.size());
        // Using again at once passes while the hook is out.
        assertEquals(PASS, use(player, grapple));
        ticks(10);
        // After 10 ticks the hook is still there, and the next use pulls it back, the grapple worn
        // by 1 in all.
        assertFalse(hooks.getFirst().isRemoved());
        assertEquals(SUCCESS, use(player, grapple));
        assertTrue(hooks.getFirst().isRemoved());
        assertEquals(1, grapple.getDamageValue());
    }

    @Test
    void codexPageIsReadIntoTheCodexAndConsumedOnce() {
        ServerPlayer player = fresh();
        // Two pages filed with the Longship entry and one with no entry.
        ItemStack page = CodexPageItem.of(NatyheimItems.CODEX_PAGE.get(), CodexEntries.LORE_LONGSHIP),
                again = CodexPageItem.of(NatyheimItems.CODEX_PAGE.get(), CodexEntries.LORE_LONGSHIP), blank = of("codex_page");
        assertEquals(SUCCESS, use(player, page));
        assertTrue(knows(player, CodexEntries.LORE_LONGSHIP));
        assertEquals(PASS, use(player, again));
        assertEquals(PASS, use(player, blank));
        // The first page is consumed; the duplicate and the blank stay, the blank without a
        // message.
        assertEquals(List.of(0, 1, 1), List.of(page.getCount(), again.getCount(), blank.getCount()));
        assertEquals(List.of("[chat] Filed in your codex: The Longship", "[overlay] Already in your codex: The Longship"), said(player));
    }

    @Test
    void relicIsTranscribedOnceAndRefusedForgedOrCorrodedAndItsTooltipShowsClaimAndProvenance() {
        ServerPlayer player = fresh();
        ItemStack forged = relic("norse", CodexEntries.LORE_BURIAL_MOUND), corroded = relic("norse", CodexEntries.LORE_BURIAL_MOUND),
                relic = relic("norse", CodexEntries.LORE_BURIAL_MOUND), known = relic("norse", CodexEntries.LORE_BURIAL_MOUND);
        // Both forged and corroded, this stack is refused as a forgery.
        forged.set(NatyheimComponents.forged(), true);
        forged.set(NatyheimComponents.corroded(), true);
        corroded.set(NatyheimComponents.corroded(), true);
        assertEquals(PASS, use(player, forged));
        assertEquals(PASS, use(player, corroded));
        assertFalse(knows(player, CodexEntries.LORE_BURIAL_MOUND));
        assertEquals(SUCCESS, use(player, relic));
        assertTrue(RelicItem.isTranscribed(relic) && knows(player, CodexEntries.LORE_BURIAL_MOUND));
        // A story already known is not transcribed again and the stack stays unmarked.
        assertEquals(PASS, use(player, known));
        assertFalse(RelicItem.isTranscribed(known));
        assertEquals(List.of("[overlay] This relic is a forgery.", "[overlay] Too corroded to read. Clean it first.",
                "[overlay] Transcribed: The Burial Mound", "[overlay] You already know this story."), said(player));

        known.set(NatyheimComponents.claimed(), true);
        known.set(NatyheimComponents.provenance(), new Provenance("norse_ruin", "ruin", 15, true));
        // Before examination the claim shows but the provenance does not.
        assertEquals(List.of("Norse", "Claimed by its people", "The Burial Mound", "Use to transcribe its story."), tooltip(known));
        known.set(NatyheimComponents.examined(), true);
        // Once examined, the layer with its depth and the methodical dig are listed.
        assertEquals(List.of("Norse", "Claimed by its people", "The Burial Mound", "From the Ruin layer, 15 blocks down", "Dug methodically",
                "Use to transcribe its story."), tooltip(known));
    }

    @Test
    void silverSwordHurtsUndeadMoreAndTeachesSilver() {
        ServerPlayer player = fresh(), other = fresh();
        // An undead husk and a pillager, each hit once with the silver sword.
        Zombie husk = new Zombie(EntityType.HUSK, player.level());
        Pillager pillager = new Pillager(EntityType.PILLAGER, player.level());
        player.setItemSlot(EquipmentSlot.MAINHAND, of("silver_sword"));
        other.setItemSlot(EquipmentSlot.MAINHAND, of("silver_sword"));
        player.attack(husk);
        other.attack(pillager);
        // The husk loses 10 health and the pillager 5, and only the hit on the undead files the
        // silver entry.
        assertEquals(husk.getMaxHealth() - 10, husk.getHealth());
        assertTrue(knows(player, CodexEntries.LORE_SILVER));
        assertEquals(pillager.getMaxHealth() - 5, pillager.getHealth());
        assertFalse(knows(other, CodexEntries.LORE_SILVER));
    }

    private static ServerPlayer wearing(String metal) {
        ServerPlayer player = fresh();
        for (EquipmentSlot slot : List.of(EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET)) {
            // FEET falls to default and gets boots.
            player.setItemSlot(slot, of(metal + "_" + switch (slot) { case HEAD -> "helmet"; case CHEST -> "chestplate"; case LEGS -> "leggings"; default -> "boots"; }));
        }
        return player;
    }

    @Test
    void aFullArmourSetOfOneMetalGivesItsEffectsAndSignatureOnThePlayerTick() {
        ServerPlayer bronze = wearing("bronze"), mixed = wearing("star_metal"), orichalcum = wearing("orichalcum"), weak = wearing("tamahagane"), strong = wearing("tamahagane"),
                star = wearing("star_metal"), silver = wearing("silver");
        // Swapping one piece for bronze breaks the star metal set.
        mixed.setItemSlot(EquipmentSlot.CHEST, of("bronze_chestplate"));
        // At 4 health the tamahagane wearer is expected to get strength II on top of speed.
        weak.setHealth(4);
        // Mining fatigue lasts far beyond the 20 ticks, so its absence afterwards shows the bronze
        // set lifts it.
        bronze.addEffect(new MobEffectInstance(MobEffects.MINING_FATIGUE, 1000));
        for (ServerPlayer player : List.of(mixed, orichalcum, star)) {
            // Burning and falling, to see which sets put out fire or clear the fall.
            player.setRemainingFireTicks(200);
            player.fallDistance = 10;
        }
        // Husks at 3 and 9 blocks from the silver wearer.
        Zombie near = new Zombie(EntityType.HUSK, silver.level()), far = new Zombie(EntityType.HUSK, silver.level());
        near.snapTo(silver.getX() + 3, silver.getY(), silver.getZ(), 0, 0);
        far.snapTo(silver.getX() + 9, silver.getY(), silver.getZ(), 0, 0);
        silver.level().addFreshEntity(near);
        silver.level().addFreshEntity(far);
        ticks(20);
        // The husks are removed from the shared level after ticking; their effects stay readable
        // for the checks.
        near.discard();
        far.discard();
        // Bronze gives haste on its own, and the broken set gives nothing.
        assertEquals(List.of("haste 0", ""), List.of(effects(bronze), effects(mixed)));
        assertTrue(mixed.fallDistance == 10 && mixed.isOnFire());
        // Orichalcum grants fire resistance and puts the fire out.
        assertEquals("fire_resistance 0", effects(orichalcum));
        assertFalse(orichalcum.isOnFire());
        // The wounded tamahagane wearer gets speed and strength II, the healthy one speed only.
        assertEquals(List.of("speed 0, strength 1", "speed 0"), List.of(effects(weak), effects(strong)));
        // A full star metal set clears fall distance.
        assertEquals(0, star.fallDistance);
        assertEquals("night_vision 0", effects(silver));
        // Silver gives night vision and weakens the husk at 3 blocks but not the one at 9.
        assertEquals(List.of("weakness 0", ""), List.of(effects(near), effects(far)));
    }
}
