/*
 * Exercises the conservation bench and the sieve through Game.use and Game.tick and checks the
 * outcome of each job at its exact finishing tick. A find is placed on the bench, a tool starts a
 * job, and the test ticks to one before the end and then to the end, reading the result from the
 * stack on the bench, the player's inventory, advancements, standing and the messages Game.said
 * returns. Refusals are checked by loading the bench with a find the tool cannot work and
 * asserting that no work starts. The last test brushes suspicious gravel under a fixed loot seed
 * and reads the methodical flag from the provenance of what it yields, with and without enough
 * equipment nearby.
 */
package bribetro.natyheim.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import bribetro.natyheim.Game;
import bribetro.natyheim.Natyheim;
import bribetro.natyheim.core.Culture;
import bribetro.natyheim.dig.Provenance;
import bribetro.natyheim.registry.NatyheimBlocks;
import bribetro.natyheim.registry.NatyheimComponents;
import bribetro.natyheim.registry.NatyheimItems;
import bribetro.natyheim.trade.Standing;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BrushableBlockEntity;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

class FieldLabBlocksTest {
    private static final ServerLevel LEVEL = Game.overworld();
    private static final Item AMBER = NatyheimItems.AMBER.get();

    private static BlockPos place(BlockPos pos, Block block) {
        LEVEL.setBlockAndUpdate(pos, block.defaultBlockState());
        return pos;
    }

    /** A Norse amber find from the ruin layer, 7 down, dug methodically; examined and corroded as asked. */
    private static ItemStack find(boolean examined, boolean corroded) {
        ItemStack find = new ItemStack(AMBER);
        find.set(NatyheimComponents.origin(), Culture.NORSE);
        // Layer "ruin" and depth 7 are what the bench reports as "from the Ruin layer, 7 blocks
        // down".
        find.set(NatyheimComponents.provenance(), new Provenance("", "ruin", 7, true));
        if (examined) find.set(NatyheimComponents.examined(), true);
        if (corroded) find.set(NatyheimComponents.corroded(), true);
        return find;
    }

    private static ConservationBenchBlockEntity bench(BlockPos pos) { return (ConservationBenchBlockEntity) LEVEL.getBlockEntity(pos); }

    private static List<ItemEntity> dropped(BlockPos pos) {
        return LEVEL.getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(3));
    }

    /** The first stack the player carries with this flag set. */
    private static ItemStack carried(ServerPlayer player, DataComponentType<Boolean> flag) {
        // Scans the whole container, armour and offhand included, because a finished copy can land
        // in any free slot.
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            if (player.getInventory().getItem(i).getOrDefault(flag, false)) return player.getInventory().getItem(i);
        }
        return ItemStack.EMPTY;
    }

    private static boolean questDone(ServerPlayer player, String quest) {
        // getOrStartProgress creates a progress entry if none exists, so a quest never started
        // simply reads as not done.
        return player.getAdvancements().getOrStartProgress(Game.SERVER.getAdvancements().get(Natyheim.id("quest/" + quest))).isDone();
    }

    @Test
    void aFindIsPutOnTheBenchExaminedOnTheTickAndTakenBack() {
        BlockPos at = Game.area(LEVEL);
        ServerPlayer player = Game.player(LEVEL, at.offset(0, 0, 2));
        BlockPos pos = place(at, NatyheimBlocks.CONSERVATION_BENCH.get());
        ItemStack finds = find(false, false);
        finds.setCount(2);
        // The stack holds 2, so the bench takes one and leaves one in hand.
        Game.use(player, finds, pos);
        assertEquals(1, finds.getCount());
        Game.use(player, new ItemStack(NatyheimItems.ANALYSIS_LENS.get()), pos);
        // At tick 49 the find is still unexamined and at tick 50 it is, so examining with the lens
        // takes exactly 50 ticks.
        Game.tick(49);
        assertFalse(bench(pos).onBench().has(NatyheimComponents.examined()));
        Game.tick(1);
        assertEquals(List.of("[overlay] Dated: Norse", "[chat] Context:", "[chat] Norse, from the Ruin layer, 7 blocks down",
                "[chat] Dug methodically"), Game.said(player));
        assertTrue(questDone(player, "context"));
        // An empty-hand use takes the find back into the main hand and leaves the bench empty.
        Game.use(player, ItemStack.EMPTY, pos);
        ItemStack back = player.getMainHandItem();
        assertTrue(back.getOrDefault(NatyheimComponents.examined(), false));
        assertEquals(List.of("Norse", "Sound"), back.get(DataComponents.LORE).lines().stream().map(Component::getString).toList());
        assertTrue(bench(pos).onBench().isEmpty());
    }

    @Test
    void cleaningIsFasterWithABetterBrushAndWearsIt() {
        BlockPos at = Game.area(LEVEL);
        ServerPlayer player = Game.player(LEVEL, at.offset(0, 0, 2));
        BlockPos silver = place(at, NatyheimBlocks.CONSERVATION_BENCH.get()), star = place(at.offset(2, 0, 0), NatyheimBlocks.CONSERVATION_BENCH.get());
        ItemStack silverBrush = new ItemStack(NatyheimItems.SILVER_BRUSH.get()), starBrush = new ItemStack(NatyheimItems.STAR_METAL_BRUSH.get());
        Game.use(player, find(true, true), silver);
        Game.use(player, silverBrush, silver);
        Game.use(player, find(true, true), star);
        Game.use(player, starBrush, star);
        // Starting a clean costs each brush one point of wear, whatever the brush.
        assertEquals(1, silverBrush.getDamageValue());
        assertEquals(1, starBrush.getDamageValue());
        // By tick 35 the star metal brush has finished while the silver one has not; the silver
        // one finishes by tick 65.
        Game.tick(35);
        assertFalse(bench(star).onBench().has(NatyheimComponents.corroded()));
        assertTrue(bench(silver).onBench().has(NatyheimComponents.corroded()));
        Game.tick(30);
        assertFalse(bench(silver).onBench().has(NatyheimComponents.corroded()));
        assertEquals(List.of("[overlay] Cleaned.", "[overlay] Cleaned."), Game.said(player));
    }

    @Test
    void anOriginalIsCopiedAsAReplicaForgedAndWashedOfItsProvenance() {
        BlockPos at = Game.area(LEVEL);
        ServerPlayer player = Game.player(LEVEL, at.offset(0, 0, 2));
        BlockPos pos = place(at, NatyheimBlocks.CONSERVATION_BENCH.get());
        Game.use(player, find(true, false), pos);
        Game.use(player, new ItemStack(Items.CLAY_BALL), pos);
        // Nothing is reported at tick 139 and the replica appears at tick 140, so the copy takes
        // 140 ticks and lands in the player's inventory rather than on the bench.
        Game.tick(139);
        assertTrue(Game.said(player).isEmpty());
        Game.tick(1);
        ItemStack replica = carried(player, NatyheimComponents.replica());
        assertTrue(replica.getOrDefault(NatyheimComponents.replica(), false));
        assertNull(Provenance.of(replica));
        assertTrue(questDone(player, "replica"));
        Game.use(player, new ItemStack(Items.CHARCOAL), pos);
        Game.tick(140);
        // The forgery is made from the original still on the bench and carries no examined flag,
        // unlike its source.
        ItemStack forgery = carried(player, NatyheimComponents.forged());
        assertTrue(forgery.getOrDefault(NatyheimComponents.forged(), false));
        assertFalse(forgery.has(NatyheimComponents.examined()));
        assertEquals(List.of("[overlay] You made a replica.", "[overlay] You made a forgery."), Game.said(player));

        int standing = Standing.of(player);
        Game.use(player, new ItemStack(Items.WATER_BUCKET), pos);
        // Washing takes 30 ticks, strips the provenance from the find on the bench, costs 4
        // standing and drops 10 emeralds near the bench.
        Game.tick(30);
        assertNull(Provenance.of(bench(pos).onBench()));
        assertEquals(standing - 4, Standing.of(player));
        assertEquals(List.of("[overlay] Provenance washed. You are paid 10 emeralds."), Game.said(player));
        assertEquals(10, dropped(pos).stream().filter(e -> e.getItem().is(Items.EMERALD)).mapToInt(e -> e.getItem().getCount()).sum());
    }

    @Test
    void theBenchRefusesWorkItsFindCannotTakeAndDropsItsFindWhenRemoved() {
        BlockPos at = Game.area(LEVEL);
        ServerPlayer player = Game.player(LEVEL, at.offset(0, 0, 2));
        BlockPos pos = place(at, NatyheimBlocks.CONSERVATION_BENCH.get());
        ItemStack stick = new ItemStack(Items.STICK);
        Game.use(player, stick, pos);
        assertTrue(bench(pos).onBench().isEmpty());
        ItemStack replica = find(true, false);
        replica.set(NatyheimComponents.replica(), true);
        ItemStack bare = find(false, false);
        bare.remove(NatyheimComponents.provenance());
        List<ItemStack> finds = List.of(find(false, true), find(false, true), bare, find(true, false), find(true, false), replica);
        List<Item> tools = List.of(NatyheimItems.SILVER_BRUSH.get(), Items.CLAY_BALL, Items.WATER_BUCKET, NatyheimItems.ANALYSIS_LENS.get(), Items.BRUSH, Items.CHARCOAL);
        // Each pass first takes back the previous find with an empty hand, then pairs a find with
        // the one tool it cannot take, in the order of the messages below: unexamined with silver
        // brush and with clay, no provenance with water, examined with lens, uncorroded with
        // brush, replica with charcoal.
        for (int i = 0; i < finds.size(); i++) {
            Game.use(player, ItemStack.EMPTY, pos);
            Game.use(player, finds.get(i), pos);
            Game.use(player, new ItemStack(tools.get(i)), pos);
            assertFalse(bench(pos).working());
        }
        assertEquals(List.of("[overlay] Examine it first.", "[overlay] Examine it first.", "[overlay] It has no context to wash.",
                "[overlay] Already examined.", "[overlay] Already clean.", "[overlay] Only originals can be copied."), Game.said(player));
        // The last find, the replica, is still on the bench, so destroying the block drops exactly
        // that one.
        LEVEL.destroyBlock(pos, false);
        assertEquals(1, dropped(pos).stream().filter(e -> e.getItem().getOrDefault(NatyheimComponents.replica(), false)).count());
    }

    @Test
    void spoilIsWashedOnTheTickAndRollsTheSieveTableForItsSoil() {
        BlockPos at = Game.area(LEVEL);
        ServerPlayer player = Game.player(LEVEL, at.offset(0, 0, 2));
        BlockPos pos = place(at, NatyheimBlocks.SIEVE.get());
        ItemStack gravel = new ItemStack(Items.GRAVEL, 3);
        Game.use(player, gravel, pos);
        // The second use is refused while the first charge is being washed, leaving 2 of the 3
        // gravel.
        Game.use(player, gravel, pos);
        assertEquals(2, gravel.getCount());
        assertTrue(LEVEL.getBlockState(pos).getValue(SieveBlock.WORKING));
        // Still working at tick 33 and done at tick 34, so a wash takes 34 ticks and drops a
        // single item from the table.
        Game.tick(33);
        assertTrue(LEVEL.getBlockState(pos).getValue(SieveBlock.WORKING));
        Game.tick(1);
        assertFalse(LEVEL.getBlockState(pos).getValue(SieveBlock.WORKING));
        Set<String> table = Set.of("minecraft:flint", "minecraft:iron_nugget", "natyheim:raw_silver", "minecraft:miner_pottery_sherd", "natyheim:amber");
        assertEquals(1, dropped(pos).size());
        assertTrue(table.contains(BuiltInRegistries.ITEM.getKey(dropped(pos).get(0).getItem().getItem()).toString()));
    }

    @Test
    void aSieveTakesOnlySpoilAndDropsAnUnwashedChargeWhenRemoved() {
        BlockPos at = Game.area(LEVEL);
        ServerPlayer player = Game.player(LEVEL, at.offset(0, 0, 2));
        BlockPos pos = place(at, NatyheimBlocks.SIEVE.get());
        ItemStack stick = new ItemStack(Items.STICK);
        Game.use(player, stick, pos);
        // A stick is not spoil, so it is not taken and the sieve does not start.
        assertEquals(1, stick.getCount());
        assertFalse(LEVEL.getBlockState(pos).getValue(SieveBlock.WORKING));
        Game.use(player, new ItemStack(Items.GRAVEL), pos);
        LEVEL.destroyBlock(pos, false);
        assertEquals(1, dropped(pos).stream().filter(e -> e.getItem().is(Items.GRAVEL)).count());
    }

    @Test
    void aDigIsMethodicalWithATentASieveAndFourSurveyPegsNearAndItsProvenanceSaysSo() {
        BlockPos at = Game.area(LEVEL);
        ServerPlayer player = Game.player(LEVEL, at.offset(0, 0, 2));
        place(at.offset(3, 0, 0), NatyheimBlocks.DIG_TENT.get());
        place(at.offset(4, 0, 0), NatyheimBlocks.SIEVE.get());
        for (int i = 0; i < 3; i++) place(at.offset(-3 - i, 0, 0), NatyheimBlocks.SURVEY_PEG.get());
        assertEquals(Set.of(false), dig(player, at));
        place(at.offset(-6, 0, 0), NatyheimBlocks.SURVEY_PEG.get());
        assertEquals(Set.of(true), dig(player, at));
    }

    /** Brushes a buried find out at pos; the methodical flags of the provenance on what it yields. */
    private static Set<Boolean> dig(ServerPlayer player, BlockPos pos) {
        // Old drops are cleared first so the returned set reflects only this dig.
        dropped(pos).forEach(ItemEntity::discard);
        place(pos, Blocks.SUSPICIOUS_GRAVEL);
        ((BrushableBlockEntity) LEVEL.getBlockEntity(pos)).setLootTable(ResourceKey.create(Registries.LOOT_TABLE, Natyheim.id("archaeology/topsoil")), 7L);
        // Ten brush uses, each followed by 10 ticks, are enough to uncover the find; seed 7 keeps
        // the loot roll the same every run.
        for (int i = 0; i < 10; i++) {
            Game.use(player, new ItemStack(Items.BRUSH), pos);
            Game.tick(10);
        }
        // Drops without a provenance are skipped, so the set holds only the flags of finds that
        // carry one.
        return dropped(pos).stream().map(e -> Provenance.of(e.getItem())).filter(p -> p != null).map(Provenance::methodical).collect(Collectors.toSet());
    }
}
