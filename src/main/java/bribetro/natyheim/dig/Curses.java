package bribetro.natyheim.dig;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.ScoreAccess;
import net.minecraft.world.scores.Scoreboard;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;

import bribetro.natyheim.Config;
import bribetro.natyheim.core.Culture;
import bribetro.natyheim.core.Ruins;

/**
 * The curses — what disturbing a ruin does to whoever does it.
 *
 * One culture is owed at a time: each disturbance deepens the curse by a
 * step and records the culture of the ruin. A cursed player carries bad
 * luck, stronger the deeper the curse.
 *
 * The state lives on the player as a scoreboard objective, which
 * survives death and cannot fall out of an inventory.
 */
public final class Curses {
    public static final String OBJECTIVE = "natyheim.curse";
    /** Which culture the standing curse belongs to — 1-based index into
        {@link Culture#ALL}, 0 for none. */
    public static final String OWED = "natyheim.curse_owed";

    /** The deepest a curse can go. */
    private static final int MAX = 3;
    /** Ticks between the cursed puzzles muttering. */
    private static final int MUTTER = 20 * 20;

    private Curses() {
    }

    /** 0 is clean. */
    public static int level(ServerPlayer player) {
        return score(player, OBJECTIVE);
    }

    /** Whose curse is on the player — the one to repay. */
    public static Culture owed(ServerPlayer player) {
        // A stored 0 (none) becomes -1 and yields null, as does any index past the list.
        int ordinal = score(player, OWED) - 1;
        return ordinal >= 0 && ordinal < Culture.ALL.size() ? Culture.ALL.get(ordinal) : null;
    }

    /**
     * Reads a crypt and leaves a culture angry. No-ops outside a
     * ruin (or with curses disabled).
     */
    public static void disturbed(ServerLevel level, ServerPlayer player, BlockPos at) {
        if (!Config.curses) {
            return;
        }
        Culture whose = Ruins.at(level, at);
        if (whose == null) {
            return;
        }
        // Read before the update, to tell a new curse from a deepened one.
        int was = level(player);
        set(player, OBJECTIVE, Math.min(MAX, was + 1));
        set(player, OWED, Culture.ALL.indexOf(whose) + 1);
        level.playSound(null, at, SoundEvents.SOUL_ESCAPE.value(), SoundSource.BLOCKS, 1.0F, 0.6F);
        level.sendParticles(ParticleTypes.SCULK_SOUL, at.getX() + 0.5, at.getY() + 0.9, at.getZ() + 0.5,
                24, 0.3, 0.3, 0.3, 0.02);
        if (was == 0) {
            player.sendSystemMessage(Component
                    .translatable("natyheim.curse.taken", Component.translatable(whose.translationKey()))
                    .withStyle(ChatFormatting.DARK_RED));
        } else {
            player.sendOverlayMessage(Component.translatable("natyheim.curse.deepens")
                    .withStyle(ChatFormatting.DARK_RED));
        }
    }

    /** A rite easing the curse one step. {@code false} unless one is on. */
    public static boolean lift(ServerLevel level, ServerPlayer player, BlockPos at) {
        // Any rite eases the curse; the owed culture is not checked here.
        int was = level(player);
        if (was <= 0) {
            return false;
        }
        set(player, OBJECTIVE, was - 1);
        // Owed is cleared only with the last step, so a partly eased curse keeps its culture.
        if (was - 1 == 0) {
            set(player, OWED, 0);
            player.sendSystemMessage(Component.translatable("natyheim.curse.lifted").withStyle(ChatFormatting.GREEN));
        } else {
            player.sendOverlayMessage(Component.translatable("natyheim.curse.eased").withStyle(ChatFormatting.GRAY));
        }
        level.playSound(null, at, SoundEvents.BEACON_DEACTIVATE, SoundSource.BLOCKS, 1.0F, 1.4F);
        level.sendParticles(ParticleTypes.END_ROD, at.getX() + 0.5, at.getY() + 1.1, at.getZ() + 0.5,
                30, 0.3, 0.4, 0.3, 0.03);
        return true;
    }

    /**
     * The ambient torment: bad luck, and now and then a muttering nearby.
     */
    public static void tick(ServerLevel level, ServerPlayer player) {
        int depth = level(player);
        if (depth <= 0) {
            return;
        }
        // Amplifier is depth minus one: depth 1 gives Unluck I, depth 3 Unluck III. Renewed each
        // call for six seconds, it fades within six seconds of the curse lifting.
        player.addEffect(new MobEffectInstance(MobEffects.UNLUCK, 20 * 6, depth - 1, true, false, true));
        // Keyed to world time, every 400 ticks with a 35% chance, so it relies on being called
        // every tick.
        if (level.getGameTime() % MUTTER == 0 && level.getRandom().nextFloat() <= 0.35F) {
            // The sound comes from a random direction, four blocks out at the player's height.
            double angle = level.getRandom().nextDouble() * Math.PI * 2;
            level.playSound(null, player.getX() + Math.cos(angle) * 4, player.getY(),
                    player.getZ() + Math.sin(angle) * 4,
                    SoundEvents.SOUL_ESCAPE.value(), SoundSource.AMBIENT, 0.5F, 0.5F);
        }
    }

    /*
     * Scoreboard access. Objectives are created on first touch.
     */

    private static int score(ServerPlayer player, String objective) {
        Scoreboard scoreboard = player.level().getScoreboard();
        // Reading also creates the objective and score; a fresh score reads 0, which counts as
        // clean and owing none.
        ScoreAccess slot = scoreboard.getOrCreatePlayerScore(player, objective(scoreboard, objective));
        return slot.get();
    }

    private static void set(ServerPlayer player, String objective, int value) {
        Scoreboard scoreboard = player.level().getScoreboard();
        ScoreAccess slot = scoreboard.getOrCreatePlayerScore(player, objective(scoreboard, objective));
        slot.set(value);
    }

    private static Objective objective(Scoreboard scoreboard, String name) {
        Objective existing = scoreboard.getObjective(name);
        // A dummy criterion, so only explicit sets change these scores.
        return existing != null ? existing : scoreboard.addObjective(name, ObjectiveCriteria.DUMMY,
                Component.literal(name), ObjectiveCriteria.RenderType.INTEGER, false, null);
    }
}
