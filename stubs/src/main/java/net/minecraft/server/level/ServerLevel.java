// Stand-in for Minecraft's ServerLevel: a level run by the stand-in server; tick() runs time, scheduled block ticks, block entity tickers and entities.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.level.storage.LevelData;

public class ServerLevel extends Level implements WorldGenLevel {
    private final MinecraftServer server;
    private final StructureTemplateManager templates = new StructureTemplateManager();
    private final StructureManager structures = new StructureManager();
    public BlockPos spawn = BlockPos.ZERO;


    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) { this(server, dimension, 0L); }

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, long seed) {
        super(dimension, seed);
        this.server = server;
    }

    @Override
    public boolean isClientSide() { return false; }

    public MinecraftServer getServer() { return server; }

    public net.minecraft.server.ServerScoreboard getScoreboard() { return server.getScoreboard(); }

    @Override
    public ServerLevel getLevel() { return this; }

    public RegistryAccess registryAccess() { return RegistryAccess.INSTANCE; }

    public StructureTemplateManager getStructureManager() { return templates; }

    public StructureManager structureManager() { return structures; }

    /**
     * Ignores pos; Minecraft derives it from the level's difficulty, the day time and how long
     * players have stayed in the chunk.
     */
    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) { return new DifficultyInstance(); }

    public void setDayTime(long time) { dayTime = time; }

    public LevelData.RespawnData getRespawnData() { return new LevelData.RespawnData(spawn); }

    public void addNewPlayer(ServerPlayer player) { addFreshEntity(player); }

    @Override
    public List<ServerPlayer> players() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : entities) if (entity instanceof ServerPlayer player && !player.isRemoved()) players.add(player);
        return players;
    }

    public List<ServerPlayer> getPlayers(Predicate<? super ServerPlayer> filter) {
        List<ServerPlayer> found = new ArrayList<>();
        for (ServerPlayer player : players()) if (filter.test(player)) found.add(player);
        return found;
    }

    /** One particle burst sent to the players around; only a person sees it, so it is only recorded. */
    public record Particles(ParticleOptions type, double x, double y, double z, int count) {}

    public final List<Particles> particles = new ArrayList<>();

    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        particles.add(new Particles(particle, x, y, z, count));
        return count;
    }

    /**
     * Sends nothing and always returns true; Minecraft sends to this player only within range,
     * farther when forced, and returns whether it did.
     */
    public <T extends ParticleOptions> boolean sendParticles(ServerPlayer player, T particle, boolean force, boolean always, double x, double y, double z, int count, double dx, double dy, double dz, double speed) { return true; }

    /** A sound reaches the players in range (16 blocks, more when louder) as a sound packet. */
    public void playSound(Entity except, double x, double y, double z, net.minecraft.sounds.SoundEvent sound, net.minecraft.sounds.SoundSource source, float volume, float pitch) {
        double range = volume > 1.0F ? 16.0 * volume : 16.0;
        for (ServerPlayer player : players()) {
            if (player != except && player.distanceToSqr(x, y, z) < range * range)
                player.connection.send(new net.minecraft.network.protocol.game.ClientboundSoundPacket(net.minecraft.core.Holder.direct(sound), source, x, y, z, volume, pitch, 0L));
        }
    }

    @Override
    public void playSound(Entity except, BlockPos pos, net.minecraft.sounds.SoundEvent sound, net.minecraft.sounds.SoundSource source, float volume, float pitch) {
        playSound(except, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }


    /** The nearest start in the tag within the radius (in chunks), by its first piece's centre; null when none. */
    public BlockPos findNearestMapStructure(TagKey<Structure> tag, BlockPos from, int radius, boolean skipKnown) {
        BlockPos best = null;
        double bestDist = Double.MAX_VALUE;
        // Only starts already recorded are searched and skipKnown is ignored; Minecraft also finds
        // structures in chunks not yet generated.
        for (StructureStart start : structures.starts) {
            if (!StructureManager.is(start, tag)) continue;
            BlockPos at = start.getBoundingBox().getCenter();
            double d = Math.pow(at.getX() - from.getX(), 2) + Math.pow(at.getZ() - from.getZ(), 2);
            if (d < bestDist && d <= Math.pow(radius * 16.0, 2)) { best = at; bestDist = d; }
        }
        return best;
    }

    /** One game tick: time, due block ticks, block entity tickers, then entities. */
    public void tick() {
        gameTime++;
        // Always advances; Minecraft holds day time while the daylight-cycle game rule is off.
        dayTime++;
        for (ScheduledTick due : List.copyOf(scheduled)) {
            if (due.due() > gameTime) continue;
            scheduled.remove(due);
            BlockState state = getBlockState(due.pos());
            if (state.is(due.block())) state.tick(this, due.pos(), random);
        }
        // Block entities tick before entities here; Minecraft ticks them after entities.
        for (BlockEntity entity : List.copyOf(blockEntities.values())) {
            if (entity.isRemoved() || !(entity.getBlockState().getBlock() instanceof EntityBlock maker)) continue;
            tickOne(maker.getTicker(this, entity.getBlockState(), entity.getType()), entity);
        }
        for (Entity entity : List.copyOf(entities)) if (!entity.isRemoved()) entity.tick();
        entities.removeIf(Entity::isRemoved);
    }

    @SuppressWarnings("unchecked")
    private static <T extends BlockEntity> void tickOne(BlockEntityTicker<T> ticker, BlockEntity entity) {
        if (ticker != null) ticker.tick(entity.getLevel(), entity.getBlockPos(), entity.getBlockState(), (T) entity);
    }
}
