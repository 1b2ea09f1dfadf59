// Stand-in for Minecraft's ServerGamePacketListenerImpl: a player's connection; keeps what is sent, titles also as the player's messages.
package net.minecraft.server.network;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) { this.player = player; }

    /** Every packet sent, in order, as the client receives it (sounds, stop-sounds, title timing). */
    public final java.util.List<Packet<?>> sent = new java.util.ArrayList<>();

    public void send(Packet<?> packet) {
        sent.add(packet);
        if (packet instanceof ClientboundSetTitleTextPacket title) player.messages.add(new Player.Message("title", title.text()));
        if (packet instanceof ClientboundSetSubtitleTextPacket subtitle) player.messages.add(new Player.Message("subtitle", subtitle.text()));
    }
}
