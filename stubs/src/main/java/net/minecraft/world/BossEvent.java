// Stand-in for Minecraft's BossEvent: a boss bar's name, colour and overlay.
package net.minecraft.world;

import java.util.UUID;
import net.minecraft.network.chat.Component;

public abstract class BossEvent {
    protected Component name;
    protected BossBarColor color;
    protected BossBarOverlay overlay;

    /**
     * The id is dropped here, unlike Minecraft, which keeps it for getId.
     */
    public BossEvent(UUID id, Component name, BossBarColor color, BossBarOverlay overlay) {
        this.name = name;
        this.color = color;
        this.overlay = overlay;
    }

    public Component getName() { return name; }

    public void setName(Component name) { this.name = name; }

    /**
     * Progress is ignored here, where Minecraft stores it for getProgress.
     */
    public void setProgress(float progress) {}

    public BossBarColor getColor() { return color; }

    public void setColor(BossBarColor color) { this.color = color; }

    public BossBarOverlay getOverlay() { return overlay; }

    public void setOverlay(BossBarOverlay overlay) { this.overlay = overlay; }

    public BossEvent setDarkenScreen(boolean darkenScreen) { return this; }

    public enum BossBarColor { PINK, BLUE, RED, GREEN, YELLOW, PURPLE, WHITE }

    public enum BossBarOverlay { PROGRESS, NOTCHED_6, NOTCHED_10, NOTCHED_20 }
}
