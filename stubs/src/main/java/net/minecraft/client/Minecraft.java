// Stand-in for Minecraft's client: the local player and its level, the open screen, the font and the music manager.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.sounds.MusicManager;
import net.minecraft.sounds.Music;
import net.minecraft.sounds.Musics;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    /** The gui-scaled window size screens are laid out in. */
    public static final int GUI_WIDTH = 427, GUI_HEIGHT = 240;
    public final Font font = new Font();
    /** Null outside a world; the start sets both when it joins one. */
    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    private final MusicManager musicManager = new MusicManager(this);

    public static Minecraft getInstance() { return INSTANCE; }

    public void setScreen(Screen screen) {
        if (this.screen != null) this.screen.removed();
        this.screen = screen;
        if (screen != null) screen.init(GUI_WIDTH, GUI_HEIGHT);
    }

    public void setScreenAndShow(Screen screen) { setScreen(screen); }

    public MusicManager getMusicManager() { return musicManager; }

    public Music getSituationalMusic() { return player == null ? Musics.MENU : Musics.GAME; }

    /** A client tick: the open screen, then the music. */
    public void tick() {
        if (screen != null) screen.tick();
        musicManager.tick();
    }
}
