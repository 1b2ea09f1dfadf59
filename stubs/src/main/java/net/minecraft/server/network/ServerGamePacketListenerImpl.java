// Stand-in for Minecraft's ServerGamePacketListenerImpl: a player's connection; titles sent through it are kept as the player's messages.
package net.minecraft.server.network;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) { this.player = player; }

    /** Other packets (sounds, title timing) only show to a person and are dropped. */
    public void send(Packet<?> packet) {
        if (packet instanceof ClientboundSetTitleTextPacket title) player.messages.add(new Player.Message("title", title.text()));
        if (packet instanceof ClientboundSetSubtitleTextPacket subtitle) player.messages.add(new Player.Message("subtitle", subtitle.text()));
    }
}
