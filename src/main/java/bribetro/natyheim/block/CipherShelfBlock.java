/*
 * Runs a pull-order puzzle with no stored progress: when a player uses an unpulled shelf, the
 * number of pulled shelves in a 21-block cube around it is the index into ANSWER of the symbol
 * expected next. A matching symbol marks the shelf pulled, and the fifth match turns every rune
 * seal in the same cube into air. A mismatch clears PULLED on every shelf in that cube. Order is
 * enforced only by checking each pull against the current count, so any shelf showing the expected
 * symbol may be the one pulled.
 */
package bribetro.natyheim.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;

import bribetro.natyheim.registry.NatyheimSounds;

/**
 * A library bookshelf that is part of a pull-order puzzle. Every shelf shows a
 * symbol (part of the shelf's state). Pulling shelves whose symbols match the
 * answer, in order, opens the library: every sealing rune nearby breaks.
 * A wrong volume resets every pulled shelf nearby.
 */
public class CipherShelfBlock extends Block {

    /**
     * The range 1 to 6 covers every value ANSWER uses.
     */
    public static final IntegerProperty SYMBOL = IntegerProperty.create("symbol", 1, 6);
    /**
     * The only progress record; the puzzle's state is the set of pulled shelves around the shelf
     * being used.
     */
    public static final BooleanProperty PULLED = BooleanProperty.create("pulled");

    /** Pull order: symbols 4, 1, 6, 3, 5. */
    public static final int[] ANSWER = {4, 1, 6, 3, 5};

    /**
     * Half-width of the cube all three helpers scan, 21 blocks a side or 9261 positions per scan.
     */
    private static final int RADIUS = 10;

    public CipherShelfBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any()
            .setValue(SYMBOL, 1).setValue(PULLED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(SYMBOL, PULLED);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                               Player player, BlockHitResult hit) {
        // A pulled shelf ignores use on both sides, so clicking it again never undoes a pull.
        if (state.getValue(PULLED)) return InteractionResult.CONSUME;
        if (level.isClientSide()) return InteractionResult.SUCCESS;

        // The clicked shelf is not yet pulled, so the count covers only other shelves within
        // RADIUS on each axis of it.
        int pulled = countPulled(level, pos);
        int symbol = state.getValue(SYMBOL);
        // With two shelves pulled the next must show ANSWER[2] = 6; once five are pulled the count
        // is past the end, and any further pull falls through to the reset.
        if (pulled < ANSWER.length && ANSWER[pulled] == symbol) {
            level.setBlockAndUpdate(pos, state.setValue(PULLED, true));
            // Pitch rises 0.08 per step, from 0.8 on the first pull to 1.12 on the fifth.
            level.playSound(null, pos, SoundEvents.CHISELED_BOOKSHELF_PICKUP,
                SoundSource.BLOCKS, 1f, 0.8f + pulled * 0.08f);
            if (level instanceof ServerLevel sl) {
                sl.sendParticles(ParticleTypes.ENCHANT, pos.getX() + 0.5, pos.getY() + 1.1,
                    pos.getZ() + 0.5, 14, 0.3, 0.3, 0.3, 0.4);
            }
            // pulled + 1 is the number of shelves now pulled, shown as progress out of
            // ANSWER.length.
            if (pulled + 1 < ANSWER.length) {
                player.sendOverlayMessage(Component.translatable(
                    "natyheim.library.step", pulled + 1, ANSWER.length));
                return InteractionResult.SUCCESS;
            }
            // The library yields.
            openSeals(level, pos);
            level.playSound(null, pos, NatyheimSounds.SEAL_OPEN.get(),
                SoundSource.BLOCKS, 1f, 1f);
            player.sendSystemMessage(Component.translatable("natyheim.library.opened"));
            if (level instanceof ServerLevel sl) {
                sl.sendParticles(ParticleTypes.END_ROD, pos.getX() + 0.5, pos.getY() + 1.5,
                    pos.getZ() + 0.5, 70, 3, 1.5, 3, 0.06);
            }
            return InteractionResult.SUCCESS;
        }

        // Wrong volume: the circuit collapses - every pulled book rights itself.
        resetAll(level, pos);
        level.playSound(null, pos, NatyheimSounds.RUNE_FAIL.get(), SoundSource.BLOCKS, 1f, 0.9f);
        player.sendOverlayMessage(Component.translatable("natyheim.library.wrong", pulled + 1));
        return InteractionResult.SUCCESS;
    }

    private static int countPulled(Level level, BlockPos origin) {
        int pulled = 0;
        for (BlockPos pos : BlockPos.betweenClosed(origin.offset(-RADIUS, -RADIUS, -RADIUS),
                origin.offset(RADIUS, RADIUS, RADIUS))) {
            BlockState state = level.getBlockState(pos);
            if (state.getBlock() instanceof CipherShelfBlock && state.getValue(PULLED)) pulled++;
        }
        return pulled;
    }

    private static void resetAll(Level level, BlockPos origin) {
        for (BlockPos pos : BlockPos.betweenClosed(origin.offset(-RADIUS, -RADIUS, -RADIUS),
                origin.offset(RADIUS, RADIUS, RADIUS))) {
            BlockState state = level.getBlockState(pos);
            if (state.getBlock() instanceof CipherShelfBlock && state.getValue(PULLED)) {
                // betweenClosed reuses one mutable position across iterations, so it is made
                // immutable before being passed on.
                level.setBlockAndUpdate(pos.immutable(), state.setValue(PULLED, false));
            }
        }
    }

    private static void openSeals(Level level, BlockPos origin) {
        for (BlockPos pos : BlockPos.betweenClosed(origin.offset(-RADIUS, -RADIUS, -RADIUS),
                origin.offset(RADIUS, RADIUS, RADIUS))) {
            if (level.getBlockState(pos).getBlock() instanceof RuneSealBlock) {
                level.setBlockAndUpdate(pos.immutable(), Blocks.AIR.defaultBlockState());
            }
        }
    }
}
