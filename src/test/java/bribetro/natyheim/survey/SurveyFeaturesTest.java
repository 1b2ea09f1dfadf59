/*
 * Checks the mod's world-gen features by placing them on hand-laid ground in fresh levels and then
 * reading back the blocks, block entities and villager talk they leave. Each test builds a level
 * with level(), lays a flat layer with ground(), finds a feature's type with feature() through the
 * placed and configured JSON, and runs it chunk by chunk with decorate(). The find() and y()
 * helpers then locate blocks on one layer and move positions between heights. Every level shares
 * SEED, so features keyed to the seed land at the same places in each level.
 */
package bribetro.natyheim.survey;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import bribetro.natyheim.Game;
import bribetro.natyheim.Natyheim;
import bribetro.natyheim.core.Culture;
import bribetro.natyheim.registry.NatyheimBlocks;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import net.fabricmc.fabric.api.biome.v1.BiomeModifications;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.RandomizableContainer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import org.junit.jupiter.api.Test;

class SurveyFeaturesTest {
    private static final long SEED = 5_551_212L;
    /**
     * Counts the levels made so far, so each level gets its own dimension id: survey_1, survey_2,
     * and so on.
     */
    private static int made;

    /** A fresh world-gen level with the seed. */
    private static ServerLevel level() {
        return new ServerLevel(Game.SERVER, ResourceKey.create(Registries.DIMENSION, Natyheim.id("survey_" + ++made)), SEED);
    }

    /** The feature a placed feature of the mod's data names, through its configured feature. */
    @SuppressWarnings("unchecked")
    private static Feature<NoneFeatureConfiguration> feature(String placed) {
        // Follows two JSON hops: the placed feature names a configured feature, and that
        // configured feature's "type" is the key looked up in the feature registry.
        JsonObject json = ResourceManager.json(Natyheim.id(placed), "worldgen/placed_feature");
        JsonObject configured = ResourceManager.json(Identifier.parse(json.get("feature").getAsString()), "worldgen/configured_feature");
        // The cast is unchecked; the callers only pass features that run with
        // NoneFeatureConfiguration.INSTANCE.
        return (Feature<NoneFeatureConfiguration>) BuiltInRegistries.FEATURE.getValue(Identifier.parse(configured.get("type").getAsString()));
    }

    /** Places the feature at the corner of each chunk of the box, as the decoration step does. */
    private static boolean decorate(ServerLevel level, Feature<NoneFeatureConfiguration> feature, int x0, int z0, int x1, int z1) {
        // The result is true if any chunk's placement reports success.
        boolean placed = false;
        // Shifting right by 4 rounds down to a chunk index, negative coordinates included: -16 >>
        // 4 is -1. So the box -16..303 covers chunks -1..18, which is 20 by 20, or 400 placements.
        for (int cx = x0 >> 4; cx <= x1 >> 4; cx++) for (int cz = z0 >> 4; cz <= z1 >> 4; cz++)
            placed |= feature.place(new FeaturePlaceContext<>(level, null, level.getRandom(), new BlockPos(cx << 4, 0, cz << 4), NoneFeatureConfiguration.INSTANCE));
        return placed;
    }

    private static void ground(ServerLevel level, int x0, int z0, int x1, int z1, int y0, int y1, Block block) {
        // betweenClosed reuses one mutable position, so each position is copied with immutable()
        // before use; both corners are inclusive.
        for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(x0, y0, z0), new BlockPos(x1, y1, z1))) level.setBlock(pos.immutable(), block.defaultBlockState(), Block.UPDATE_CLIENTS);
    }

    private static List<BlockPos> find(ServerLevel level, int x0, int z0, int x1, int z1, int y, Block block) {
        List<BlockPos> found = new ArrayList<>();
        // Scans a single layer at height y and copies each hit, since the iterated position is
        // mutable.
        for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(x0, y, z0), new BlockPos(x1, y, z1))) if (level.getBlockState(pos).is(block)) found.add(pos.immutable());
        return found;
    }

    private static BlockPos y(BlockPos pos, int y) {
        return new BlockPos(pos.getX(), y, pos.getZ());
    }

    @Test
    void everyPlacedFeatureAddedToBiomesHasItsData() {
        // Exactly ten features must be added to biomes. Ore features are checked by the block
        // named in each target's state. Every other type must be the placed feature's own id and
        // must be registered as a feature.
        assertEquals(10, BiomeModifications.ADDED.size());
        for (BiomeModifications.Addition added : BiomeModifications.ADDED) {
            JsonObject placed = ResourceManager.json(added.feature().identifier(), "worldgen/placed_feature");
            JsonObject configured = ResourceManager.json(Identifier.parse(placed.get("feature").getAsString()), "worldgen/configured_feature");
            String type = configured.get("type").getAsString();
            if (type.equals("minecraft:ore")) {
                for (JsonElement target : configured.getAsJsonObject("config").getAsJsonArray("targets")) {
                    String block = target.getAsJsonObject().getAsJsonObject("state").get("Name").getAsString();
                    assertTrue(BuiltInRegistries.BLOCK.containsKey(Identifier.parse(block)), block);
                }
            } else {
                assertEquals(added.feature().identifier().toString(), type);
                assertTrue(BuiltInRegistries.FEATURE.containsKey(Identifier.parse(type)), type);
            }
        }
    }

    @Test
    void aFindspotScattersFindsAroundItsDepositAndVillagersTellItsBearing() {
        ServerLevel level = level();
        // Lays two layers of sand at y 62 and 63 under the whole box, so the deposit can be sunk
        // into the ground.
        ground(level, -16, -16, 303, 303, 62, 63, Blocks.SAND);
        assertTrue(decorate(level, feature("findspot"), -16, -16, 303, 303));
        List<BlockPos> deposit = find(level, -16, -16, 303, 303, 63, Blocks.SUSPICIOUS_SAND);
        deposit.addAll(find(level, -16, -16, 303, 303, 62, Blocks.SUSPICIOUS_SAND));
        // The deposit is one to five suspicious sand blocks. Each lies within 6 blocks on x and z
        // of the first one, and each carries the findspot loot table.
        assertTrue(!deposit.isEmpty() && deposit.size() <= 5, deposit.toString());
        BlockPos at = deposit.get(0);
        for (BlockPos pos : deposit) {
            assertTrue(Math.abs(pos.getX() - at.getX()) <= 6 && Math.abs(pos.getZ() - at.getZ()) <= 6, deposit.toString());
            assertEquals("natyheim:archaeology/findspot", level.getBlockEntity(pos).saveCustomOnly(null).json.get("LootTable").getAsString());
        }
        List<BlockPos> finds = find(level, 7, 7, 281, 281, 64, NatyheimBlocks.SURFACE_FIND.get()); // none of another source's reach here
        assertFalse(finds.isEmpty());
        // Each surface find lies within 49 blocks of the deposit's first block, measured at height
        // 64.
        for (BlockPos pos : finds) assertTrue(Math.sqrt(pos.distSqr(y(at, 64))) <= 40 + 9, pos + " from " + at);

        // At z below 144 the deposit is in the northern half of the box. The player then stands 50
        // blocks south of it (+z) and should hear "north"; otherwise the player stands 50 blocks
        // north and should hear "south".
        boolean south = at.getZ() < 144;
        ServerPlayer player = Game.player(level, at.offset(0, 1, south ? 50 : -50));
        Villager villager;
        // Villagers are made again until one has an even UUID hash, and the expected line is
        // written for that case.
        do villager = EntityType.VILLAGER.create(level, EntitySpawnReason.EVENT); while ((villager.getUUID().hashCode() & 1) != 0);
        player.setShiftKeyDown(true);
        villager.interact(player, InteractionHand.MAIN_HAND);
        assertEquals(List.of("[overlay] A find lies to the " + (south ? "north" : "south") + ", close by."), Game.said(player));
    }

    @Test
    void ancientRoadsPaveStoneAndGravelTheSameChunkByChunk() {
        // Both levels share the seed, so the second one can replay one chunk on its own and be
        // compared with the first.
        ServerLevel level = level(), again = level();
        ground(level, 400, 0, 447, 419, 63, 63, Blocks.DIRT); // the band each strip east of the first cells crosses
        decorate(level, feature("ancient_road"), 400, 0, 447, 419);
        Set<Block> road = Set.of(Blocks.COBBLESTONE, Blocks.MOSSY_COBBLESTONE, Blocks.STONE_BRICKS, Blocks.CRACKED_STONE_BRICKS, Blocks.MOSSY_STONE_BRICKS);
        BlockPos paved = null;
        int gravel = 0;
        // Every block in the band must end as gravel, a road block or untouched dirt. The last
        // paved position is kept to choose the chunk that gets replayed.
        for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(400, 63, 0), new BlockPos(447, 63, 419))) {
            Block block = level.getBlockState(pos).getBlock();
            if (block == Blocks.GRAVEL) gravel++;
            else if (road.contains(block)) paved = pos.immutable();
            else assertEquals(Blocks.DIRT, block);
        }
        assertTrue(paved != null && gravel > 0);
        // Clearing the low four bits rounds down to the chunk's corner: x 423 becomes 416.
        int x0 = paved.getX() & ~15, z0 = paved.getZ() & ~15;
        ground(again, x0, z0, x0 + 15, z0 + 15, 63, 63, Blocks.DIRT);
        assertTrue(decorate(again, feature("ancient_road"), x0, z0, x0, z0));
        for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(x0, 63, z0), new BlockPos(x0 + 15, 63, z0 + 15)))
            assertEquals(level.getBlockState(pos), again.getBlockState(pos));
    }

    @Test
    void surveyPegsStandOnTheAlignmentWithAVaultPastTheLast() {
        ServerLevel level = level();
        // Stone 1 of the Norse alignment gets a peg, and stone 13 gets the vault past the last
        // peg.
        BlockPos peg = Alignment.stone(SEED, Culture.NORSE, 1), vault = Alignment.stone(SEED, Culture.NORSE, 13);
        ground(level, peg.getX() - 2, peg.getZ() - 2, peg.getX() + 2, peg.getZ() + 2, 63, 63, Blocks.DIRT);
        ground(level, vault.getX(), vault.getZ(), vault.getX(), vault.getZ(), 63, 63, Blocks.DIRT);
        // The chunk 16 blocks east of the peg holds no alignment stone, so nothing is placed
        // there.
        assertFalse(decorate(level, feature("survey_marker"), peg.getX() + 16, peg.getZ(), peg.getX() + 16, peg.getZ()));
        assertTrue(decorate(level, feature("survey_marker"), peg.getX(), peg.getZ(), peg.getX(), peg.getZ()));
        // Passing the peg's own x and z works because decorate() only uses the chunk they fall in.
        // The peg stands on a 3 by 3 stone-brick base topped by andesite, chiseled bricks and
        // light blue wool.
        assertEquals(9, find(level, peg.getX() - 1, peg.getZ() - 1, peg.getX() + 1, peg.getZ() + 1, 63, Blocks.STONE_BRICKS).size());
        assertTrue(level.getBlockState(y(peg, 64)).is(Blocks.POLISHED_ANDESITE));
        assertTrue(level.getBlockState(y(peg, 65)).is(Blocks.CHISELED_STONE_BRICKS));
        assertEquals(Identifier.parse("minecraft:light_blue_wool"), BuiltInRegistries.BLOCK.getKey(level.getBlockState(y(peg, 66)).getBlock()));
        assertTrue(decorate(level, feature("survey_marker"), vault.getX(), vault.getZ(), vault.getX(), vault.getZ()));
        assertEquals(Identifier.parse("minecraft:light_blue_wool"), BuiltInRegistries.BLOCK.getKey(level.getBlockState(y(vault, 59)).getBlock()));
        assertTrue(level.getBlockState(y(vault, 63)).is(Blocks.POLISHED_DEEPSLATE));
        // The chest sits 60 above and 2 south of the vault's position, and it must draw from the
        // Norse alignment loot table.
        RandomizableContainer chest = (RandomizableContainer) level.getBlockEntity(vault.offset(0, 60, 2));
        assertEquals(Natyheim.id("chests/alignment_norse"), chest.getLootTable().identifier());
    }
}
