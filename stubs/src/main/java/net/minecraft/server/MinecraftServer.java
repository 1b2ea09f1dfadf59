// Stand-in for Minecraft's MinecraftServer: an overworld, the scoreboard, and the advancements and structures loaded from data.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;

public class MinecraftServer {
    private final ServerScoreboard scoreboard = new ServerScoreboard();
    private final PlayerList players = new PlayerList();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    /** The commands the host registered, typed by players. */
    public final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();
    private final ReloadableServerRegistries.Holder registries = new ReloadableServerRegistries.Holder();
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();

    /** An overworld, the Nether and one level for each dimension under data/<ns>/dimension/. */
    public MinecraftServer() {
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD));
        levels.put(Level.NETHER, new ServerLevel(this, Level.NETHER));
        for (var id : ResourceManager.listJson("dimension").keySet()) {
            ResourceKey<Level> key = ResourceKey.create(Registries.DIMENSION, id);
            levels.put(key, new ServerLevel(this, key));
        }
        // The structures under data/<ns>/worldgen/structure/, by id; the stand-in generates none, so none lays out pieces.
        var structures = net.minecraft.core.RegistryAccess.INSTANCE.lookupOrThrow(Registries.STRUCTURE);
        for (var id : ResourceManager.listJson("worldgen/structure").keySet())
            if (!structures.containsKey(id)) structures.add(id, new net.minecraft.world.level.levelgen.structure.Structure(java.util.List.of()));
    }

    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }

    public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }

    public ReloadableServerRegistries.Holder reloadableRegistries() { return registries; }

    /** One game tick of every level. */
    public void tickServer() {
        for (ServerLevel level : levels.values()) level.tick();
    }

    public ServerScoreboard getScoreboard() { return scoreboard; }

    public ServerAdvancementManager getAdvancements() { return advancements; }

    public PlayerList getPlayerList() { return players; }
}
