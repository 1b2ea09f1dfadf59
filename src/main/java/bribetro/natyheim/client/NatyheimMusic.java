package bribetro.natyheim.client;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.sounds.Music;
import net.minecraft.sounds.Musics;

import bribetro.natyheim.Natyheim;
import bribetro.natyheim.platform.Services;
import bribetro.natyheim.registry.NatyheimSounds;

/** The mod's theme music. It replaces the vanilla menu music, and on every
 * other in-game day the vanilla game music.
 *
 * Mute is a client-only switch, flipped by the title badge and persisted to
 * `natyheim-client.json` in the config directory.
 */
public final class NatyheimMusic {

	// Delays between plays, in ticks.
	private static final int MIN_DELAY = 12000;
	/**
	 * Ticks at 20 per second: the game theme waits 10 to 20 minutes and the menu theme 1 to 30
	 * seconds.
	 */
	private static final int MAX_DELAY = 24000;
	private static final int MENU_MIN_DELAY = 20;
	private static final int MENU_MAX_DELAY = 600;

	private static Music menu;
	private static Music game;
	/**
	 * Null means not yet read; the first call to muted() loads it from the file.
	 */
	private static Boolean muted;

	private NatyheimMusic() {
	}

	/** The music to schedule for `vanilla`'s situation, or null to leave it
	 * alone. */
	public static Music forSituation(Minecraft minecraft, Music vanilla) {
		if (muted() || vanilla == null) {
			return null;
		}
		// Compares sound locations, not Music instances, so any Music using the menu sound counts
		// as menu music.
		if (sameSound(vanilla, Musics.MENU)) {
			return menu();
		}
		if (sameSound(vanilla, Musics.GAME) && minecraft.level != null) {
			// On even in-game days the theme takes over; odd days keep the
			// vanilla music.
			return (minecraft.level.getGameTime() / 24000L % 2L) == 0L ? game() : null;
		}
		// Any other music is left alone.
		return null;
	}

	private static boolean sameSound(Music music, Music other) {
		return music.sound().value().location().equals(other.sound().value().location());
	}

	/** The theme for the menu, replacing whatever is playing. */
	public static Music menu() {
		// Built on first use and cached. Later calls return the same instance.
		if (menu == null) {
			menu = build(MENU_MIN_DELAY, MENU_MAX_DELAY, true);
		}
		return menu;
	}

	/** The theme in a world, with long delays and without replacing current music. */
	public static Music game() {
		if (game == null) {
			game = build(MIN_DELAY, MAX_DELAY, false);
		}
		return game;
	}

	private static Music build(int minDelay, int maxDelay, boolean replaceCurrent) {
		return new Music(BuiltInRegistries.SOUND_EVENT
				.wrapAsHolder(NatyheimSounds.DISC_NATYHEIM_THEME.get()),
				minDelay, maxDelay, replaceCurrent);
	}

	/** Whether the theme is muted on this client. */
	public static boolean muted() {
		if (muted == null) {
			muted = read();
		}
		return muted;
	}

	/** Flip the mute and persist it. Muting stops the current music; unmuting
	 * outside a world starts the menu theme. */
	public static void toggleMute() {
		// Goes through muted() so the stored value is loaded before flipping.
		muted = !muted();
		write(muted);

		Minecraft minecraft = Minecraft.getInstance();
		if (muted) {
			minecraft.getMusicManager().stopPlaying();
		} else if (minecraft.level == null) {
			minecraft.getMusicManager().startPlaying(menu());
		}
		// In a world, unmuting takes effect with the next scheduled track.
	}

	// --- storage ---------------------------------------------------------------

	private static Path file() {
		return Services.PLATFORM.configDirectory().resolve("natyheim-client.json");
	}

	private static boolean read() {
		try {
			Path path = file();
			if (!Files.exists(path)) {
				return false;
			}
			// Matches only the exact text write() produces. Other spacing, a missing file or any
			// read failure all read as unmuted.
			return Files.readString(path).contains("\"muteMusic\": true");
		} catch (IOException | RuntimeException failure) {
			return false;
		}
	}

	private static void write(boolean value) {
		try {
			Path path = file();
			Files.createDirectories(path.getParent());
			// Rewrites the whole file each time.
			Files.writeString(path, "{\n  \"muteMusic\": " + value + "\n}\n");
		} catch (IOException | RuntimeException failure) {
			Natyheim.LOGGER.warn("could not save the music setting ({})", failure.toString());
		}
	}
}
