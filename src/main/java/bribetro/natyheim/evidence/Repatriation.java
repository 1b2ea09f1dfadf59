/*
 * Handles offering a relic at a block position. The stack must hold a relic flagged as claimed,
 * and the ruin culture at that position must be the relic's own culture. On a match, one item is
 * taken from the stack. Standing, experience, a curator track milestone and a quest award are then
 * granted, followed by a sound, particles and a chat message. After each successful return,
 * allReturned checks the player's per-culture returned advancements, and the codex entry for
 * returning them all is recorded once that check passes.
 */
package bribetro.natyheim.evidence;

import net.minecraft.ChatFormatting;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;

import bribetro.natyheim.Natyheim;
import bribetro.natyheim.codex.CodexEntries;
import bribetro.natyheim.codex.CodexProgress;
import bribetro.natyheim.core.Culture;
import bribetro.natyheim.core.Ruins;
import bribetro.natyheim.item.RelicItem;
import bribetro.natyheim.registry.NatyheimComponents;
import bribetro.natyheim.registry.NatyheimSounds;
import bribetro.natyheim.saga.Quests;
import bribetro.natyheim.track.Track;
import bribetro.natyheim.track.Tracks;
import bribetro.natyheim.trade.Standing;

/**
 * Returning a claimed Relic to a ruin of its own culture. The relic is
 * consumed and the player is rewarded with standing, experience and a
 * curator milestone.
 */
public final class Repatriation {

    private Repatriation() {
    }

    /** Offers {@code stack} at {@code pos}; {@code true} when the interaction is consumed. */
    public static boolean offer(ServerLevel level, ServerPlayer player, BlockPos pos, ItemStack stack) {
        // A stack that is not a relic returns false, so the interaction is left unconsumed.
        if (!(stack.getItem() instanceof RelicItem relic)) {
            return false;
        }
        // A relic without the claimed component counts as unclaimed and is refused the same way as
        // any other item.
        Boolean claimed = stack.getOrDefault(NatyheimComponents.claimed(), Boolean.FALSE);
        if (!claimed) {
            return false;
        }
        Culture home = relic.culture();
        // The cultures are compared by identity. Any result from Ruins.at other than the relic's
        // own culture refuses the return.
        Culture here = Ruins.at(level, pos);
        if (here != home) {
            player.sendOverlayMessage(Component.translatable(
                    "natyheim.repatriate.not_here", Component.translatable(home.translationKey()))
                    .withStyle(ChatFormatting.GRAY));
            // A wrong ruin still returns true, so the click is consumed after the hint is shown
            // even though nothing is taken.
            return true;
        }

        // Only one item is removed, even from a larger stack, and every reward below runs once per
        // offer.
        stack.shrink(1);
        Standing.adjust(player, 5);
        player.giveExperiencePoints(120);
        Tracks.milestone(player, Track.CURATOR, "returned/" + home.getSerializedName());
        Quests.award(player, "repatriate");

        level.playSound(null, pos, NatyheimSounds.whisper(home), SoundSource.BLOCKS, 0.9F, 0.9F);
        level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME,
                pos.getX() + 0.5, pos.getY() + 1.1, pos.getZ() + 0.5, 30, 0.25, 0.4, 0.25, 0.02);
        player.sendSystemMessage(Component.translatable(
                "natyheim.repatriate.given", Component.translatable(home.translationKey()))
                .withStyle(s -> s.withColor(home.accentColor())));

        // Because && short-circuits, the entry is not recorded until every culture is returned.
        // The gold message shows only when recordForPlayer returns more than zero.
        if (allReturned(player) && CodexProgress.recordForPlayer(player, CodexEntries.RETURNED) > 0) {
            player.sendSystemMessage(Component.translatable("natyheim.repatriate.all")
                    .withStyle(ChatFormatting.GOLD));
        }
        return true;
    }

    /** True once every culture has its returned milestone. */
    public static boolean allReturned(ServerPlayer player) {
        // Fails on the first culture whose advancement is unloaded or not done for this player. An
        // empty Culture.ALL would return true.
        for (Culture culture : Culture.ALL) {
            Identifier id = Natyheim.id("milestone/returned_" + culture.getSerializedName());
            AdvancementHolder advancement = player.level().getServer()
                    .getAdvancements().get(id);
            // A null holder means the server has no such advancement, and that culture counts as
            // not returned.
            if (advancement == null || !player.getAdvancements().getOrStartProgress(advancement).isDone()) {
                return false;
            }
        }
        return true;
    }
}
