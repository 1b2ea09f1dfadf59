package bribetro.natyheim.client;

import java.util.Map;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientAdvancements;
import net.minecraft.resources.Identifier;

import bribetro.natyheim.Natyheim;
import bribetro.natyheim.codex.CodexEntries;
import bribetro.natyheim.codex.CodexEntry;
import bribetro.natyheim.codex.CodexProgress;
import bribetro.natyheim.mixin.ClientAdvancementsAccessor;
import bribetro.natyheim.track.Track;

/**
 * How much of the journal this player has filled, read live from the
 * client's own advancement progress.
 */
public final class Journal {
	private Journal() {}

	/** Whether this player's progress holds an advancement, by id. */
	public static boolean done(Identifier id) {
		Minecraft client = Minecraft.getInstance();
		if (client.player == null) {
			return false;
		}
		ClientAdvancements tree = client.player.connection.getAdvancements();
		// An id the client has no advancement for counts as not done.
		AdvancementHolder holder = tree.get(id);
		if (holder == null) {
			return false;
		}
		// The progress map is keyed by holder, so the holder must be looked up first.
		Map<AdvancementHolder, AdvancementProgress> all = ((ClientAdvancementsAccessor) tree).natyheim$progress();
		AdvancementProgress progress = all.get(holder);
		return progress != null && progress.isDone();
	}

	/** Whether this player holds the advancement of a codex entry. */
	public static boolean hasEntry(CodexEntry entry) {
		return done(CodexProgress.advancementOf(entry));
	}

	/** How many codex entries this player has discovered. */
	public static int discoveredCount() {
		int held = 0;
		for (CodexEntry entry : CodexEntries.all()) {
			if (hasEntry(entry)) {
				held++;
			}
		}
		return held;
	}

	/** The highest rung you have climbed in a row on a calling; 0 if none. */
	public static int rung(Track track) {
		int climbed = 0;
		// Rungs count in order, and the first missing one stops the climb: holding 1, 2 and 4
		// gives 2.
		for (int rung = 1; rung <= 5; rung++) {
			if (done(Natyheim.id("calling/" + track.id() + "_" + rung))) {
				climbed = rung;
			} else {
				break;
			}
		}
		return climbed;
	}

	/** Whether this calling's climb is complete — the last rung is held. */
	public static boolean finished(Track track) {
		// Finished means rungs 1 through 5 all held in a row, not just rung 5.
		return rung(track) >= 5;
	}

	/** The trade you are serving an apprenticeship in, if any. */
	public static Track practising() {
		// If several practice advancements are held, the first in Track.ALL order wins.
		for (Track track : Track.ALL) {
			if (done(Natyheim.id("practice/" + track.id()))) {
				return track;
			}
		}
		return null;
	}

	/**
	 * Counts how much of an advancement tree this player holds: {held, total},
	 * read off the whole live progress map by id prefix; {@code total} counts
	 * every entry under the prefix, held or not.
	 */
	public static int[] tally(String prefix) {
		Minecraft client = Minecraft.getInstance();
		if (client.player == null) {
			// total can be 0 here and below, so a held/total ratio needs a zero check.
			return new int[]{0, 0};
		}
		ClientAdvancements tree = client.player.connection.getAdvancements();
		Map<AdvancementHolder, AdvancementProgress> progress =
				((ClientAdvancementsAccessor) tree).natyheim$progress();
		int held = 0;
		int total = 0;
		for (Map.Entry<AdvancementHolder, AdvancementProgress> tip : progress.entrySet()) {
			Identifier id = tip.getKey().id();
			// Only the natyheim namespace is counted. The prefix is a plain string match, so
			// "calling/dig" also matches "calling/digger_1".
			if (id.getNamespace().equals("natyheim") && id.getPath().startsWith(prefix)) {
				total++;
				if (tip.getValue().isDone()) {
					held++;
				}
			}
		}
		return new int[]{held, total};
	}
}
