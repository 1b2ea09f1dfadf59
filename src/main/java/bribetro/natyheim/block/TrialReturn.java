package bribetro.natyheim.block;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.server.level.ServerPlayer;

/**
 * Remembers, in memory only, where each player stood when last recorded, so they can be sent back there.
 */
public final class TrialReturn {

    /**
     * Held only in memory, so entries are lost on restart. There is one entry per player, and the
     * latest record wins.
     */
    private static final Map<UUID, GlobalPos> ENTRIES = new ConcurrentHashMap<>();

    private TrialReturn() {
    }

    /**
     * Stores the block containing the player's position, rounded down, along with the dimension.
     */
    public static void record(ServerPlayer player) {
        ENTRIES.put(player.getUUID(), GlobalPos.of(player.level().dimension(),
                BlockPos.containing(player.position())));
    }

    /** Null if nothing was recorded for the player. */
    public static GlobalPos get(ServerPlayer player) {
        return ENTRIES.get(player.getUUID());
    }
}
