// Stand-in for Minecraft's PlayerList: the players on the server.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    public List<ServerPlayer> getPlayers() { return players; }

    /** Respawn: a new player in the old one's level and place on the list, restored from it; the old one is removed. */
    public ServerPlayer respawn(ServerPlayer old, boolean keepEverything) {
        ServerPlayer fresh = new ServerPlayer(old.level().getServer(), old.level(), old.getScoreboardName());
        fresh.restoreFrom(old, keepEverything);
        old.discard();
        players.set(players.indexOf(old), fresh);
        fresh.level().addNewPlayer(fresh);
        return fresh;
    }

    public ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer player : players) if (player.getUUID().equals(id)) return player;
        return null;
    }
}
