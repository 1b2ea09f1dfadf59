// Stand-in for Minecraft's Entity: a thing in a level with a position.
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.world.level.Level;
import net.minecraft.world.scores.ScoreHolder;

public abstract class Entity implements ScoreHolder {
    private Level level;
    protected UUID uuid = UUID.randomUUID();

    protected Entity(Level level) { this.level = level; }

    public Level level() { return level; }

    public UUID getUUID() { return uuid; }

    @Override
    public String getScoreboardName() { return uuid.toString(); }
}
