/*
 * Sets the openers on the memory stone, journal and evidence board hooks to this package's
 * screens. The journal opener maps each page to a journal view.
 */
package bribetro.natyheim.client;

import bribetro.natyheim.Natyheim;
import bribetro.natyheim.block.EvidenceBoardHook;
import bribetro.natyheim.block.MemoryStoneHook;
import bribetro.natyheim.journal.JournalHook;

/** Client-side entry: installs the openers for the mod's screens. */
public final class NatyheimClient {

	private NatyheimClient() {
	}

	public static void init() {
		MemoryStoneHook.setOpener(MemoryStoneScreen::open);
		JournalHook.setOpener(page -> {
			switch (page) {
				case MISSING -> JournalScreen.openMissing();
				case CODEX -> JournalScreen.open(JournalScreen.Tab.CODEX);
				case CALLINGS -> JournalScreen.open(JournalScreen.Tab.CALLINGS);
				// Pages other than the three named ones open the default journal.
				default -> JournalScreen.open();
			}
		});
		EvidenceBoardHook.setOpener(EvidenceBoardScreen::open);
		Natyheim.LOGGER.debug("Natyheim client hooks installed.");
	}
}
