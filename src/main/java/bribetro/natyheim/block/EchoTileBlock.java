package bribetro.natyheim.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

import bribetro.natyheim.registry.NatyheimSounds;

/**
 * Part of the Echo Tones puzzle: mosaic tiles numbered 1-4 that must be stepped on in
 * ascending order. Each correct step presses the tile and plays its chime; the fourth
 * opens the seals within range and wakes dormant portals.
 *
 * <p>A misstep resets every pressed tile nearby, plays a failure sound, slows the player
 * and deals a little magic damage.
 */
public class EchoTileBlock extends Block {

    public static final IntegerProperty ORDER = IntegerProperty.create("order", 1, 4);
    public static final BooleanProperty PRESSED = BooleanProperty.create("pressed");

    /** The mosaic is read within this radius of the stepped tile. */
    private static final int RADIUS = 8;

    public EchoTileBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any()
                .setValue(ORDER, 1)
                .setValue(PRESSED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(ORDER, PRESSED);
    }

    /** Server-side only, players only: presses the tile if it is next in order, otherwise resets the mosaic. */
    @Override
    public void stepOn(Level level, BlockPos pos, BlockState state, Entity entity) {
        super.stepOn(level, pos, state, entity);
        // stepOn also fires for mobs and items, but only a player advances or resets the mosaic.
        if (level.isClientSide() || !(entity instanceof Player player)) {
            return;
        }
        // Standing on a pressed tile does nothing, so lingering on it cannot count twice.
        if (state.getValue(PRESSED)) {
            return;
        }

        int order = state.getValue(ORDER);
        // The next order is the pressed tiles in range plus one, so with tiles 1-3 pressed only 4
        // is accepted. Tiles of another mosaic inside the 17-block cube count too. Each scan reads
        // 17³ = 4,913 positions.
        int alreadyPressed = countPressed(level, pos);

        if (order != alreadyPressed + 1) {
            // Wrong tile: reset the mosaic and punish the player.
            resetAll(level, pos);
            // While the last misstep's slowness lasts, standing on the wrong tile is not punished again.
            if (player.hasEffect(MobEffects.SLOWNESS)) {
                return;
            }
            level.playSound(null, pos, NatyheimSounds.RUNE_FAIL.get(),
                    SoundSource.BLOCKS, 1.0F, 0.75F);
            // 80 ticks is four seconds, and amplifier 1 is Slowness II.
            player.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 80, 1));
            // The client already returned above. This pattern only supplies the ServerLevel that
            // hurtServer takes.
            if (level instanceof ServerLevel serverLevel) {
                // 1.0 damage is half a heart.
                player.hurtServer(serverLevel, serverLevel.damageSources().magic(), 1.0F);
            }
            return;
        }

        // Pressed tiles stay pressed after the fourth, because only a misstep clears them.
        level.setBlockAndUpdate(pos, state.setValue(PRESSED, true));
        level.playSound(null, pos, NatyheimSounds.chime(order),
                SoundSource.BLOCKS, 0.7F, 1.0F);

        if (order == 4) {
            openSeals(level, pos);
            level.playSound(null, pos, NatyheimSounds.SEAL_OPEN.get(),
                    SoundSource.BLOCKS, 1.0F, 1.0F);
        }
    }

    private static int countPressed(Level level, BlockPos origin) {
        int count = 0;
        for (BlockPos pos : BlockPos.betweenClosed(origin.offset(-RADIUS, -RADIUS, -RADIUS),
                origin.offset(RADIUS, RADIUS, RADIUS))) {
            BlockState state = level.getBlockState(pos);
            if (state.getBlock() instanceof EchoTileBlock && state.getValue(PRESSED)) {
                count++;
            }
        }
        return count;
    }

    private static void resetAll(Level level, BlockPos origin) {
        for (BlockPos pos : BlockPos.betweenClosed(origin.offset(-RADIUS, -RADIUS, -RADIUS),
                origin.offset(RADIUS, RADIUS, RADIUS))) {
            BlockState state = level.getBlockState(pos);
            if (state.getBlock() instanceof EchoTileBlock && state.getValue(PRESSED)) {
                // betweenClosed reuses one mutable position, so each write gets an immutable copy.
                level.setBlockAndUpdate(pos.immutable(), state.setValue(PRESSED, false));
            }
        }
    }

    /** Mirrors {@link EchoChimeBlock}: removes seals and wakes dormant portals around the mosaic. */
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
                level.playSound(null, pos, NatyheimSounds.PORTAL_WAKE.get(),
                        SoundSource.BLOCKS, 1.0F, 1.0F);
            }
        }
    }
}
