/*
 * Tests that finds handed out by the mod's loot tables carry the data their use reads. Codex
 * pages, tablets and manifests come from a Norse vault chest rolled at fixed seeds. A relic is
 * brushed from suspicious gravel in a hand-placed Norse ruin and then followed through the bench
 * and the altar. A last test breaks a surface find and checks that it drops something.
 */
package bribetro.natyheim.dig;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import bribetro.natyheim.Game;
import bribetro.natyheim.Natyheim;
import bribetro.natyheim.codex.CodexEntries;
import bribetro.natyheim.codex.CodexProgress;
import bribetro.natyheim.codex.Epigraphy;
import bribetro.natyheim.core.Culture;
import bribetro.natyheim.item.RelicItem;
import bribetro.natyheim.registry.NatyheimBlocks;
import bribetro.natyheim.registry.NatyheimComponents;
import bribetro.natyheim.registry.NatyheimItems;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BrushableBlockEntity;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

/** Finds handed out by the mod's loot tables carry what their use reads. */
class LootFindsTest {
    private static final ServerLevel LEVEL = Game.overworld();

    /** A player who empties the Norse vault chest rolled at this seed, then uses what it held of the item. */
    private static ServerPlayer using(long seed, Item item) {
        ServerPlayer player = Game.player(LEVEL, Game.area(LEVEL));
        // The seed fixes the chest's contents, so each test gets the same roll on every run.
        Game.loot(player, "chests/alignment_norse", seed);
        // Drops the looting messages, so a use's own message is the first one read afterwards.
        Game.said(player);
        // Uses the item in each of the 36 main inventory slots that hold it.
        for (int i = 0; i < 36; i++) if (player.getInventory().getItem(i).is(item)) Game.use(player, player.getInventory().getItem(i));
        return player;
    }

    private static List<ItemEntity> dropped(BlockPos at) {
        // Counts item entities within one block of the position.
        return LEVEL.getEntitiesOfClass(ItemEntity.class, new AABB(at).inflate(1));
    }

    @Test
    void aPageFromAVaultChestFilesItsCulturesEntryWhenRead() {
        // Reading the page files the Norse prologue entry in the player's codex.
        assertTrue(CodexProgress.hasEntry(using(0, NatyheimItems.CODEX_PAGE.get()), CodexEntries.PROLOGUE_NORSE));
    }

    @Test
    void aLootedTabletTeachesItsScript() {
        // Using the tablet teaches the player the Norse script.
        assertTrue(Epigraphy.knows(using(36, NatyheimItems.BILINGUAL_TABLET.get()), Culture.NORSE));
    }

    @Test
    void aLootedManifestGivesABearing() {
        // The first message after using the manifest names the direction the cargo went.
        assertTrue(Game.said(using(4, NatyheimItems.CARGO_MANIFEST.get())).getFirst().startsWith("[overlay] The cargo went "));
    }

    @Test
    void aRelicBrushedInANorseRuinIsExaminedAtTheBenchAndReturnedAtItsAltar() {
        BlockPos at = Game.area(LEVEL);
        ServerPlayer player = Game.player(LEVEL, at.offset(0, 0, -2));
        // The piece reaches 4 blocks each way and spans y 30 to 70, so the gravel at the spot and
        // the bench and altar placed 2 blocks off are all inside the ruin.
        StructureStart ruin = new StructureStart(RegistryAccess.INSTANCE.lookupOrThrow(Registries.STRUCTURE).getValue(Natyheim.id("norse_ruin")),
                new ChunkPos(at.getX() >> 4, at.getZ() >> 4), 0,
                List.of(new StructurePiece(new BoundingBox(at.getX() - 4, 30, at.getZ() - 4, at.getX() + 4, 70, at.getZ() + 4))));
        LEVEL.structureManager().starts.add(ruin);
        try {
            LEVEL.setBlockAndUpdate(at, Blocks.SUSPICIOUS_GRAVEL.defaultBlockState());
            // This seed rolls the table's relic.
            ((BrushableBlockEntity) LEVEL.getBlockEntity(at)).setLootTable(ResourceKey.create(Registries.LOOT_TABLE, Natyheim.id("archaeology/norse")), 17L);
            // Strokes slow enough that the fragile relic rests between them.
            for (int i = 0; i < 10; i++) {
                // Ten brush uses, 24 ticks apart.
                Game.use(player, new ItemStack(Items.BRUSH), at);
                Game.tick(24);
            }
            // Takes the first relic among the items dropped within a block of the gravel.
            ItemStack relic = dropped(at).stream().map(ItemEntity::getItem).filter(s -> s.getItem() instanceof RelicItem).findFirst().orElseThrow();
            assertEquals(Culture.NORSE, relic.get(NatyheimComponents.origin()));
            assertEquals(Culture.NORSE, RelicItem.entryOf(relic).culture());
            // A brushed relic carries the claimed flag as well as its culture.
            assertTrue(relic.get(NatyheimComponents.claimed()));

            BlockPos bench = at.offset(2, 0, 0);
            LEVEL.setBlockAndUpdate(bench, NatyheimBlocks.CONSERVATION_BENCH.get().defaultBlockState());
            // The relic goes onto the bench and the lens is applied; after 50 ticks an
            // empty-handed use puts the examined relic into the main hand.
            Game.use(player, relic, bench);
            Game.use(player, new ItemStack(NatyheimItems.ANALYSIS_LENS.get()), bench);
            Game.tick(50);
            Game.use(player, ItemStack.EMPTY, bench);
            ItemStack examined = player.getMainHandItem();
            assertTrue(examined.get(NatyheimComponents.examined()));

            BlockPos altar = at.offset(-2, 0, 0);
            LEVEL.setBlockAndUpdate(altar, NatyheimBlocks.OFFERING_ALTAR.get().defaultBlockState());
            Game.use(player, examined, altar);
            // The altar takes the examined stack, leaving that same ItemStack object empty, and
            // completes the repatriate quest.
            assertTrue(examined.isEmpty());
            assertTrue(Game.done(player, "quest/repatriate"));
        } finally {
            LEVEL.structureManager().starts.remove(ruin);
        }
    }

    @Test
    void aBrokenSurfaceFindDropsAFind() {
        BlockPos at = Game.area(LEVEL);
        ServerPlayer player = Game.player(LEVEL, at.offset(0, 0, -2));
        LEVEL.setBlockAndUpdate(at, NatyheimBlocks.SURFACE_FIND.get().defaultBlockState());
        // Breaks the block through the player's game mode, so the drop happens as it would in
        // play.
        player.gameMode.destroyBlock(at);
        assertFalse(dropped(at).isEmpty());
    }
}
