// Stand-in for Minecraft's Level: keeps block states, block entities, entities, time, rain, biome and a seeded random in memory.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;

public abstract class Level implements LevelReader {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_nether"));
    private final ResourceKey<Level> dimension;
    private final Map<Long, BlockState> blocks = new HashMap<>();
    protected final Map<Long, BlockEntity> blockEntities = new LinkedHashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    protected final List<ScheduledTick> scheduled = new ArrayList<>();
    protected final net.minecraft.world.damagesource.DamageSources damageSources = new net.minecraft.world.damagesource.DamageSources();
    protected final RandomSource random;
    protected final long seed;
    /** Ticks run so far; public so a run can start a level at a given time. */
    public long gameTime;
    protected long dayTime;
    public boolean raining;
    /** The biome every position answers with. */
    public ResourceKey<Biome> biome = Biomes.PLAINS;

    protected record ScheduledTick(BlockPos pos, Block block, long due) {}

    protected Level(ResourceKey<Level> dimension) { this(dimension, 0L); }

    protected Level(ResourceKey<Level> dimension, long seed) {
        this.dimension = dimension;
        this.seed = seed;
        this.random = RandomSource.create(seed);
    }

    public ResourceKey<Level> dimension() { return dimension; }

    public abstract boolean isClientSide();

    public long getSeed() { return seed; }

    public RandomSource getRandom() { return random; }

    /**
     * Fixed for every dimension here; in Minecraft the dimension type sets the range, the Nether's
     * being 0 to 255.
     */
    public int getMinY() { return -64; }

    public int getMaxY() { return 319; }

    public long getGameTime() { return gameTime; }

    /** The overworld clock: the day time that sun and moon follow. */
    public long getOverworldClockTime() { return dayTime; }

    public boolean isBrightOutside() { return Math.floorMod(getOverworldClockTime(), 24000L) < 12000; }

    public boolean isRaining() { return raining; }

    public boolean isRainingAt(BlockPos pos) { return raining && canSeeSky(pos); }

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos.asLong(), Blocks.AIR.defaultBlockState());
    }

    public FluidState getFluidState(BlockPos pos) { return getBlockState(pos).getFluidState(); }

    public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos.asLong()); }

    /**
     * Only the height is checked; Minecraft also needs the chunk at the position to be loaded.
     */
    public boolean isLoaded(BlockPos pos) { return pos.getY() >= getMinY() && pos.getY() <= getMaxY(); }

    /** Sets the state; a changed block drops its old block entity and makes the new block's one (EntityBlock). */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // Flags are ignored, so no shape or neighbour updates go out, unlike Minecraft.
        BlockState old = getBlockState(pos);
        if (old == state) return false;
        long key = pos.asLong();
        boolean blockChanged = old.getBlock() != state.getBlock();
        BlockEntity oldEntity = blockEntities.get(key);
        if (oldEntity != null && blockChanged) {
            oldEntity.preRemoveSideEffects(pos, old);
            oldEntity.setRemoved();
            blockEntities.remove(key);
        }
        if (state.isAir()) blocks.remove(key);
        else blocks.put(key, state);
        if (blockChanged && this instanceof net.minecraft.server.level.ServerLevel server) old.affectNeighborsAfterRemoval(server, pos, false);
        BlockEntity current = blockEntities.get(key);
        if (current != null) current.setBlockState(state);
        else if (state.getBlock() instanceof EntityBlock maker) {
            BlockEntity made = maker.newBlockEntity(pos, state);
            if (made != null) setBlockEntity(made);
        }
        if (!isClientSide()) state.onPlace(this, pos, old, false);
        return true;
    }

    public void scheduleTick(BlockPos pos, Block block, int delay) { scheduled.add(new ScheduledTick(pos, block, gameTime + delay)); }

    public net.minecraft.world.damagesource.DamageSources damageSources() { return damageSources; }

    public void setBlockEntity(BlockEntity entity) {
        entity.setLevel(this);
        BlockEntity old = blockEntities.put(entity.getBlockPos().asLong(), entity);
        if (old != null && old != entity) old.setRemoved();
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return setBlock(pos, state, Block.UPDATE_ALL); }

    /**
     * Always leaves air and ignores moving; Minecraft sets the block of the fluid there instead,
     * so a waterlogged block leaves water.
     */
    public boolean removeBlock(BlockPos pos, boolean moving) { return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL); }

    /** Removes the block; with drop, its item is dropped where it stood. */
    public boolean destroyBlock(BlockPos pos, boolean drop) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        // The drop is the block's own item, where Minecraft rolls the block's loot table.
        if (drop && state.getBlock().asItem() != null)
            net.minecraft.world.Containers.dropItemStack(this, pos.getX(), pos.getY(), pos.getZ(), new net.minecraft.world.item.ItemStack(state.getBlock()));
        return removeBlock(pos, false);
    }

    /** Client-only redraw request; nothing to keep. */
    public void sendBlockUpdated(BlockPos pos, BlockState old, BlockState now, int flags) {}

    /**
     * Does nothing here; Minecraft tells nearby comparators to update.
     */
    public void updateNeighbourForOutputSignal(BlockPos pos, Block block) {}

    /** One above the highest non-air block of the column, or the bottom of the level. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        for (int y = getMaxY(); y >= getMinY(); y--) {
            BlockState state = getBlockState(new BlockPos(x, y, z));
            if (type.isOpaque().test(state)) return y + 1;
        }
        return getMinY();
    }

    /**
     * Any non-air block above counts as cover here, glass included, while Minecraft goes by sky
     * light.
     */
    public boolean canSeeSky(BlockPos pos) {
        for (int y = pos.getY() + 1; y <= getMaxY(); y++) {
            if (!getBlockState(new BlockPos(pos.getX(), y, pos.getZ())).isAir()) return false;
        }
        return true;
    }

    /** Sky light 15 under open sky by day, block light from the light level of the blocks around. */
    public int getBrightness(LightLayer layer, BlockPos pos) {
        // Night gives 4 here, yet Minecraft's stored sky light stays 15; block light here passes
        // through solid blocks.
        if (layer == LightLayer.SKY) return canSeeSky(pos) ? (isBrightOutside() ? 15 : 4) : 0;
        int light = 0;
        for (int dx = -15; dx <= 15; dx++) for (int dy = -15; dy <= 15; dy++) for (int dz = -15; dz <= 15; dz++) {
            int d = Math.abs(dx) + Math.abs(dy) + Math.abs(dz);
            if (d > 15) continue;
            BlockState state = blocks.get(pos.offset(dx, dy, dz).asLong());
            if (state != null) light = Math.max(light, state.getLightEmission() - d);
        }
        return light;
    }

    public Holder<Biome> getBiome(BlockPos pos) { return Biomes.holder(biome); }

    // Sounds only reach a person's ears; nothing to keep.
    public void playSound(Entity except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {}

    public List<Entity> entities() { return entities; }

    /**
     * Always true; Minecraft returns false when it already holds an entity with that UUID.
     */
    public boolean addFreshEntity(Entity entity) {
        if (!entities.contains(entity)) entities.add(entity);
        return true;
    }

    public List<? extends Player> players() {
        List<Player> players = new ArrayList<>();
        for (Entity entity : entities) if (entity instanceof Player player && !player.isRemoved()) players.add(player);
        return players;
    }

    public Entity getEntity(UUID id) {
        for (Entity entity : entities) if (entity.getUUID().equals(id) && !entity.isRemoved()) return entity;
        return null;
    }

    public Player getPlayerByUUID(UUID id) { return getEntity(id) instanceof Player player ? player : null; }

    public Player getNearestPlayer(double x, double y, double z, double range, boolean creativeToo) {
        Player best = null;
        double bestDist = range < 0 ? Double.MAX_VALUE : range * range;
        for (Player player : players()) {
            if (!creativeToo && (player.isCreative() || player.isSpectator())) continue;
            double d = player.distanceToSqr(x, y, z);
            if (d < bestDist) { best = player; bestDist = d; }
        }
        return best;
    }

    public Player getNearestPlayer(Entity from, double range) { return getNearestPlayer(from.getX(), from.getY(), from.getZ(), range, false); }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : List.copyOf(entities)) {
            if (!entity.isRemoved() && type.isInstance(entity) && box.intersects(entity.getBoundingBox()) && filter.test(type.cast(entity))) found.add(type.cast(entity));
        }
        return found;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) { return getEntitiesOfClass(type, box, e -> true); }

    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        return getEntitiesOfClass(Entity.class, box, e -> e != except && filter.test(e));
    }

}
