/*
 * Checks the client's choice of music through the shared Minecraft instance. On the title screen,
 * with no player and no level, the theme plays unless the badge in the top right corner has muted
 * it. That choice is written to a JSON config file, and a simulated restart reads it back. In a
 * world, the theme takes the place of the game music on even days only. Both tests share one
 * client and NatyheimMusic's static muted field, so the first test puts back the player, level,
 * screen, file and cached setting when it ends.
 */
package bribetro.natyheim.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import bribetro.natyheim.Game;
import bribetro.natyheim.Natyheim;
import java.nio.file.Files;
import java.nio.file.Path;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.Identifier;
import org.junit.jupiter.api.Test;

class ClientMusicTest {
    static {
        Game.overworld();
    }

    private static final Minecraft MC = Minecraft.getInstance();
    /**
     * The three ids are compared with the location of the sound that playing() reports.
     */
    private static final Identifier THEME = Natyheim.id("music_disc.natyheim_theme");
    private static final Identifier MENU = Identifier.withDefaultNamespace("music.menu");
    private static final Identifier GAME = Identifier.withDefaultNamespace("music.game");

    @Test
    void theTitleBadgeNamesThePlatformAndAClickTogglesTheMuteSavedAndReadBackAtStart() throws Exception {
        // The file is deleted in the finally block, so later runs start with no saved setting.
        Path file = FabricLoader.getInstance().getConfigDir().resolve("natyheim-client.json");
        LocalPlayer player = MC.player;
        ClientLevel level = MC.level;
        // Clearing player and level puts the client in its title-screen state, where the mute
        // badge and menu music apply.
        MC.player = null;
        MC.level = null;
        try {
            MC.setScreen(new TitleScreen());
            assertEquals("Natyheim\nNatyheim loaded on Fabric\nClick to mute the music", tooltip());
            // One tick lets the music manager choose a track, and the theme is the one expected.
            MC.tick();
            assertEquals(THEME, playing());

            clickBadge();
            // The click stops the current track at once, before any tick.
            assertNull(MC.getMusicManager().playing());
            assertTrue(Files.readString(file).contains("\"muteMusic\": true"));
            // Muting removes only the theme: on the next tick the vanilla menu music is chosen
            // instead.
            MC.tick();
            assertEquals(MENU, playing());

            // A new start reads the setting back from the file.
            restart();
            MC.setScreen(new TitleScreen());
            assertEquals("Natyheim\nNatyheim loaded on Fabric\nClick to play the music", tooltip());
            clickBadge();
            assertEquals(THEME, playing());
            assertTrue(Files.readString(file).contains("\"muteMusic\": false"));
        } finally {
            // Everything the test changed on the shared client is put back, and the final restart
            // means no cached setting reaches the next test.
            MC.setScreen(null);
            MC.player = player;
            MC.level = level;
            Files.deleteIfExists(file);
            restart();
        }
    }

    @Test
    void inAWorldTheThemeReplacesTheGameMusicOnEvenDaysOnly() {
        // The day index is game time divided by 24000. For example, time 30000 gives day 1, which
        // is odd, so GAME is expected first.
        boolean even = MC.level.getGameTime() / 24000 % 2 == 0;
        // Stopping first makes the tick choose a fresh track instead of keeping the one already
        // playing.
        MC.getMusicManager().stopPlaying();
        MC.tick();
        assertEquals(even ? THEME : GAME, playing());

        // This ticks to the start of the next day. From 30000 that is 24000 - 6000 = 18000 ticks,
        // which reaches 48000, day 2, so the parity flips.
        Game.tick((int) (24000 - MC.level.getGameTime() % 24000));
        MC.getMusicManager().stopPlaying();
        MC.tick();
        assertEquals(even ? GAME : THEME, playing());
    }

    /** The badge's tooltip text while the mouse rests on it (top right corner). */
    private static String tooltip() {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        // The point (GUI_WIDTH - 12, 12) lies on the badge, so the screen draws the badge's hover
        // tooltip.
        MC.screen.extractRenderState(graphics, Minecraft.GUI_WIDTH - 12, 12, 0);
        // Only the first Tooltip record is read, and orElseThrow fails the test if none was drawn.
        return graphics.drawn.stream().filter(o -> o instanceof Tooltip).map(o -> ((Tooltip) o).message().getString())
                .findFirst().orElseThrow();
    }

    private static void clickBadge() {
        MC.screen.mouseClicked(new MouseButtonEvent(Minecraft.GUI_WIDTH - 12, 12, 0), false);
    }

    /**
     * Right after the mute click playing() is null, as asserted there, so this helper is only
     * called while a track plays.
     */
    private static Identifier playing() { return MC.getMusicManager().playing().sound().value().location(); }

    /** As a new start of the client: the mute setting is not read yet. */
    private static void restart() throws Exception {
        // A null in the static field stands for a setting not yet read, which is how the music
        // class is set up at a fresh start.
        var muted = NatyheimMusic.class.getDeclaredField("muted");
        muted.setAccessible(true);
        muted.set(null, null);
    }
}
