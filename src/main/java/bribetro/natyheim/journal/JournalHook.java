package bribetro.natyheim.journal;

import java.util.function.Consumer;

/**
 * Indirection for "open the journal to a page" requests, so common feature
 * code can reach the client screen without linking client classes on a
 * dedicated server. The client installs the real opener.
 */
public final class JournalHook {
	public enum Page { QUESTS, CODEX, CALLINGS, MISSING }

	/**
	 * Starts as a no-op, so open() on a dedicated server, or before the client installs an opener,
	 * does nothing.
	 */
	private static Consumer<Page> opener = page -> {};

	private JournalHook() {
	}

	/** Client-only: install the screen opener. */
	public static void setOpener(Consumer<Page> screenOpener) {
		opener = screenOpener;
	}

	/** Open the journal to a page (no-op until an opener is installed). */
	public static void open(Page page) {
		opener.accept(page);
	}
}
