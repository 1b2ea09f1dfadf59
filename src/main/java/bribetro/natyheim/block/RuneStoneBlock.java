/*
 * Runs a four-stone ordering puzzle in which each use of an unlit stone on the server is checked
 * against how many rune stones nearby are already lit. Every scan covers the same cube around the
 * clicked stone. A stone whose number is one past that count lights; any other clears every lit
 * stone in range and punishes the player. Lighting stone 4 clears rune seals and lights unlit
 * portal blocks in the cube. While a dormant portal whose destination is Natyheim is in range,
 * stones can't be used in daylight.
 */
package bribetro.natyheim.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;

import bribetro.natyheim.registry.NatyheimSounds;

/**
 * One of a set of four rune stones. They must be lit in order (1→4); lighting the fourth removes the rune
 * seals nearby and wakes every dormant portal in range. Lit out of order, every stone nearby goes dark and
 * the player is slowed.
 */
public class RuneStoneBlock extends Block {

    public static final IntegerProperty RUNE = IntegerProperty.create("rune", 1, 4);
    public static final BooleanProperty LIT = BooleanProperty.create("lit");
    /**
     * Each scan spans offsets -8 to +8 on every axis around the clicked stone, a 17-block cube, so
     * stones, seals or portals further than 8 blocks on any axis are never seen.
     */
    private static final int RADIUS = 8;

    public RuneStoneBlock(Properties properties) {
        super(properties);
        registerDefaultState(this.stateDefinition.any().setValue(RUNE, 1).setValue(LIT, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(RUNE, LIT);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
            BlockHitResult hit) {
        // A lit stone stays lit until a failed attempt nearby puts it out; using it again changes
        // nothing.
        if (state.getValue(LIT)) {
            return InteractionResult.CONSUME;
        }
        // The client only reports success; every check and change below happens on the server.
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }

        // A dormant waygate to Natyheim nearby can't be woken in daylight
        if (guardsDormantWaygate(level, pos) && level.isBrightOutside()) {
            // This runs before the order check, so in daylight near such a gate a click neither
            // lights a stone nor resets the set.
            player.sendOverlayMessage(Component.translatable("natyheim.waygate.daylight"));
            return InteractionResult.CONSUME;
        }

        // The clicked stone is still unlit here, so it is not part of the count.
        int alreadyLit = countLit(level, pos);
        int rune = state.getValue(RUNE);

        // Example: stones 1 and 2 lit gives a count of 2, so only rune 3 may light next; clicking
        // rune 4 instead fails because 4 is not 2 + 1.
        if (rune != alreadyLit + 1) {
            extinguishAll(level, pos);
            level.playSound(null, pos, NatyheimSounds.RUNE_FAIL.get(), SoundSource.BLOCKS, 1.0F, 1.0F);
            // 60 ticks is three seconds of Slowness at amplifier 0.
            player.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 60, 0));
            return InteractionResult.SUCCESS;
        }

        level.setBlockAndUpdate(pos, state.setValue(LIT, true));
        // Pitch rises with the rune: 0.97 for rune 1 up to 1.18 for rune 4.
        level.playSound(null, pos, NatyheimSounds.RUNE_LIGHT.get(), SoundSource.BLOCKS, 1.0F, 0.9F + rune * 0.07F);
        if (level instanceof ServerLevel server) {
            server.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, pos.getX() + 0.5, pos.getY() + 1.1,
                    pos.getZ() + 0.5, 12, 0.2, 0.4, 0.2, 0.02);
        }

        // Reaching here with rune 4 means three other lit stones were counted in range.
        if (rune == 4) {
            openSeals(level, pos);
            level.playSound(null, pos, NatyheimSounds.SEAL_OPEN.get(), SoundSource.BLOCKS, 1.0F, 1.0F);
            if (level instanceof ServerLevel server) {
                server.sendParticles(ParticleTypes.END_ROD, pos.getX() + 0.5, pos.getY() + 1.5,
                        pos.getZ() + 0.5, 60, 2.5, 1.5, 2.5, 0.06);
            }
        }
        return InteractionResult.SUCCESS;
    }

    /**
     * True at the first portal in the cube that is unlit and leads to Natyheim; lit portals or
     * other destinations don't count.
     */
    private static boolean guardsDormantWaygate(Level level, BlockPos origin) {
        for (BlockPos pos : BlockPos.betweenClosed(origin.offset(-RADIUS, -RADIUS, -RADIUS),
                origin.offset(RADIUS, RADIUS, RADIUS))) {
            BlockState state = level.getBlockState(pos);
            if (state.getBlock() instanceof NatyheimPortalBlock && !state.getValue(NatyheimPortalBlock.LIT)
                    && state.getValue(NatyheimPortalBlock.DEST) == NatyheimPortalBlock.Dest.NATYHEIM) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts lit rune stones of any number, so the order check rests only on how many are lit, not
     * on which ones.
     */
    private static int countLit(Level level, BlockPos origin) {
        int count = 0;
        for (BlockPos pos : BlockPos.betweenClosed(origin.offset(-RADIUS, -RADIUS, -RADIUS),
                origin.offset(RADIUS, RADIUS, RADIUS))) {
            BlockState state = level.getBlockState(pos);
            if (state.getBlock() instanceof RuneStoneBlock && state.getValue(LIT)) {
                count++;
            }
        }
        return count;
    }

    private static void extinguishAll(Level level, BlockPos origin) {
        for (BlockPos pos : BlockPos.betweenClosed(origin.offset(-RADIUS, -RADIUS, -RADIUS),
                origin.offset(RADIUS, RADIUS, RADIUS))) {
            BlockState state = level.getBlockState(pos);
            if (state.getBlock() instanceof RuneStoneBlock && state.getValue(LIT)) {
                // betweenClosed reuses one mutable position while iterating, so a fixed copy is
                // handed to setBlockAndUpdate.
                level.setBlockAndUpdate(pos.immutable(), state.setValue(LIT, false));
            }
        }
    }

    /**
     * Removes each rune seal in the cube and lights each unlit portal of any destination, playing
     * the wake sound once per portal block lit.
     */
    private static void openSeals(Level level, BlockPos origin) {
        for (BlockPos pos : BlockPos.betweenClosed(origin.offset(-RADIUS, -RADIUS, -RADIUS),
                origin.offset(RADIUS, RADIUS, RADIUS))) {
            BlockState state = level.getBlockState(pos);
            if (state.getBlock() instanceof RuneSealBlock) {
                level.setBlockAndUpdate(pos.immutable(), Blocks.AIR.defaultBlockState());
            } else if (state.getBlock() instanceof NatyheimPortalBlock && !state.getValue(NatyheimPortalBlock.LIT)) {
                level.setBlockAndUpdate(pos.immutable(), state.setValue(NatyheimPortalBlock.LIT, true));
                level.playSound(null, pos, NatyheimSounds.PORTAL_WAKE.get(), SoundSource.BLOCKS, 1.0F, 1.0F);
            }
        }
    }
}
