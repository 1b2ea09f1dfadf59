/*
 * A two-lever lock. A pull holds the lever down, schedules a release tick, and looks for another
 * pulled lever within REACH horizontally and eight blocks vertically. When one is found, open
 * removes every rune seal in a box of the same size around their midpoint, so both pulls must
 * overlap within the hold time. PULLED is the only shared state, and the scheduled tick clears it.
 */
package bribetro.natyheim.block;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

/** One of a pair of levers. Pulled, it stays down for a few seconds; when
 *  another pulled lever is within reach, the rune seals around the point
 *  between them are removed. */
public class PairLeverBlock extends Block {
    public static final BooleanProperty PULLED = BooleanProperty.create("pulled");

    /**
     * 160 ticks is eight seconds at 20 ticks per second; both levers must be down inside that
     * window.
     */
    private static final int HOLD = 160;
    /**
     * Each search box spans ±24 in x and z and ±8 in y, which is 49 × 17 × 49 positions.
     */
    private static final int REACH = 24;

    public PairLeverBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(getStateDefinition().any().setValue(PULLED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(PULLED);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                               Player player, BlockHitResult hit) {
        // A lever that is already down consumes the click without restarting its timer.
        if (state.getValue(PULLED)) return InteractionResult.CONSUME;
        if (level.isClientSide()) return InteractionResult.SUCCESS;

        // The lever is marked pulled before the search, so a partner pulled later will find this
        // one; otherPulled skips its own position.
        level.setBlock(pos, state.setValue(PULLED, true), Block.UPDATE_ALL);
        level.scheduleTick(pos, this, HOLD);
        level.playSound(null, pos, SoundEvents.LEVER_CLICK, SoundSource.BLOCKS, 0.8f, 0.6f);

        // The client check above means this level is the server level.
        ServerLevel server = (ServerLevel) level;
        BlockPos partner = otherPulled(server, pos);
        if (partner == null) {
            player.sendOverlayMessage(Component.translatable("natyheim.pair_lever.alone")
                    .withStyle(ChatFormatting.GRAY));
            return InteractionResult.SUCCESS;
        }

        open(server, pos, partner, player);
        return InteractionResult.SUCCESS;
    }

    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // This runs once the scheduled tick arrives after HOLD; if the lever is already up,
        // nothing is reset.
        if (state.getValue(PULLED)) {
            level.setBlock(pos, state.setValue(PULLED, false), Block.UPDATE_ALL);
            level.playSound(null, pos, SoundEvents.LEVER_CLICK, SoundSource.BLOCKS, 0.6f, 0.5f);
        }
    }

    private static BlockPos otherPulled(ServerLevel level, BlockPos pos) {
        for (BlockPos at : BlockPos.betweenClosed(pos.offset(-REACH, -8, -REACH),
                pos.offset(REACH, 8, REACH))) {
            if (at.equals(pos)) continue;
            BlockState state = level.getBlockState(at);
            if (state.getBlock() instanceof PairLeverBlock && state.getValue(PULLED)) {
                // betweenClosed reuses one mutable position, so the match is made immutable before
                // it is returned; the first pulled lever in iteration order wins.
                return at.immutable();
            }
        }
        return null;
    }

    /** Remove the rune seals around the point between the two levers. */
    private static void open(ServerLevel level, BlockPos first, BlockPos second, Player player) {
        // Integer division truncates toward zero: levers at x -3 and 0 give -1, where floor
        // rounding would give -2.
        BlockPos middle = new BlockPos(
                (first.getX() + second.getX()) / 2,
                (first.getY() + second.getY()) / 2,
                (first.getZ() + second.getZ()) / 2);

        int cleared = 0;
        for (BlockPos at : BlockPos.betweenClosed(middle.offset(-REACH, -8, -REACH),
                middle.offset(REACH, 8, REACH))) {
            if (level.getBlockState(at).getBlock() instanceof RuneSealBlock) {
                // Each removed seal gets its own particle burst; the count decides whether the
                // pair is announced.
                level.removeBlock(at, false);
                level.sendParticles(ParticleTypes.END_ROD,
                        at.getX() + 0.5, at.getY() + 0.5, at.getZ() + 0.5,
                        8, 0.3, 0.3, 0.3, 0.02);
                cleared++;
            }
        }
        // With no seals nearby, the pull ends quietly, with no sound or message.
        if (cleared == 0) return;

        level.playSound(null, middle, SoundEvents.BEACON_ACTIVATE, SoundSource.BLOCKS, 1f, 1.2f);
        player.sendSystemMessage(Component.translatable("natyheim.pair_lever.opened")
                .withStyle(ChatFormatting.GOLD));
    }
}
