package bribetro.ledger;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.ServerAdvancementManager;
import net.minecraft.server.level.ServerPlayer;

/**
 * Knowledge kept as advancements: an entry is known once its advancement is done.
 *
 * <p>The entries are vanilla {@code AdvancementHolder}s obtained by id from the
 * server advancement manager.
 */
public final class Knowledge {
    /** The criterion awarded and revoked on every entry. */
    public static final String CRITERION = "found";

    /**
     * Holds only static helpers; a player's knowledge lives entirely in the server's advancement
     * progress, so there is no state here to construct.
     */
    private Knowledge() {}

    /** Has this player been granted the entry? False for ids the server never defines. */
    public static boolean has(ServerPlayer player, Identifier id) {
        // Only an id the server defines has a holder; without this check an undefined id would
        // have no progress to ask about.
        AdvancementHolder holder = holderOf(player, id);
        return holder != null
                && player.getAdvancements().getOrStartProgress(holder).isDone();
    }

    /**
     * Grants the entry. True only when something was newly granted — an undefined id
     * and an already-known entry both return false.
     */
    public static boolean learn(ServerPlayer player, Identifier id) {
        AdvancementHolder holder = holderOf(player, id);
        // Checking isDone first is what makes an already-known entry return false, whatever award
        // would report.
        if (holder == null
                || player.getAdvancements().getOrStartProgress(holder).isDone()) {
            return false;
        }
        // Only the criterion named by CRITERION is awarded, so an entry counts as known only if
        // that criterion alone completes it.
        return player.getAdvancements().award(holder, CRITERION);
    }

    /** Forgets the entry. True only when something was actually revoked. */
    public static boolean forget(ServerPlayer player, Identifier id) {
        AdvancementHolder holder = holderOf(player, id);
        if (holder == null
                || !player.getAdvancements().getOrStartProgress(holder).isDone()) {
            return false;
        }
        // The result of revoke is not consulted; the isDone check above is what guarantees a true
        // return means the entry was held.
        player.getAdvancements().revoke(holder, CRITERION);
        return true;
    }

    /**
     * {@code known, total} over the entries whose id lives under {@code namespace}
     * with a path beginning {@code prefix}; an empty prefix covers the namespace as a whole.
     */
    public static int[] tally(ServerPlayer player, String namespace, String prefix) {
        int known = 0;
        int total = 0;
        ServerAdvancementManager advancements =
                player.level().getServer().getAdvancements();
        // Scans every advancement the server defines, including other namespaces, so each call
        // costs one pass over the whole set.
        for (AdvancementHolder holder : advancements.getAllAdvancements()) {
            Identifier id = holder.id();
            // A plain string prefix, not a path segment: prefix "relic" also matches "relics/a"
            // and "relic_old". An empty prefix matches every path.
            if (!id.getNamespace().equals(namespace) || !id.getPath().startsWith(prefix)) {
                continue;
            }
            total++;
            if (player.getAdvancements().getOrStartProgress(holder).isDone()) {
                known++;
            }
        }
        // Index 0 is known, index 1 is total; total is 0 when nothing in the scope is defined.
        return new int[] {known, total};
    }

    /**
     * The ids held within a prefixed scope, sorted by id. {@link #tally} says how much;
     * this says which.
     */
    public static List<Identifier> each(ServerPlayer player, String namespace, String prefix) {
        List<Identifier> known = new ArrayList<>();
        ServerAdvancementManager advancements =
                player.level().getServer().getAdvancements();
        for (AdvancementHolder holder : advancements.getAllAdvancements()) {
            Identifier id = holder.id();
            if (id.getNamespace().equals(namespace) && id.getPath().startsWith(prefix)
                    && player.getAdvancements().getOrStartProgress(holder).isDone()) {
                known.add(id);
            }
        }
        // Sorted on the full "namespace:path" string, so ordering is character order, not numeric:
        // "a10" comes before "a2".
        known.sort(Comparator.comparing(Identifier::toString));
        return known;
    }

    /** Forgets every entry in the scope; the count actually revoked. */
    public static int forgetAll(ServerPlayer player, String namespace, String prefix) {
        int forgotten = 0;
        // Iterates a fresh list built by each, so revoking inside the loop never touches the
        // collection being scanned.
        for (Identifier id : each(player, namespace, prefix)) {
            if (forget(player, id)) {
                forgotten++;
            }
        }
        return forgotten;
    }

    /** True when every defined entry in the scope is held; an empty scope counts as complete. */
    public static boolean all(ServerPlayer player, String namespace, String prefix) {
        int[] counted = tally(player, namespace, prefix);
        // With no entries in scope both counts are 0, and 0 >= 0 makes an empty scope complete.
        return counted[0] >= counted[1];
    }

    /**
     * The defined ids within the scope the player does not yet hold, sorted by id —
     * the gap, rather than {@link #tally}'s count.
     */
    public static List<Identifier> missing(ServerPlayer player, String namespace, String prefix) {
        List<Identifier> gap = new ArrayList<>();
        ServerAdvancementManager advancements =
                player.level().getServer().getAdvancements();
        for (AdvancementHolder holder : advancements.getAllAdvancements()) {
            Identifier id = holder.id();
            if (id.getNamespace().equals(namespace) && id.getPath().startsWith(prefix)
                    && !player.getAdvancements().getOrStartProgress(holder).isDone()) {
                gap.add(id);
            }
        }
        gap.sort(Comparator.comparing(Identifier::toString));
        return gap;
    }

    /**
     * Every defined id within the scope, by server rather than by player: what exists to
     * learn, whether anybody has yet. Sorted by id.
     */
    public static List<Identifier> family(MinecraftServer server, String namespace, String prefix) {
        List<Identifier> all = new ArrayList<>();
        ServerAdvancementManager advancements = server.getAdvancements();
        for (AdvancementHolder holder : advancements.getAllAdvancements()) {
            Identifier id = holder.id();
            if (id.getNamespace().equals(namespace) && id.getPath().startsWith(prefix)) {
                all.add(id);
            }
        }
        all.sort(Comparator.comparing(Identifier::toString));
        return all;
    }

    /**
     * Grants every entry in the list to the player; the count newly granted. An id the
     * server does not define contributes nothing, since {@link #learn} returns false for it.
     */
    public static int learnAll(ServerPlayer player, Iterable<Identifier> ids) {
        int learned = 0;
        for (Identifier id : ids) {
            // Duplicate ids in the input count once, since the second learn finds the entry
            // already done.
            if (learn(player, id)) {
                learned++;
            }
        }
        return learned;
    }

    /** Grants or forgets the entry to match the given state; true only when it changed. */
    public static boolean put(ServerPlayer player, Identifier id, boolean known) {
        return known ? learn(player, id) : forget(player, id);
    }

    /** True if the server defines an advancement with this id. */
    public static boolean defined(MinecraftServer server, Identifier id) {
        // Checks definition only; nothing about any player's progress.
        return server.getAdvancements().get(id) != null;
    }

    /**
     * Looks the id up on the player's own server, so every per-id method depends on that server's
     * loaded advancements.
     */
    private static AdvancementHolder holderOf(ServerPlayer player, Identifier id) {
        return player.level().getServer().getAdvancements().get(id);
    }
}
