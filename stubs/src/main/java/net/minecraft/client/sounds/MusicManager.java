// Stand-in for Minecraft's MusicManager: records which music is playing instead of playing it.
package net.minecraft.client.sounds;

import net.minecraft.client.Minecraft;
import net.minecraft.sounds.Music;

public class MusicManager {
    private final Minecraft minecraft;
    private Music playing;

    public MusicManager(Minecraft minecraft) { this.minecraft = minecraft; }

    /** The music now playing, or null. */
    public Music playing() { return playing; }

    public void startPlaying(Music music) { playing = music; }

    public void stopPlaying() { playing = null; }

    /** Starts the situational music when none plays; music that replaces the current one does so at once. */
    public void tick() {
        Music music = minecraft.getSituationalMusic();
        if (playing != null && music.replaceCurrentMusic() && music.sound().value() != playing.sound().value()) stopPlaying();
        if (playing == null) startPlaying(music);
    }
}
