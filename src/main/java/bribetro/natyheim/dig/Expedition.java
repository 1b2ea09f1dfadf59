package bribetro.natyheim.dig;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import bribetro.natyheim.core.Ruins;
import bribetro.natyheim.saga.Quests;
import bribetro.natyheim.track.Track;
import bribetro.natyheim.track.Tracks;
import bribetro.natyheim.trade.Standing;

/**
 * Expeditions: shared work at one {@link Ruins ruin} structure. Trench, bench and wall work is
 * tallied per site; once at least two players have worked it and enough of each kind is done,
 * the site closes and every crew member online is rewarded.
 *
 * <p>Tallies live only in {@link #OPEN}, in memory, and start over once a site has gone
 * {@link #STALE} ticks without work.
 */
public final class Expedition {
    /** Trench work an open site needs before it can close. */
    private static final int NEEDED_TRENCH = 10;

    /** Bench work an open site needs. */
    private static final int NEEDED_BENCH = 3;

    /** Wall work an open site needs. */
    private static final int NEEDED_WALL = 1;

    /** Game ticks without work after which a site's tally starts over. */
    private static final long STALE = 24_000L;

    /** The kind of work done at a site. */
    public enum Work {
        TRENCH, BENCH, WALL
    }

    /** One open site: the counts, the last tick worked, and who worked it. */
    private static final class Tally {
        int trench;
        int bench;
        int wall;
        /**
         * The game time of the last work; staleness is measured from it.
         */
        long touched;
        final Set<UUID> crew = new HashSet<>();
    }

    /** Open sites by structure id. */
    private static final Map<String, Tally> OPEN = new HashMap<>();

    private Expedition() {
    }

    /** Counts a piece of work by {@code player} at the structure under {@code pos}, then tries to close it. */
    public static void contribute(ServerLevel level, ServerPlayer player, BlockPos pos, Work kind) {
        // Work outside a ruin structure is not counted.
        Identifier building = Ruins.structureAt(level, pos);
        if (building == null) {
            return;
        }
        // The full id keys the tally, while close is given only the path.
        String site = building.toString();
        long now = level.getGameTime();
        Tally tally = OPEN.get(site);
        // 24,000 ticks is one in-game day. The test is strict, so a gap of exactly that length
        // still continues the tally.
        if (tally == null || now - tally.touched > STALE) {
            // a lapsed tally starts over
            tally = new Tally();
            OPEN.put(site, tally);
        }
        tally.touched = now;
        // A set, so repeated work by the same player counts once toward the crew.
        tally.crew.add(player.getUUID());
        switch (kind) {
            case TRENCH -> tally.trench++;
            case BENCH -> tally.bench++;
            case WALL -> tally.wall++;
        }
        // two players and enough of every kind of work close the site
        if (tally.crew.size() >= 2
                && tally.trench >= NEEDED_TRENCH && tally.bench >= NEEDED_BENCH
                && tally.wall >= NEEDED_WALL) {
            // Removed before the rewards, so further work here opens a fresh tally.
            OPEN.remove(site);
            close(level, tally, building.getPath());
        }
    }

    /** Rewards every crew member still online: track, Standing, quest and messages. */
    private static void close(ServerLevel level, Tally tally, String site) {
        for (UUID id : tally.crew) {
            // Offline members get nothing, and with the tally gone there is no later reward.
            ServerPlayer member = level.getServer().getPlayerList().getPlayer(id);
            if (member == null) {
                continue;
            }
            // The amount passed is the member's rank plus the site's trench count. For example,
            // rank 2 with 10 trench gives 12.
            Tracks.raise(member, Track.DIGGER, Excavation.rank(member) + tally.trench);
            Standing.adjust(member, 3);
            Quests.award(member, "expedition");
            member.sendSystemMessage(Component
                    .translatable("natyheim.expedition.closed", tally.crew.size())
                    .withStyle(ChatFormatting.GOLD));
            member.sendSystemMessage(
                    Component.translatable("natyheim.expedition.exhibit")
                            .withStyle(ChatFormatting.GRAY));
        }
    }
}
