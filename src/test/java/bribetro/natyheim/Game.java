package bribetro.natyheim;

import java.util.ArrayList;
import java.util.List;
import net.fabricmc.loader.impl.Start;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** The mod started once through the stand-in's start, as the Fabric loader starts it, shared by the tests. */
public final class Game {
    public static final MinecraftServer SERVER = boot();
    private static int made;

    private Game() {}

    private static MinecraftServer boot() {
        try {
            return Start.boot();
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public static ServerLevel overworld() { return SERVER.overworld(); }

    /** A stone floor at y 63 around a spot of its own, far from every other test's. */
    public static BlockPos area(ServerLevel level) {
        BlockPos centre = new BlockPos(++made * 1000, 64, 0);
        for (int x = -8; x <= 8; x++) {
            for (int z = -8; z <= 8; z++) level.setBlockAndUpdate(centre.offset(x, -1, z), Blocks.STONE.defaultBlockState());
        }
        return centre;
    }

    /** A new player standing at the spot, on the server's player list. */
    public static ServerPlayer player(ServerLevel level, BlockPos at) {
        ServerPlayer player = new ServerPlayer(SERVER, level, "Player" + ++made);
        player.snapTo(at.getX() + 0.5, at.getY(), at.getZ() + 0.5, 0, 0);
        SERVER.getPlayerList().getPlayers().add(player);
        level.addNewPlayer(player);
        return player;
    }

    public static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) SERVER.tickServer();
    }

    /** A right click with the stack in the main hand on the block at pos, as the host handles it. */
    public static InteractionResult use(ServerPlayer player, ItemStack held, BlockPos pos) {
        player.setItemSlot(EquipmentSlot.MAINHAND, held);
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
        return player.gameMode.useItemOn(player, player.level(), held, InteractionHand.MAIN_HAND, hit);
    }

    /** A right click in the air with the stack in the main hand. */
    public static InteractionResult use(ServerPlayer player, ItemStack held) {
        player.setItemSlot(EquipmentSlot.MAINHAND, held);
        return player.gameMode.useItem(player, player.level(), held, InteractionHand.MAIN_HAND);
    }

    /** A chest of the mod's loot table beside the player, opened by the player and emptied into its inventory. */
    public static void loot(ServerPlayer player, String table, long seed) {
        BlockPos at = player.blockPosition().offset(0, 0, 1);
        player.level().setBlockAndUpdate(at, Blocks.CHEST.defaultBlockState());
        ChestBlockEntity chest = (ChestBlockEntity) player.level().getBlockEntity(at);
        chest.setLootTable(ResourceKey.create(Registries.LOOT_TABLE, Natyheim.id(table)), seed);
        use(player, ItemStack.EMPTY, at);
        for (int i = 0; i < chest.getContainerSize(); i++) player.getInventory().add(chest.getItem(i));
    }

    /** A command typed by the player. */
    public static int command(ServerPlayer player, String line) { return Start.run(player, line); }

    /** Whether the player has completed the mod's advancement at this path. */
    public static boolean done(ServerPlayer player, String path) {
        return player.getAdvancements().getOrStartProgress(SERVER.getAdvancements().get(Natyheim.id(path))).isDone();
    }

    /** The sounds the player's client was sent since the last call, as "path volume", and stopped ones as "stop path". */
    public static List<String> heard(ServerPlayer player) {
        List<String> heard = new ArrayList<>();
        player.connection.sent.forEach(packet -> {
            if (packet instanceof ClientboundSoundPacket sound) heard.add(sound.sound().value().location().getPath() + " " + sound.volume());
            if (packet instanceof ClientboundStopSoundPacket stop) heard.add("stop " + stop.name().getPath());
        });
        player.connection.sent.clear();
        return heard;
    }

    /** What the player was sent, as "[kind] text" lines, in order; the list is emptied. */
    public static List<String> said(Player player) {
        List<String> lines = player.messages.stream().map(Player.Message::toString).toList();
        player.messages.clear();
        return lines;
    }
}
