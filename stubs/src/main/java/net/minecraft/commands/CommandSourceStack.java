// Stand-in for Minecraft's CommandSourceStack: who runs a command, where, with which permission, and where replies go.
package net.minecraft.commands;

import java.util.function.Consumer;
import java.util.function.Supplier;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack {
    private final Entity entity;
    private final Vec3 position;
    private final ServerLevel level;
    private final int permissionLevel;
    private final Consumer<Component> output;

    /** The output receives every reply, e.g. a player's sendSystemMessage. */
    public CommandSourceStack(Entity entity, Vec3 position, ServerLevel level, int permissionLevel, Consumer<Component> output) {
        this.entity = entity;
        this.position = position;
        this.level = level;
        this.permissionLevel = permissionLevel;
        this.output = output;
    }

    public Entity getEntity() { return entity; }

    public Vec3 getPosition() { return position; }

    public ServerLevel getLevel() { return level; }

    public boolean hasPermission(int level) { return permissionLevel >= level; }

    /**
     * broadcastToOps is ignored. Minecraft also informs other operators and honors the command
     * feedback rule.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToOps) { output.accept(message.get()); }

    public void sendFailure(Component message) { output.accept(Component.empty().append(message).withStyle(ChatFormatting.RED)); }
}
