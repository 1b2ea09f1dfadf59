/*
 * Every 223 ticks, `tick` rolls once for a small world event near the player. Erosion runs only in
 * rain or a sandstorm. It searches below the player for a suspicious block and stands up to three
 * surface finds on the ground around it. The procession runs only at night beside a culture's
 * ruins. It traces soul-fire particles along a random ray, plays that culture's whisper and leaves
 * a brick at the ray's end.
 */
package bribetro.natyheim.core;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

import bribetro.natyheim.registry.NatyheimBlocks;
import bribetro.natyheim.registry.NatyheimSounds;

/**
 * Small random world events near a player: rain or a sandstorm exposing finds at the surface
 * above buried suspicious blocks, and at night a ghostly procession near ruins.
 */
public final class Encounters {
    /** Ticks between encounter rolls. */
    private static final long POLL = 223;
    /**
     * Together with the step of 4, this gives 14 × 14 columns across four depths, so the search
     * reads at most 784 blocks.
     */
    private static final int RANGE = 26;

    private Encounters() {}

    public static void tick(ServerLevel level, ServerPlayer player) {
        if (level.getGameTime() % POLL != 0) return;
        float roll = level.getRandom().nextFloat();
        // A roll below 0.06 (6%) gives erosion, 0.06 to 0.09 (3%) gives the procession, and the
        // remaining 91% does nothing.
        if (roll < 0.06f) erosion(level, player);
        else if (roll < 0.09f) procession(level, player);
    }

    // ---------------------------------------------------------------------
    // Erosion
    // ---------------------------------------------------------------------

    private static void erosion(ServerLevel level, ServerPlayer player) {
        // Either rain at the player's position or a blowing sandstorm is enough.
        boolean weather = level.isRainingAt(player.blockPosition()) || Sandstorm.isBlowing(level);
        if (!weather) return;
        BlockPos buried = nearestBuried(level, player.blockPosition());
        if (buried == null) return;
        // Place up to three surface finds on the ground around the buried block.
        int placed = 0;
        // The loop makes at most 12 tries and stops early once three finds are placed.
        for (int i = 0; i < 12 && placed < 3; i++) {
            // Offsets run from -4 to 4, so each find lands within a 9×9 square centred on the
            // buried block.
            int dx = level.getRandom().nextInt(9) - 4;
            int dz = level.getRandom().nextInt(9) - 4;
            // The `WORLD_SURFACE` height is the first free y above the column's top block, so
            // `top` is the open cell and `site` is the block it stands on.
            BlockPos top = new BlockPos(buried.getX() + dx, level.getHeight(Heightmap.Types.WORLD_SURFACE,
                    buried.getX() + dx, buried.getZ() + dz), buried.getZ() + dz);
            BlockPos site = top.below();
            // Only stand a find on actual ground - never in open water, never in thin air.
            if (!level.getFluidState(top).isEmpty() || !level.getBlockState(top).isAir()
                    || level.getBlockState(site).isAir() || !level.getBlockState(site).isSolidRender()) continue;
            level.setBlockAndUpdate(top, NatyheimBlocks.SURFACE_FIND.get().defaultBlockState());
            level.sendParticles(ParticleTypes.WHITE_ASH, top.getX() + 0.5, top.getY() + 0.3, top.getZ() + 0.5, 6, 0.3, 0.1, 0.3, 0.0);
            placed++;
        }
        // If all 12 tries fail the ground checks, nothing is placed and the player gets no
        // message.
        if (placed > 0) {
            player.sendSystemMessage(Component.translatable("natyheim.event.erosion"), true);
        }
    }

    private static BlockPos nearestBuried(ServerLevel level, BlockPos around) {
        // The first match in scan order wins: shallower layers come before deeper ones, and within
        // a layer the scan starts at the (-26, -26) corner. So the block returned is not
        // necessarily the closest.
        for (int dy = 1; dy <= 8; dy += 2) {
            for (int dx = -RANGE; dx <= RANGE; dx += 4) {
                for (int dz = -RANGE; dz <= RANGE; dz += 4) {
                    // Only odd depths of 1, 3, 5 and 7 below the player's feet are read.
                    BlockPos p = around.offset(dx, -dy, dz);
                    BlockState s = level.getBlockState(p);
                    if (s.is(Blocks.SUSPICIOUS_SAND) || s.is(Blocks.SUSPICIOUS_GRAVEL)) return p;
                }
            }
        }
        return null;
    }

    // ---------------------------------------------------------------------
    // The procession
    // ---------------------------------------------------------------------

    private static void procession(ServerLevel level, ServerPlayer player) {
        // At night, near a culture's ruins: a line of particles walks away from the player.
        if (level.isBrightOutside()) return;
        // A null result ends the procession.
        Culture whose = Ruins.at(level, player.blockPosition());
        if (whose == null) return;
        BlockPos start = player.blockPosition();
        double dir = level.getRandom().nextDouble() * Math.PI * 2;
        BlockPos end = start;
        // The loop makes thirteen steps, one block apart, from 2 to 14 blocks out. Each step is
        // snapped to a whole block and lifted onto the surface.
        for (int i = 2; i <= 14; i++) {
            int x = start.getX() + (int) Math.round(Math.cos(dir) * i);
            int z = start.getZ() + (int) Math.round(Math.sin(dir) * i);
            int y = level.getHeight(Heightmap.Types.WORLD_SURFACE, x, z);
            level.sendParticles(player, ParticleTypes.SOUL_FIRE_FLAME, true, false,
                    x + 0.5, y + 0.4, z + 0.5, 2, 0.12, 0.25, 0.12, 0.0);
            // After the loop, `end` holds the 14-block point, where the brick drops.
            end = new BlockPos(x, y, z);
        }
        // The whisper plays at the player's starting position, not along the path.
        level.playSound(null, start, NatyheimSounds.whisper(whose),
                SoundSource.AMBIENT, 0.5f, 0.9f);
        // A brick is left at the end of the path.
        ItemEntity left = new ItemEntity(level,
                end.getX() + 0.5, end.getY() + 0.4, end.getZ() + 0.5,
                new ItemStack(Items.BRICK));
        // The default pickup delay keeps the brick from being collected the instant it spawns.
        left.setDefaultPickUpDelay();
        level.addFreshEntity(left);
    }
}
