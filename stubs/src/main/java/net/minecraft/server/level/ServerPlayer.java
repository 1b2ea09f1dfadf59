// Stand-in for Minecraft's ServerPlayer: a player on the stand-in server, with its connection, game mode and advancement progress.
package net.minecraft.server.level;

import com.google.gson.JsonObject;
import java.util.Set;
import java.util.function.Predicate;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    private PlayerAdvancements advancements = new PlayerAdvancements();
    public final ServerPlayerGameMode gameMode;
    public ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl(this);
    /** The boss bars this player's screen shows. */
    public final java.util.Set<net.minecraft.world.BossEvent> bossBars = new java.util.LinkedHashSet<>();

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
        this.gameMode = new ServerPlayerGameMode(this);
    }

    @Override
    public ServerLevel level() { return (ServerLevel) super.level(); }

    public PlayerAdvancements getAdvancements() { return advancements; }

    /** As the game's criteria triggers fire: completes each criterion of this trigger whose conditions match. */
    public void trigger(String trigger, Predicate<JsonObject> matches) {
        for (AdvancementHolder holder : level().getServer().getAdvancements().getAllAdvancements()) {
            holder.value().criteria().forEach((name, criterion) -> {
                if (criterion.get("trigger").getAsString().equals(trigger) && matches.test(criterion.getAsJsonObject("conditions"))) advancements.award(holder, name);
            });
        }
    }

    /** overlay: to the action bar instead of the chat. */
    public void sendSystemMessage(Component message, boolean overlay) {
        if (overlay) sendOverlayMessage(message);
        else sendSystemMessage(message);
    }

    /** Moves the player, into another level if target is not its own. */
    public boolean teleportTo(ServerLevel target, double x, double y, double z, Set<?> relatives, float yRot, float xRot, boolean setCamera) {
        if (target != level()) {
            level().entities().remove(this);
            setLevel(target);
            target.addFreshEntity(this);
            gameMode.level = target;
        }
        snapTo(x, y, z, yRot, xRot);
        return true;
    }

    /** Respawn: the new player takes over the old one's progress, and with keepEverything its inventory and experience. */
    public void restoreFrom(ServerPlayer old, boolean keepEverything) {
        advancements = old.advancements;
        if (keepEverything) {
            for (int i = 0; i < getInventory().getContainerSize(); i++) getInventory().setItem(i, old.getInventory().getItem(i));
            experienceLevel = old.experienceLevel;
            totalExperience = old.totalExperience;
            experienceProgress = old.experienceProgress;
        }
    }
}
