/*
 * Searches, on each server-side use, the cube of blocks within RANGE of the player for suspicious
 * sand or gravel, keeping the position with the smallest squared distance. A find is marked with a
 * particle column, a chime and an overlay giving the rounded-down distance; no find gives a
 * nothing message and PASS. The client side returns SUCCESS without scanning.
 */
package bribetro.natyheim.item;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The Spirit Lantern.
 *
 * Finds the nearest suspicious sand or gravel within {@code RANGE} blocks, marks it
 * with soul-fire flame particles, plays a chime and reports how far away it is.
 */
public class SpiritLanternItem extends Item {

    /**
     * Half-width of the scanned cube: 20 gives 41 blocks per side, so 41 × 41 × 41 = 68,921 block
     * states are read per use.
     */
    private static final int RANGE = 20;

    public SpiritLanternItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        if (level instanceof ServerLevel serverLevel) {
            BlockPos origin = player.blockPosition();
            BlockPos nearest = null;
            // Squared distances are compared so no square root is taken per candidate; the root is
            // taken once for the message.
            double best = Double.MAX_VALUE;
            for (BlockPos pos : BlockPos.betweenClosed(origin.offset(-RANGE, -RANGE, -RANGE),
                    origin.offset(RANGE, RANGE, RANGE))) {
                BlockState state = serverLevel.getBlockState(pos);
                if (state.is(Blocks.SUSPICIOUS_SAND) || state.is(Blocks.SUSPICIOUS_GRAVEL)) {
                    double d = pos.distSqr(origin);
                    // Strict less-than keeps the first of several equally near blocks in the
                    // iteration order.
                    if (d < best) {
                        best = d;
                        // betweenClosed reuses one mutable position across iterations, so the best
                        // one must be copied before the loop moves on.
                        nearest = pos.immutable();
                    }
                }
            }

            if (nearest == null) {
                player.sendOverlayMessage(Component.translatable("natyheim.lantern.nothing"));
                return InteractionResult.PASS;
            }

            // Mark the find with a column of soul-fire particles above it.
            for (int dy = 0; dy < 4; dy++) {
                // Four bursts of six particles each, at 1 to 4 blocks above the find.
                serverLevel.sendParticles(ParticleTypes.SOUL_FIRE_FLAME,
                        nearest.getX() + 0.5, nearest.getY() + 1.0 + dy, nearest.getZ() + 0.5,
                        6, 0.1, 0.2, 0.1, 0.01);
            }
            level.playSound(null, player.blockPosition(), SoundEvents.AMETHYST_BLOCK_RESONATE,
                    SoundSource.PLAYERS, 1f, 1.3f);
            // The distance is truncated: a best of 50 gives a root of about 7.07, reported as 7.
            int dist = (int) Math.sqrt(best);
            player.sendOverlayMessage(Component.translatable("natyheim.lantern.found", dist));
            return InteractionResult.SUCCESS;
        }
        // Client side: no scan, just SUCCESS.
        return InteractionResult.SUCCESS;
    }
}
