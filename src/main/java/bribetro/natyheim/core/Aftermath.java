/*
 * Rarely turns deep stone near the player into suspicious gravel, but only after the player has
 * finished the sovereign quest. `tick` runs a cheap time check and a random roll first, then the
 * advancement and depth checks, and finally `open`, which looks for a block to convert. The sound
 * and the action-bar message follow only a real conversion. `notice` uses the same `isOver` gate
 * to award the aftermath quest and its codex entry.
 */
package bribetro.natyheim.core;

import net.minecraft.ChatFormatting;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import bribetro.natyheim.Natyheim;
import bribetro.natyheim.codex.CodexEntries;
import bribetro.natyheim.codex.CodexProgress;
import bribetro.natyheim.registry.NatyheimSounds;
import bribetro.natyheim.saga.Quests;

/**
 * After the sovereign quest is done, deep underground the stone now and then turns into
 * suspicious gravel near the player.
 */
public final class Aftermath {
    private static final Identifier FINISHED = Natyheim.id("quest/sovereign");
    /**
     * `tick` acts only on game ticks that are exact multiples of 1201, so it has to be called
     * every tick or it will miss them. With the 8% roll, an event comes about once per 15,000
     * ticks on average.
     */
    private static final long POLL = 1201L;
    private static final float CHANCE = 0.08F;
    private Aftermath() {}

    public static boolean isOver(ServerPlayer player) {
        // If the advancement is not loaded, `holder` is null and the quest counts as not done.
        AdvancementHolder holder = player.level().getServer().getAdvancements().get(FINISHED);
        return holder != null && player.getAdvancements().getOrStartProgress(holder).isDone();
    }

    public static void tick(ServerLevel level, ServerPlayer player) {
        // The cheap modulo and random checks come first, so the advancement lookup runs only on
        // the rare ticks that pass them.
        if (level.getGameTime() % POLL != 0L || level.getRandom().nextFloat() >= CHANCE) return;
        if (!isOver(player) || !underTheBand(level, player.blockPosition())) return;
        // Turn a deepslate or tuff block resting on deepslate near the player into suspicious gravel.
        BlockPos opened = open(level, player.blockPosition());
        // Null means none of the 24 tries found a candidate, so there is no sound or message.
        if (opened == null) return;
        level.playSound(null, player.blockPosition(), NatyheimSounds.UNDERFLOOR_WAKE.get(),
                SoundSource.AMBIENT, 0.7F, 0.9F);
        // The `true` flag shows the text on the action bar instead of in chat.
        player.sendSystemMessage(Component.translatable("natyheim.aftermath.stirs"), true);
    }

    public static void notice(ServerLevel level, ServerPlayer player) {
        if (!isOver(player)) return;
        Quests.award(player, "aftermath");
        // The gold message appears only when the recording call returns a positive count.
        if (CodexProgress.recordForPlayer(player, CodexEntries.AFTERMATH) > 0) {
            player.sendSystemMessage(Component.translatable("natyheim.aftermath.written").withStyle(ChatFormatting.GOLD));
        }
    }

    private static BlockPos open(ServerLevel level, BlockPos origin) {
        for (int i = 0; i < 24; i++) {
            // X and z offsets range from -12 to 12, and y from -6 to 2. For example, `nextInt(9)`
            // returning 0 gives six blocks below the player's feet.
            BlockPos p = origin.offset(
                    level.getRandom().nextInt(25) - 12,
                    level.getRandom().nextInt(9) - 6,
                    level.getRandom().nextInt(25) - 12);
            BlockState s = level.getBlockState(p);
            // Tuff passes only when deepslate lies directly beneath it.
            if ((s.is(Blocks.DEEPSLATE) || s.is(Blocks.TUFF)) && level.getBlockState(p.below()).is(Blocks.DEEPSLATE)) {
                level.setBlockAndUpdate(p, Blocks.SUSPICIOUS_GRAVEL.defaultBlockState());
                level.sendParticles(ParticleTypes.SCULK_SOUL, p.getX() + 0.5, p.getY() + 1, p.getZ() + 0.5,
                        6, 0.2, 0.2, 0.2, 0.0);
                return p;
            }
        }
        return null;
    }

    // Only below y = 8.
    private static boolean underTheBand(ServerLevel level, BlockPos pos) {
        // The test is strict, so a player standing at y = 8 is excluded.
        return pos.getY() < 8;
    }
}
