package bribetro.natyheim.track;

import net.minecraft.ChatFormatting;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.server.ServerAdvancementManager;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.Scoreboard;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;

import bribetro.natyheim.Natyheim;
import bribetro.natyheim.block.DisplayCaseBlockEntity;
import bribetro.natyheim.block.RelicPedestalBlockEntity;
import bribetro.natyheim.block.RestoredVaseBlock;
import bribetro.natyheim.registry.NatyheimItems;

/**
 * Counts, rungs and promotions for the tracks of calling.
 *
 * <p>Each track is a vanilla scoreboard objective, and the rung rests on the count alone.
 * {@link #award(ServerPlayer, Identifier)} grants advancements and reports whether anything was
 * granted.
 */
public final class Tracks {

    private Tracks() {
    }

    /** {@code player}'s count on {@code track}. */
    public static int score(ServerPlayer player, Track track) {
        Scoreboard scoreboard = player.level().getScoreboard();
        return scoreboard.getOrCreatePlayerScore(player, objective(scoreboard, track)).get();
    }

    /** {@code player}'s rung on {@code track}. */
    public static int rung(ServerPlayer player, Track track) {
        return track.rungOf(score(player, track));
    }

    /** Set the count outright. */
    public static void set(ServerPlayer player, Track track, int value) {
        int before = score(player, track);
        if (before == value) {
            return;
        }
        Scoreboard scoreboard = player.level().getScoreboard();
        scoreboard.getOrCreatePlayerScore(player, objective(scoreboard, track)).set(value);
        after(player, track, before, value);
    }

    /** Step the count by {@code by}; the count never goes below zero. */
    public static void award(ServerPlayer player, Track track, int by) {
        if (by == 0) {
            return;
        }
        set(player, track, Math.max(0, score(player, track) + by));
    }

    /**
     * Reacts to a count change: marks the rung advancements, then either promotes or handles tenure
     * and, for a held practice that moved up without a new mark, shows the standing.
     */
    private static void after(ServerPlayer player, Track track, int before, int now) {
        mark(player, track, now);
        int was = track.rungOf(before);
        int is = track.rungOf(now);
        if (is <= was) {
            int marked = Tenure.marks(track, now) - Tenure.marks(track, before);
            Tenure.after(player, track, before, now);
            if (marked <= 0 && now > before && Practice.is(player, track)) {
                player.sendOverlayMessage(standing(player, track).copy()
                        .withStyle(ChatFormatting.GRAY));
            }
            return;
        }
        promote(player, track, is);
    }

    /** Announces a new rung with sound, particles and experience. */
    private static void promote(ServerPlayer player, Track track, int rung) {
        Component title = Component.translatable(track.rungKey(rung)).withStyle(ChatFormatting.GOLD);
        player.sendSystemMessage(Component.translatable(
                "natyheim.track.promoted", Component.translatable(track.translationKey()), title));
        if (player.level() instanceof ServerLevel level) {
            level.playSound(null, player.blockPosition(),
                    SoundEvents.PLAYER_LEVELUP, SoundSource.PLAYERS, 1.0f, rung >= Track.RUNGS - 1 ? 0.7f : 1.1f);
            level.sendParticles(ParticleTypes.END_ROD,
                    player.getX(), player.getY() + 1.0, player.getZ(), 30, 0.4, 0.7, 0.4, 0.03);
        }
        player.giveExperiencePoints(40 * rung);
        if (rung >= Track.RUNGS - 1) {
            player.sendSystemMessage(Component.translatable(
                    "natyheim.track.finished", Component.translatable(track.translationKey()))
                    .withStyle(ChatFormatting.LIGHT_PURPLE));
        }
    }

    /** The standing on {@code track} — tenure at the top rung, practice standing below it. */
    public static MutableComponent standing(ServerPlayer player, Track track) {
        return track.rungOf(score(player, track)) >= Track.RUNGS - 1
                ? Tenure.standing(player, track)
                : Practice.standing(player, track);
    }

    /** The track's objective, created on first use. */
    private static Objective objective(Scoreboard scoreboard, Track track) {
        Objective existing = scoreboard.getObjective(track.objective());
        if (existing != null) {
            return existing;
        }
        return scoreboard.addObjective(
                track.objective(),
                ObjectiveCriteria.DUMMY,
                Component.translatable(track.translationKey()),
                ObjectiveCriteria.RenderType.INTEGER,
                true, // display auto-updates
                null
        );
    }

    /** Raise the count to {@code reached} if that is higher. */
    public static void raise(ServerPlayer player, Track track, int reached) {
        if (reached > score(player, track)) {
            set(player, track, reached);
        }
    }

    /** Awards the calling advancement for every rung up to the one {@code score} reaches. */
    private static void mark(ServerPlayer player, Track track, int score) {
        int rung = track.rungOf(score);
        for (int step = 0; step <= rung; step++) {
            award(player, Natyheim.id("calling/" + track.id() + "_" + step));
        }
    }

    /** Grants one advancement, answering whether it was newly granted. */
    private static boolean award(ServerPlayer player, Identifier id) {
        AdvancementHolder advancement = player.level().getServer().getAdvancements().get(id);
        if (advancement == null) {
            Natyheim.LOGGER.warn("No advancement {} to award", id);
            return false;
        }
        if (player.getAdvancements().getOrStartProgress(advancement).isDone()) {
            return false;
        }
        return player.getAdvancements().award(advancement, "found");
    }

    /**
     * Awards a milestone advancement and raises the track to the number of milestones done in the
     * same section (the part of {@code milestoneId} up to its first slash).
     */
    public static boolean milestone(ServerPlayer player, Track track, String milestoneId) {
        Identifier act = Natyheim.id("milestone/" + milestoneId.replace("/", "_"));
        boolean fresh = award(player, act);
        String section = milestoneId.substring(0, milestoneId.indexOf('/') + 1);
        int tally = counted(player, section);
        if (tally > 0) {
            raise(player, track, tally);
        }
        return fresh;
    }

    /** The milestones {@code player} has completed within {@code section}. */
    private static int counted(ServerPlayer player, String section) {
        int count = 0;
        ServerAdvancementManager advancements = player.level().getServer().getAdvancements();
        for (AdvancementHolder advancement : advancements.getAllAdvancements()) {
            Identifier id = advancement.id();
            if (!id.getNamespace().equals("natyheim")
                    || !id.getPath().startsWith("milestone/" + section.replace("/", "_"))) {
                continue;
            }
            if (player.getAdvancements().getOrStartProgress(advancement).isDone()) {
                count++;
            }
        }
        return count;
    }

    /** Records a Smith milestone for each natyheim metal item in the inventory. */
    public static void noticeMetals(ServerPlayer player) {
        Inventory inventory = player.getInventory();
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            ItemStack stack = inventory.getItem(slot);
            if (stack.isEmpty()) {
                continue;
            }
            Identifier item = BuiltInRegistries.ITEM.getKey(stack.getItem());
            if (item == null
                    || !item.getNamespace().equals("natyheim")
                    || !NatyheimItems.METAL_ITEMS.containsKey(item.getPath())) {
                continue;
            }
            milestone(player, Track.SMITH, "forged/" + item.getPath());
        }
    }

    /**
     * Counts exhibits within 12 blocks horizontally and 4 vertically — filled pedestals, filled
     * display cases and restored vases — and raises Curator to that count.
     */
    public static void noticeMuseum(ServerLevel level, ServerPlayer player) {
        int exhibits = 0;
        BlockPos center = player.blockPosition();
        int r = 12;
        for (BlockPos pos : BlockPos.betweenClosed(center.offset(-r, -4, -r), center.offset(r, 4, r))) {
            BlockEntity entity = level.getBlockEntity(pos);
            if (entity instanceof RelicPedestalBlockEntity pedestal && !pedestal.getRelic().isEmpty()) {
                exhibits++;
            } else if (entity instanceof DisplayCaseBlockEntity display && !display.shown().isEmpty()) {
                exhibits++;
            } else if (level.getBlockState(pos).getBlock() instanceof RestoredVaseBlock) {
                exhibits++;
            }
        }
        raise(player, Track.CURATOR, exhibits);
    }
}
