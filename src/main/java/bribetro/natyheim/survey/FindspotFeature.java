/*
 * Scatters surface finds around a seeded source point and, in the chunk that holds the source,
 * buries brushable blocks tied to a loot table. place takes the source from the survey grid, rolls
 * each column of the chunk against a chance that fades with distance, and passes winning columns
 * to scatter; bury runs only for the source's own chunk. All rolls come from Survey.hash with
 * salts derived from SALT, so the same chunk under the same seed always gives the same result.
 */
package bribetro.natyheim.survey;

import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BrushableBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraft.world.level.storage.loot.LootTable;

import bribetro.natyheim.Natyheim;
import bribetro.natyheim.registry.NatyheimBlocks;

/**
 * The findspot: surface finds scattered around one seeded source, with a buried brushable
 * deposit at the centre.
 * <p>
 * Deterministic: the same survey point under the same seed always produces the same field.
 */
public class FindspotFeature extends Feature<NoneFeatureConfiguration> {
    public FindspotFeature(Codec<NoneFeatureConfiguration> codec) {
        super(codec);
    }

    /**
     * CELL, JITTER and SALT hold the same values as in Rumours, so the rumour bearing points at
     * the sources this feature builds around.
     */
    private static final int CELL = 288;
    private static final int JITTER = 110;
    private static final int HALO = 40;
    private static final float PEAK = 0.05f;
    /**
     * DEPOSIT counts burial attempts, each offset up to DEPOSIT_SPREAD blocks from the source on
     * both axes.
     */
    private static final int DEPOSIT = 5;
    private static final int DEPOSIT_SPREAD = 3;

    public static final ResourceKey<LootTable> LOOT = ResourceKey.create(Registries.LOOT_TABLE, Natyheim.id("archaeology/findspot"));
    private static final long SALT = 24774147602L;

    @Override
    public boolean place(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        WorldGenLevel level = context.level();
        ChunkPos chunk = new ChunkPos(SectionPos.blockToSectionCoord(context.origin().getX()),
                SectionPos.blockToSectionCoord(context.origin().getZ()));
        long seed = level.getSeed();
        // Only the grid point nearest the chunk's origin is used, found by searching the 3x3 cells
        // around it.
        BlockPos source = Survey.nearest(seed, SALT, context.origin().getX(), context.origin().getZ(), CELL, JITTER);
        boolean placed = false;
        for (int x = chunk.getMinBlockX(); x <= chunk.getMaxBlockX(); x++) {
            for (int z = chunk.getMinBlockZ(); z <= chunk.getMaxBlockZ(); z++) {
                double distance = Survey.flatDistance(source, x, z);
                if (distance > HALO) continue;
                // Falls off cubically to the halo's edge.
                float t = (float) (distance / HALO);
                // At distance 0 the chance is 0.05; at 20 blocks t is 0.5 and the chance is 0.05 ×
                // 0.125 = 0.00625; at 40 blocks it reaches 0.
                float chance = PEAK * (1 - t) * (1 - t) * (1 - t);
                // The roll is keyed by the column's block coordinates, so each column gets its own
                // fixed draw.
                if (Survey.unit(Survey.hash(seed, SALT + 1, x, z)) >= chance) continue;
                placed |= scatter(level, x, z);
            }
        }
        // Only the chunk containing the source column buries the deposit, so it is built once
        // rather than by every chunk the halo touches.
        if (chunk.getMinBlockX() <= source.getX() && source.getX() <= chunk.getMaxBlockX()
                && chunk.getMinBlockZ() <= source.getZ() && source.getZ() <= chunk.getMaxBlockZ()) {
            placed |= bury(level, source, seed);
        }
        return placed;
    }

    /**
     * A find goes in the first block above the surface, only if that block is air, neither it nor
     * the block below holds fluid, and the block below renders solid.
     */
    private boolean scatter(WorldGenLevel level, int x, int z) {
        int y = level.getHeight(Heightmap.Types.WORLD_SURFACE_WG, x, z);
        BlockPos pos = new BlockPos(x, y, z);
        BlockPos under = pos.below();
        if (!level.getFluidState(pos).isEmpty() || !level.getFluidState(under).isEmpty()) return false;
        if (!level.getBlockState(pos).isAir()) return false;
        BlockState ground = level.getBlockState(under);
        if (ground.isAir() || !level.getBlockState(under).isSolidRender()) return false;
        setBlock(level, pos, NatyheimBlocks.SURFACE_FIND.get().defaultBlockState());
        return true;
    }

    private boolean bury(WorldGenLevel level, BlockPos source, long seed) {
        boolean any = false;
        for (int i = 0; i < DEPOSIT; i++) {
            long h = Survey.hash(seed, SALT + 2 + i, source.getX(), source.getZ());
            // below(h, 7) gives 0 to 6, so subtracting 3 yields an offset of -3 to 3; a draw of 6
            // lands 3 blocks east of the source.
            int x = source.getX() + Survey.below(h, DEPOSIT_SPREAD * 2 + 1) - DEPOSIT_SPREAD;
            int z = source.getZ() + Survey.below(h >>> 12, DEPOSIT_SPREAD * 2 + 1) - DEPOSIT_SPREAD;
            int surface = level.getHeight(Heightmap.Types.WORLD_SURFACE_WG, x, z);
            // surface - 1 is the top block, and the extra draw of 0 or 1 puts the deposit in it or
            // one below.
            int y = surface - 1 - Survey.below(h >>> 24, 2);
            BlockPos pos = new BlockPos(x, y, z);
            BlockState into = level.getBlockState(pos);
            // Attempts in air or fluid are skipped; two attempts landing on the same block set it
            // twice.
            if (into.isAir() || !level.getFluidState(pos).isEmpty()) continue;
            // Sandy ground gets suspicious sand to brush, anything else suspicious gravel; the loot
            // is rolled against a seed derived from the block's position.
            boolean sandy = into.is(Blocks.SAND) || into.is(Blocks.RED_SAND) || into.is(Blocks.SANDSTONE) || into.is(Blocks.TERRACOTTA);
            setBlock(level, pos, sandy ? Blocks.SUSPICIOUS_SAND.defaultBlockState() : Blocks.SUSPICIOUS_GRAVEL.defaultBlockState());
            if (level.getBlockEntity(pos) instanceof BrushableBlockEntity brushable) {
                brushable.setLootTable(LOOT, Survey.hash(seed, SALT + 99 + i, x, z));
            }
            any = true;
        }
        return any;
    }
}
