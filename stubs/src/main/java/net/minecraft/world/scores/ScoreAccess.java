// Stand-in for Minecraft's ScoreAccess: one score row to read and write.
package net.minecraft.world.scores;

public interface ScoreAccess {
    int get();

    void set(int value);
}
