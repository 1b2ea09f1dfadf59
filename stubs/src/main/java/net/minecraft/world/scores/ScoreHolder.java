// Stand-in for Minecraft's ScoreHolder: whatever a score row is kept for, named.
package net.minecraft.world.scores;

public interface ScoreHolder {
    String getScoreboardName();

    static ScoreHolder forNameOnly(String name) { return () -> name; }
}
