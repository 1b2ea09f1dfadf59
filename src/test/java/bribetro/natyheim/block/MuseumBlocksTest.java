/*
 * Exercises the museum blocks: relic pedestals, display cases, the restoration table and restored
 * vases. Each test takes its own spot from Game.area in the shared overworld and stands a player
 * two blocks along z from it. It then drives the blocks through Game.use and Game.tick, toggling
 * the sneak flag to pick which action a use performs. Results are read back from the player's
 * inventory through count, from item entities near the block through itemsAt, from block entity
 * state, and from the messages Game.said returns. A bare Game.said call discards earlier messages,
 * so a later check sees only new ones.
 */
package bribetro.natyheim.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import bribetro.natyheim.Game;
import bribetro.natyheim.codex.CodexEntries;
import bribetro.natyheim.codex.CodexProgress;
import bribetro.natyheim.core.Culture;
import bribetro.natyheim.dig.Provenance;
import bribetro.natyheim.registry.NatyheimBlocks;
import bribetro.natyheim.registry.NatyheimComponents;
import bribetro.natyheim.registry.NatyheimItems;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.BlockItemStateProperties;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

class MuseumBlocksTest {
    /**
     * Shared by every test in the class; each test works at its own Game.area position rather than
     * resetting the level.
     */
    private static final ServerLevel LEVEL = Game.overworld();
    private static final Item AMBER = NatyheimItems.AMBER.get();

    /**
     * Returns pos so a placement can sit inside an argument list, as in the pedestal loop of the
     * incomplete-set test.
     */
    private static BlockPos place(BlockPos pos, Block block) {
        LEVEL.setBlockAndUpdate(pos, block.defaultBlockState());
        return pos;
    }

    private static ItemStack relic(Culture culture) { return new ItemStack(NatyheimItems.relic(culture).get()); }

    /**
     * Builds the id in the default namespace from a short name, so "miner" looks up
     * miner_pottery_sherd.
     */
    private static Item sherd(String name) { return BuiltInRegistries.ITEM.getValue(Identifier.withDefaultNamespace(name + "_pottery_sherd")); }

    /** The item entities holding this item whose block is pos. */
    private static List<ItemEntity> itemsAt(BlockPos pos, Item item) {
        // The box is pos grown by one block on every side, and the filter then keeps only entities
        // standing in pos itself. A relic floating over a pedestal is therefore found at
        // pos.above() but not at pos.
        return LEVEL.getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(1),
                e -> e.getItem().is(item) && e.blockPosition().equals(pos));
    }

    /**
     * Sums counts over all slots so split stacks add up; the vase test expects 64 sticks back
     * after they went in as 40 and then 24.
     */
    private static int count(ServerPlayer player, Item item) {
        int n = 0;
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            if (player.getInventory().getItem(i).is(item)) n += player.getInventory().getItem(i).getCount();
        }
        return n;
    }

    @Test
    void relicsOfAllSevenCulturesOnPedestalsMakeAMuseumAndEachRelicFloatsAndComesBack() {
        BlockPos at = Game.area(LEVEL);
        ServerPlayer player = Game.player(LEVEL, at.offset(0, 0, 2));
        // Offsets i - 3 run from -3 to 3, giving seven adjacent pedestals centred on at, one per
        // culture in Culture.ALL order.
        for (int i = 0; i < 7; i++) {
            BlockPos pos = place(at.offset(i - 3, 0, 0), NatyheimBlocks.RELIC_PEDESTAL.get());
            ItemStack held = relic(Culture.ALL.get(i));
            Game.use(player, held, pos);
            assertTrue(held.isEmpty());
            assertEquals(1, itemsAt(pos.above(), NatyheimItems.relic(Culture.ALL.get(i)).get()).size());
        }
        // The museum rewards and codex entry are checked only after 40 ticks, not right after the
        // seventh relic is set.
        Game.tick(40);
        assertTrue(player.hasEffect(MobEffects.HERO_OF_THE_VILLAGE));
        assertTrue(player.hasEffect(MobEffects.LUCK));
        assertTrue(CodexProgress.hasEntry(player, CodexEntries.LORE_MUSEUM));

        // The i = 0 pedestal, holding the relic of Culture.ALL.get(0).
        BlockPos first = at.offset(-3, 0, 0);
        // An empty hand takes the relic back: it must reach the inventory, leave the block entity
        // empty and remove the floating copy above.
        Game.use(player, ItemStack.EMPTY, first);
        assertEquals(1, count(player, NatyheimItems.relic(Culture.ALL.get(0)).get()));
        assertTrue(((RelicPedestalBlockEntity) LEVEL.getBlockEntity(first)).getRelic().isEmpty());
        assertTrue(itemsAt(first.above(), NatyheimItems.relic(Culture.ALL.get(0)).get()).isEmpty());
    }

    @Test
    void aPedestalLoadedFromASaveStillTakesAwayItsFloatingRelic() {
        BlockPos at = Game.area(LEVEL);
        ServerPlayer player = Game.player(LEVEL, at.offset(0, 0, 2));
        BlockPos pos = place(at, NatyheimBlocks.RELIC_PEDESTAL.get());
        Game.use(player, relic(Culture.NORSE), pos);
        // The world is saved with the pedestal and its floating relic, then loaded again.
        CompoundTag pedestal = LEVEL.getBlockEntity(pos).saveCustomOnly(null);
        ValueOutput floating = new ValueOutput();
        itemsAt(pos.above(), NatyheimItems.relic(Culture.NORSE).get()).getFirst().saveWithoutId(floating);
        LEVEL.removeBlock(pos, false);
        place(pos, NatyheimBlocks.RELIC_PEDESTAL.get());
        LEVEL.getBlockEntity(pos).loadWithComponents(new ValueInput(pedestal.json));
        // The floating relic is rebuilt as a new entity from its saved data and added to the
        // level.
        ItemEntity display = new ItemEntity(EntityType.ITEM, LEVEL);
        display.load(new ValueInput(floating.json));
        LEVEL.addFreshEntity(display);
        Game.use(player, ItemStack.EMPTY, pos);
        // Taking the relic must remove this rebuilt entity, not just one the pedestal spawned
        // itself.
        assertTrue(display.isRemoved());
    }

    @Test
    void aPedestalHoldsOneRelicOnlyAnIncompleteSetRewardsNothingAndRemovalDropsTheRelic() {
        BlockPos at = Game.area(LEVEL);
        ServerPlayer player = Game.player(LEVEL, at.offset(0, 0, 2));
        BlockPos pos = place(at, NatyheimBlocks.RELIC_PEDESTAL.get());
        // A non-relic item is refused and its stack of four is left untouched.
        ItemStack stick = new ItemStack(Items.STICK, 4);
        Game.use(player, stick, pos);
        assertEquals(4, stick.getCount());
        // Culture index max(0, i - 1) runs 0, 0, 1, 2, 3, 4, 5 over seven pedestals, the first at
        // pos and the rest at x offsets 1 to 6, so index 6 is absent.
        for (int i = 0; i < 7; i++) {
            // Six cultures, the first twice: a duplicate never stands in for the missing one.
            Game.use(player, relic(Culture.ALL.get(Math.max(0, i - 1))), i == 0 ? pos : place(at.offset(i, 0, 0), NatyheimBlocks.RELIC_PEDESTAL.get()));
        }
        // The missing culture is offered to the already filled pedestal at pos and refused,
        // keeping its count at 1.
        ItemStack second = relic(Culture.ALL.get(6));
        Game.use(player, second, pos);
        assertEquals(1, second.getCount());
        Game.tick(40);
        assertFalse(player.hasEffect(MobEffects.HERO_OF_THE_VILLAGE));
        assertFalse(CodexProgress.hasEntry(player, CodexEntries.LORE_MUSEUM));

        Item first = NatyheimItems.relic(Culture.ALL.get(0)).get();
        // With the drop flag false no pedestal item drops. The relic it held is still expected as
        // an item in the pedestal's own block, and the display above is gone.
        LEVEL.destroyBlock(pos, false);
        assertTrue(itemsAt(pos.above(), first).isEmpty());
        assertEquals(1, itemsAt(pos, first).size());
    }

    @Test
    void aDisplayCaseShowsAnItemItsPlaqueNamesItAndAnEmptyHandTakesItBack() {
        BlockPos at = Game.area(LEVEL);
        ServerPlayer player = Game.player(LEVEL, at.offset(0, 0, 2));
        BlockPos pos = place(at, NatyheimBlocks.DISPLAY_CASE.get());
        ItemStack held = new ItemStack(AMBER, 3);
        // One amber of the three goes into the case.
        Game.use(player, held, pos);
        assertEquals(2, held.getCount());
        // Unlike the pedestal's, the case's display item sits in the case's own block.
        ItemEntity display = itemsAt(pos, AMBER).get(0);
        Game.tick(5);
        // After five ticks the same single entity is still there and still in that block, so the
        // display neither moves nor multiplies.
        assertEquals(List.of(display), itemsAt(pos, AMBER));
        assertEquals(pos, display.blockPosition());
        // Sneaking with an empty hand reads the plaque instead of taking the item; plain amber has
        // no provenance and reads as Undocumented.
        player.setShiftKeyDown(true);
        Game.use(player, ItemStack.EMPTY, pos);
        assertEquals(List.of("[chat] Amber", "[chat] Undocumented"), Game.said(player));
        player.setShiftKeyDown(false);
        // Without sneaking, the same use hands the item back and clears both the block entity and
        // the display.
        Game.use(player, ItemStack.EMPTY, pos);
        assertEquals(1, count(player, AMBER));
        assertTrue(((DisplayCaseBlockEntity) LEVEL.getBlockEntity(pos)).shown().isEmpty());
        assertTrue(itemsAt(pos, AMBER).isEmpty());
    }

    @Test
    void thePlaqueTellsReplicaOrExaminedProvenanceAndAFullCaseKeepsItsItemUntilRemoved() {
        BlockPos at = Game.area(LEVEL);
        ServerPlayer player = Game.player(LEVEL, at.offset(0, 0, 2));
        BlockPos pos = place(at, NatyheimBlocks.DISPLAY_CASE.get());
        ItemStack replica = new ItemStack(AMBER);
        replica.set(NatyheimComponents.replica(), true);
        ItemStack unexamined = new ItemStack(AMBER);
        // The plaque spells this provenance as the Ruin layer, 7 blocks down. It stays
        // undocumented until the examined flag and an origin are added to a copy.
        unexamined.set(NatyheimComponents.provenance(), new Provenance("", "ruin", 7, true));
        ItemStack examined = unexamined.copy();
        examined.set(NatyheimComponents.examined(), true);
        examined.set(NatyheimComponents.origin(), Culture.NORSE);
        Map<ItemStack, List<String>> plaques = Map.of(
                replica, List.of("[chat] Amber", "[chat] Replica"),
                unexamined, List.of("[chat] Amber", "[chat] Undocumented"),
                examined, List.of("[chat] Amber", "[chat] Norse, from the Ruin layer, 7 blocks down", "[chat] Dug methodically"));
        // Each round places, reads and takes the item back, leaving the case empty, so the
        // unspecified iteration order of Map.of does not matter.
        plaques.forEach((stack, said) -> {
            Game.use(player, stack, pos);
            player.setShiftKeyDown(true);
            Game.use(player, ItemStack.EMPTY, pos);
            player.setShiftKeyDown(false);
            assertEquals(said, Game.said(player));
            Game.use(player, ItemStack.EMPTY, pos);
        });
        // Once the case holds amber, a stick is refused.
        Game.use(player, new ItemStack(AMBER), pos);
        ItemStack other = new ItemStack(Items.STICK);
        Game.use(player, other, pos);
        assertEquals(1, other.getCount());
        LEVEL.destroyBlock(pos, false);
        Game.tick(1);
        // Only the dropped item is left, one that can be picked up; the display went with the case.
        List<ItemEntity> left = LEVEL.getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(2), e -> e.getItem().is(AMBER));
        assertEquals(List.of(false), left.stream().map(ItemEntity::hasPickUpDelay).toList());
    }

    @Test
    void sherdsAndABindingAreLaidSweptBackAndRestoredIntoAVaseOfThatCulture() {
        BlockPos at = Game.area(LEVEL);
        ServerPlayer player = Game.player(LEVEL, at.offset(0, 0, 2));
        BlockPos pos = place(at, NatyheimBlocks.RESTORATION_TABLE.get());
        // One stack of five serves every lay and each use takes a single sherd from it, so after
        // the first lay and three more it holds 1.
        ItemStack sherds = new ItemStack(sherd("miner"), 5);
        Game.use(player, sherds, pos);
        // An iron ingot is the binding the table names Norse.
        Game.use(player, new ItemStack(Items.IRON_INGOT), pos);
        // Each lay reports progress as sherds out of three plus the binding's culture.
        assertEquals(List.of("[overlay] Sherds 1 / 3, binding: none", "[overlay] Sherds 1 / 3, binding: Norse"), Game.said(player));
        // One empty-handed use returns every laid item, the sherd and the ingot together; a second
        // use finds nothing to return.
        Game.use(player, ItemStack.EMPTY, pos);
        assertEquals(1, count(player, sherd("miner")));
        assertEquals(1, count(player, Items.IRON_INGOT));
        Game.use(player, ItemStack.EMPTY, pos);
        assertEquals(List.of("[overlay] Lay three sherds and a binding."), Game.said(player));

        for (int i = 0; i < 3; i++) Game.use(player, sherds, pos);
        Game.use(player, new ItemStack(Items.IRON_INGOT), pos);
        // Discards the progress messages so the next check sees only the refusal.
        Game.said(player);
        // A fourth sherd is refused once three sherds and a binding are laid.
        Game.use(player, sherds, pos);
        assertEquals(List.of("[overlay] The table is full."), Game.said(player));
        assertEquals(1, sherds.getCount());
        // Restoring must add exactly 30 experience points on top of this.
        int xp = player.totalExperience;
        player.setShiftKeyDown(true);
        Game.use(player, ItemStack.EMPTY, pos);
        assertEquals(List.of("[overlay] A perfect restoration.", "[chat] You restore a Restored Norse Vase."), Game.said(player));
        assertEquals(1, count(player, NatyheimBlocks.restoredVase(Culture.NORSE).get().asItem()));
        assertEquals(xp + 30, player.totalExperience);
        assertTrue(CodexProgress.hasEntry(player, CodexEntries.pottery(Culture.NORSE)));
        // The player is still sneaking; the table is empty after the restoration, so the use
        // reports what is missing.
        Game.use(player, ItemStack.EMPTY, pos);
        assertEquals(List.of("[overlay] It needs three sherds and a binding."), Game.said(player));
    }

    @Test
    void theVaseGradeIsTheLargestSetOfMatchingSherdsAndABindingIsNeeded() {
        BlockPos at = Game.area(LEVEL);
        ServerPlayer player = Game.player(LEVEL, at.offset(0, 0, 2));
        BlockPos pos = place(at, NatyheimBlocks.RESTORATION_TABLE.get());
        // Brick binds to Mesopotamia; two miner sherds out of three form the largest match, giving
        // grade 2.
        ItemStack mesopotamian = restore(player, pos, Items.BRICK, "miner", "miner", "friend");
        assertTrue(mesopotamian.is(NatyheimBlocks.restoredVase(Culture.MESOPOTAMIA).get().asItem()));
        assertEquals(new BlockItemStateProperties(Map.of("grade", "2")), mesopotamian.get(DataComponents.BLOCK_STATE));
        // Three different sherds match only singly, so the grade is 1.
        ItemStack samurai = restore(player, pos, BuiltInRegistries.ITEM.getValue(Identifier.parse("natyheim:tamahagane_ingot")), "miner", "friend", "howl");
        assertTrue(samurai.is(NatyheimBlocks.restoredVase(Culture.SAMURAI).get().asItem()));
        assertEquals(new BlockItemStateProperties(Map.of("grade", "1")), samurai.get(DataComponents.BLOCK_STATE));
        // A laid sherd is dropped even when the table is removed with removeBlock rather than
        // broken.
        Game.use(player, new ItemStack(sherd("miner")), pos);
        LEVEL.removeBlock(pos, false);
        assertEquals(1, itemsAt(pos, sherd("miner")).size());
    }

    /** Lays the sherds, is refused without a binding, then lays the binding and restores; the vase made. */
    private static ItemStack restore(ServerPlayer player, BlockPos pos, Item binding, String... sherds) {
        // Assumes the table starts empty. The refusal is checked with contains because the lay
        // messages come back in the same list. The vase is expected in the main hand, and the
        // inventory is then cleared so the next call starts from nothing.
        for (String name : sherds) Game.use(player, new ItemStack(sherd(name)), pos);
        player.setShiftKeyDown(true);
        Game.use(player, ItemStack.EMPTY, pos);
        assertTrue(Game.said(player).contains("[overlay] It needs three sherds and a binding."));
        player.setShiftKeyDown(false);
        Game.use(player, new ItemStack(binding), pos);
        player.setShiftKeyDown(true);
        Game.use(player, ItemStack.EMPTY, pos);
        player.setShiftKeyDown(false);
        ItemStack made = player.getMainHandItem();
        player.getInventory().clearContent();
        return made;
    }

    @Test
    void aVaseTakesOneKindOfItemGivesItBackAndItsSignalFollowsItsFill() {
        BlockPos at = Game.area(LEVEL);
        ServerPlayer player = Game.player(LEVEL, at.offset(0, 0, 2));
        BlockPos pos = place(at, NatyheimBlocks.restoredVase(Culture.VAEL).get());
        // A freshly placed Vael vase defaults to grade 3.
        assertEquals(3, LEVEL.getBlockState(pos).getValue(RestoredVaseBlock.GRADE));
        ItemStack sticks = new ItemStack(Items.STICK, 40);
        // All 40 sticks go in. The signal of 9 fits 1 + 14 × 40 / 64 rounded down, with 64 as the
        // capacity the later steps show.
        Game.use(player, sticks, pos);
        assertTrue(sticks.isEmpty());
        assertEquals(9, LEVEL.getBlockState(pos).getAnalogOutputSignal(LEVEL, pos, Direction.NORTH));
        ItemStack flint = new ItemStack(Items.FLINT, 3);
        // Flint is refused while the vase holds sticks.
        Game.use(player, flint, pos);
        assertEquals(3, flint.getCount());
        sticks = new ItemStack(Items.STICK, 30);
        // Only 24 of the 30 fit, filling the vase to 64 and the signal to 15.
        Game.use(player, sticks, pos);
        assertEquals(6, sticks.getCount());
        assertEquals(15, LEVEL.getBlockState(pos).getAnalogOutputSignal(LEVEL, pos, Direction.NORTH));
        // One empty-handed use returns all 64 and drops the signal to 0.
        Game.use(player, ItemStack.EMPTY, pos);
        assertEquals(64, count(player, Items.STICK));
        assertEquals(0, LEVEL.getBlockState(pos).getAnalogOutputSignal(LEVEL, pos, Direction.NORTH));

        Game.use(player, new ItemStack(Items.FLINT, 5), pos);
        // Breaking the vase drops its contents as a single stack of 5 flint.
        LEVEL.destroyBlock(pos, false);
        List<ItemEntity> dropped = LEVEL.getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(1), e -> e.getItem().is(Items.FLINT));
        assertEquals(List.of(5), dropped.stream().map(e -> e.getItem().getCount()).toList());
    }
}
