// Stand-in for Minecraft's ServerScoreboard: the server's one scoreboard.
package net.minecraft.server;

import net.minecraft.world.scores.Scoreboard;

public class ServerScoreboard extends Scoreboard {}
