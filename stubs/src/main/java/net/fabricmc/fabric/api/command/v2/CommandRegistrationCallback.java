// Stand-in for Fabric API's CommandRegistrationCallback: called whenever the server builds its commands.
package net.fabricmc.fabric.api.command.v2;

import com.mojang.brigadier.CommandDispatcher;
import net.fabricmc.fabric.api.event.Event;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;

@FunctionalInterface
public interface CommandRegistrationCallback {
    Event<CommandRegistrationCallback> EVENT = Event.create(callbacks -> (dispatcher, registries, environment) -> {
        for (CommandRegistrationCallback callback : callbacks) callback.register(dispatcher, registries, environment);
    });

    void register(CommandDispatcher<CommandSourceStack> dispatcher, CommandBuildContext registries, Commands.CommandSelection environment);
}
