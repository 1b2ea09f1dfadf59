package bribetro.natyheim.block;

import net.minecraft.core.BlockPos;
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
 * Part of the Echo Tones puzzle: a chime bar carrying a tone, 1-4. The bars must be struck
 * in ascending order: 1, then 2, then 3, then 4. Strike one out of order and every bar in
 * the set resets with a failure sound; strike the fourth in turn and the seals within range
 * open and dormant portals wake.
 */
public class EchoChimeBlock extends Block {

    public static final IntegerProperty TONE = IntegerProperty.create("tone", 1, 4);
    public static final BooleanProperty RUNG = BooleanProperty.create("rung");

    /** The set is read within this radius of the struck bar. */
    private static final int RADIUS = 24;

    public EchoChimeBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any()
                .setValue(TONE, 1)
                .setValue(RUNG, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(TONE, RUNG);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                               Player player, BlockHitResult hit) {
        // The client only reports success. Every state change happens on the server.
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }

        int tone = state.getValue(TONE);
        // The sound plays before any check, so even a wrong or repeated strike rings.
        level.playSound(null, pos, NatyheimSounds.chime(tone), SoundSource.BLOCKS, 1.4F, 1.0F);

        // Striking a rung bar again neither advances nor resets the set.
        if (state.getValue(RUNG)) {
            return InteractionResult.CONSUME; // already part of the set
        }

        // The expected tone is one more than the rung bars in range, so with 1 and 2 rung only
        // tone 3 advances. Any chime in the 49-block cube counts, whatever set it belongs to. Each
        // scan reads 49³ = 117,649 positions.
        int alreadyRung = countRung(level, pos);
        if (tone != alreadyRung + 1) {
            // Out of order: the whole set resets.
            silenceAll(level, pos);
            level.playSound(null, pos, NatyheimSounds.RUNE_FAIL.get(), SoundSource.BLOCKS, 1.0F, 0.85F);
            return InteractionResult.SUCCESS;
        }

        // Bars stay rung after the fourth strike, because only a wrong strike runs silenceAll.
        level.setBlockAndUpdate(pos, state.setValue(RUNG, true));
        if (tone == 4) {
            openSeals(level, pos);
            level.playSound(null, pos, NatyheimSounds.SEAL_OPEN.get(), SoundSource.BLOCKS, 1.0F, 1.1F);
        }
        return InteractionResult.SUCCESS;
    }

    private static int countRung(Level level, BlockPos origin) {
        int count = 0;
        for (BlockPos pos : BlockPos.betweenClosed(origin.offset(-RADIUS, -RADIUS, -RADIUS),
                origin.offset(RADIUS, RADIUS, RADIUS))) {
            BlockState state = level.getBlockState(pos);
            if (state.getBlock() instanceof EchoChimeBlock && state.getValue(RUNG)) {
                count++;
            }
        }
        return count;
    }

    private static void silenceAll(Level level, BlockPos origin) {
        for (BlockPos pos : BlockPos.betweenClosed(origin.offset(-RADIUS, -RADIUS, -RADIUS),
                origin.offset(RADIUS, RADIUS, RADIUS))) {
            BlockState state = level.getBlockState(pos);
            if (state.getBlock() instanceof EchoChimeBlock && state.getValue(RUNG)) {
                // betweenClosed reuses one mutable position, so each write gets an immutable copy.
                level.setBlockAndUpdate(pos.immutable(), state.setValue(RUNG, false));
            }
        }
    }

    /** Opens the seals (and wakes any dormant portals) around the set. */
    private static void openSeals(Level level, BlockPos origin) {
        for (BlockPos pos : BlockPos.betweenClosed(origin.offset(-RADIUS, -RADIUS, -RADIUS),
                origin.offset(RADIUS, RADIUS, RADIUS))) {
            BlockState state = level.getBlockState(pos);
            // Seals become air and already-lit portals are left as they are. Each newly lit portal
            // block plays its own wake sound.
            if (state.getBlock() instanceof RuneSealBlock) {
                level.setBlockAndUpdate(pos.immutable(), Blocks.AIR.defaultBlockState());
            } else if (state.getBlock() instanceof NatyheimPortalBlock && !state.getValue(NatyheimPortalBlock.LIT)) {
                level.setBlockAndUpdate(pos.immutable(), state.setValue(NatyheimPortalBlock.LIT, true));
                level.playSound(null, pos, NatyheimSounds.PORTAL_WAKE.get(), SoundSource.BLOCKS, 1.0F, 1.0F);
            }
        }
    }
}
