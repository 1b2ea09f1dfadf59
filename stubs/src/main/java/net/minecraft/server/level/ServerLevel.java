// Stand-in for Minecraft's ServerLevel: a level run by the stand-in server.
package net.minecraft.server.level;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.scores.Scoreboard;

public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension);
        this.server = server;
    }

    @Override
    public boolean isClientSide() { return false; }

    public MinecraftServer getServer() { return server; }

    public Scoreboard getScoreboard() { return server.getScoreboard(); }
}
