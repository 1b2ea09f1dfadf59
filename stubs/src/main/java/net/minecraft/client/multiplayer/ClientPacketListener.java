// Stand-in for Minecraft's ClientPacketListener: hands typed commands to the server and holds the client's advancements.
package net.minecraft.client.multiplayer;

import java.util.function.Consumer;

public class ClientPacketListener {
    /** Where a command goes; the start points it at the server's dispatcher. */
    public Consumer<String> commands = command -> {};
    private final ClientAdvancements advancements = new ClientAdvancements();

    public void sendCommand(String command) { commands.accept(command); }

    public ClientAdvancements getAdvancements() { return advancements; }
}
