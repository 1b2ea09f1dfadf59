// Stand-in for the Fabric loader's start of the game: runs the mod's entrypoints, starts a server with one player and types standard input as that player's commands.
package net.fabricmc.loader.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public final class Start {
    public static MinecraftServer server;
    public static ServerPlayer player;

    private Start() {}

    /** Loads the mod as the loader does and starts the server with its one player; once per run. */
    public static synchronized MinecraftServer boot() throws Exception {
        if (server != null) return server;
        JsonObject mod = json("fabric.mod.json");
        String id = mod.get("id").getAsString();
        FabricLoader.getInstance().mods.add(id);
        // The host registers its own items (and their blocks) before any mod's entrypoint runs.
        Class.forName("net.minecraft.world.item.Items");
        JsonObject lang = json("assets/" + id + "/lang/en_us.json");
        if (lang != null) lang.entrySet().forEach(e -> Language.getInstance().lines.put(e.getKey(), e.getValue().getAsString()));
        JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
        for (JsonElement main : entrypoints.getAsJsonArray("main")) ((ModInitializer) create(main)).onInitialize();
        for (JsonElement client : entrypoints.getAsJsonArray("client")) ((ClientModInitializer) create(client)).onInitializeClient();
        server = new MinecraftServer();
        CommandRegistrationCallback.EVENT.invoker().register(server.commands, new CommandBuildContext() {}, Commands.CommandSelection.ALL);
        player = new ServerPlayer(server, server.overworld(), "Player");
        server.getPlayerList().getPlayers().add(player);
        server.overworld().addNewPlayer(player);
        // The client joins the same world: its player's commands go to the server player, and its
        // advancements are the server player's progress.
        Minecraft client = Minecraft.getInstance();
        client.level = new ClientLevel(server.overworld());
        client.player = new LocalPlayer(client.level, player.getScoreboardName());
        client.player.connection.commands = line -> run(player, line);
        for (AdvancementHolder holder : server.getAdvancements().getAllAdvancements()) {
            client.player.connection.getAdvancements().update(holder, player.getAdvancements().getOrStartProgress(holder));
        }
        return server;
    }

    /** The source of a command the player types: a single-player world with cheats, permission level 4. */
    public static CommandSourceStack source(ServerPlayer typist) {
        return new CommandSourceStack(typist, typist.position(), typist.level(), 4, typist::sendSystemMessage);
    }

    /** Runs a typed line; an unknown or malformed command answers the typist with an error line. */
    public static int run(ServerPlayer typist, String line) {
        try {
            return server.commands.execute(line.startsWith("/") ? line.substring(1) : line, source(typist));
        } catch (CommandSyntaxException e) {
            typist.sendSystemMessage(Component.literal(e.getMessage()));
            return 0;
        }
    }

    public static void main(String[] args) throws Exception {
        boot();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank()) continue;
            int result = run(player, line.strip());
            for (Player.Message message : player.messages) System.out.println("[" + message.kind() + "] " + message.text().getString());
            player.messages.clear();
            System.out.println("> " + line.strip() + " = " + result);
        }
    }

    private static Object create(JsonElement entrypoint) throws Exception {
        return Class.forName(entrypoint.getAsString()).getDeclaredConstructor().newInstance();
    }

    private static JsonObject json(String path) throws Exception {
        try (InputStream stream = Start.class.getClassLoader().getResourceAsStream(path)) {
            return stream == null ? null : JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
