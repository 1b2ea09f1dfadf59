/*
 * Schedules and plays out rare meteor strikes in the overworld. tick is the per-player entry. Each
 * call first runs resolve. Then, on every twentieth game tick, at night with no rain and with the
 * observer under open sky, it rolls a small chance once the per-dimension cooldown has passed,
 * picks a surface spot near the observer and queues an impact. Pending steps live in the shared
 * QUEUE: resolve draws trails for queued impacts, hands due impacts to land, which queues a
 * cooling step, and later hands that step to cool. LAST holds the game time of each dimension's
 * latest strike.
 */
package bribetro.natyheim.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

import bribetro.natyheim.registry.NatyheimBlocks;

/**
 * A rare overworld meteor: on a clear night a star falls near a player, carves a
 * crater with a star-metal cluster, and after a while the site cools to stone.
 */
public final class Starfall {
    /**
     * Minimum game ticks between strikes in one dimension; 48,000 ticks is two in-game days.
     */
    private static final long COOLDOWN = 48_000L;
    /**
     * Odds per check; with one check every 20 ticks per observer, this is about one success in 667
     * eligible checks.
     */
    private static final float CHANCE = 0.0015F;
    /**
     * Ticks between the announcement and the landing; trail also uses it as the trail's starting
     * height.
     */
    private static final int DESCENT = 90;
    /**
     * Ticks from landing until the cooling step runs.
     */
    private static final int COOLING = 1_800;
    private static final int MIN_RANGE = 48;
    /**
     * Ring around the observer in blocks; pick draws distances from 48 to 109 because nextInt
     * excludes its bound.
     */
    private static final int MAX_RANGE = 110;
    /**
     * Crater radius in blocks, shared by land and cool.
     */
    private static final int CRATER = 4;

    /**
     * Keyed by dimension, though only the overworld ever reaches the write in tick.
     */
    private static final Map<ResourceKey<Level>, Long> LAST = new ConcurrentHashMap<>();

    /**
     * A queued step: impact true means the star lands at at when the level's game time reaches
     * due; false means the site cools then.
     */
    private record Pending(ResourceKey<Level> dimension, BlockPos at, long due, boolean impact) {}
    /**
     * Shared by all levels, so each entry carries its dimension and resolve handles only the given
     * level's entries; iterating must hold the list's lock, as resolve does.
     */
    private static final List<Pending> QUEUE = Collections.synchronizedList(new ArrayList<>());

    private Starfall() {}

    public static void tick(ServerLevel level, ServerPlayer observer) {
        resolve(level);
        // Strike checks happen only once every 20 ticks, while resolve above runs on every call.
        if (level.getGameTime() % 20L != 0L) return;
        if (!level.dimension().equals(Level.OVERWORLD)) return;
        if (level.isBrightOutside() || level.isRaining() || !level.canSeeSky(observer.blockPosition())) return;
        long now = level.getGameTime();
        Long last = LAST.get(level.dimension());
        if (last != null && now - last < COOLDOWN) return;
        // Rolled after the cheaper checks; a failed roll leaves the cooldown untouched.
        if (level.getRandom().nextFloat() >= CHANCE) return;
        BlockPos target = pick(level, observer);
        // No usable spot: return without recording the cooldown, so a later check can try again.
        if (target == null) return;
        LAST.put(level.dimension(), now);
        // The impact lands DESCENT ticks from now; until then resolve draws its trail.
        QUEUE.add(new Pending(level.dimension(), target, now + DESCENT, true));
        for (ServerPlayer p : level.players()) {
            // Each player gets the direction from their own position, so two players can be told
            // different bearings.
            p.sendSystemMessage(Component.translatable("natyheim.starfall.begins",
                    Component.translatable(bearing(p.blockPosition(), target))));
        }
        level.playSound(null, target, SoundEvents.TRIAL_SPAWNER_OMINOUS_ACTIVATE, SoundSource.WEATHER, 4.0F, 1.4F);
    }

    private static BlockPos pick(ServerLevel level, ServerPlayer observer) {
        // Up to eight random tries; returns null if none of them works.
        for (int attempt = 0; attempt < 8; attempt++) {
            double angle = level.getRandom().nextDouble() * Math.PI * 2.0;
            int distance = MIN_RANGE + level.getRandom().nextInt(MAX_RANGE - MIN_RANGE);
            // Polar offset around the observer; for example angle 0 and distance 60 give x + 60
            // with the same z.
            int x = observer.getBlockX() + (int) (Math.cos(angle) * distance);
            int z = observer.getBlockZ() + (int) (Math.sin(angle) * distance);
            // Skips columns whose chunk is not loaded, before any heightmap or block read.
            if (!level.isLoaded(new BlockPos(x, level.getMinY() + 1, z))) continue;
            // WORLD_SURFACE height is the first position above the top non-air block, so the star
            // lands on top of it, leaves included.
            int y = level.getHeight(Heightmap.Types.WORLD_SURFACE, x, z);
            BlockPos at = new BlockPos(x, y, z);
            // Rejects spots whose top block holds any fluid, such as water or a waterlogged block.
            if (!level.getBlockState(at.below()).getFluidState().isEmpty()) continue;
            return at;
        }
        return null;
    }

    /** Draws falling stars in this level and handles impacts and cooling that are due. */
    private static void resolve(ServerLevel level) {
        long now = level.getGameTime();
        List<Pending> due = new ArrayList<>();
        synchronized (QUEUE) {
            // Under the list lock, moves due entries for this level into due; entries for other
            // dimensions or with a future due time stay queued.
            QUEUE.removeIf(p -> {
                if (!p.dimension().equals(level.dimension()) || p.due() > now) return false;
                // A cooling step waits while its crater's chunk is unloaded, so the site still cools.
                if (!p.impact() && !level.isLoaded(p.at())) return false;
                // Due impacts are taken even when unloaded; land checks loading itself.
                due.add(p);
                return true;
            });
            // Only impacts still waiting get a trail, since due ones were removed above.
            for (Pending p : QUEUE) {
                if (!p.impact() || !p.dimension().equals(level.dimension())) continue;
                trail(level, p);
            }
        }
        // Handled after the lock is released; a cooling entry added here is only picked up by a
        // later call.
        for (Pending p : due) {
            if (p.impact()) {
                land(level, p.at());
                // Schedule the cooling step for the same site.
                QUEUE.add(new Pending(p.dimension(), p.at(), now + COOLING, false));
            } else {
                cool(level, p.at());
            }
        }
    }

    /** Flame and smoke above the target, sinking as the impact approaches. */
    private static void trail(ServerLevel level, Pending p) {
        long left = p.due() - level.getGameTime();
        // Works out to left itself: with 45 ticks remaining the flame sits 45 blocks above the
        // target, reaching ground level at impact.
        double height = DESCENT * (left / (double) DESCENT);
        BlockPos at = p.at();
        level.sendParticles(ParticleTypes.FLAME, at.getX() + 0.5, at.getY() + height, at.getZ() + 0.5,
                12, 0.6, 2.0, 0.6, 0.02);
        // Smoke sits three blocks above the flame.
        level.sendParticles(ParticleTypes.LARGE_SMOKE, at.getX() + 0.5, at.getY() + height + 3, at.getZ() + 0.5,
                6, 0.8, 2.0, 0.8, 0.0);
    }

    /** Carves the crater and places the star-metal cluster with magma beneath it. */
    private static void land(ServerLevel level, BlockPos at) {
        // An unloaded site is left untouched, though resolve still queues its cooling step.
        if (!level.isLoaded(at)) return;
        BlockState scorched = Blocks.BLACKSTONE.defaultBlockState();
        var ore = NatyheimBlocks.METAL_BLOCKS.get("star_metal_ore").get();
        BlockState oreState = ore.defaultBlockState();
        // The box spans 4 below to 7 above, but the distance test keeps only the sphere of radius
        // 4.
        for (BlockPos pos : BlockPos.betweenClosed(at.offset(-CRATER, -CRATER, -CRATER),
                at.offset(CRATER, CRATER + 3, CRATER))) {
            double d = Math.sqrt(pos.distSqr(at));
            if (d > CRATER) continue;
            if (pos.getY() > at.getY() - 1) {
                // Clear everything from the impact level upward.
                if (!level.getBlockState(pos).isAir()) {
                    // immutable copies the position, because betweenClosed reuses one mutable
                    // position.
                    level.setBlockAndUpdate(pos.immutable(), Blocks.AIR.defaultBlockState());
                }
            } else if (d > CRATER - 1.6) {
                level.setBlockAndUpdate(pos.immutable(), scorched); // the scorched rim; the floor stays the biome's
            }
        }
        // Star-metal cluster two blocks below the impact point.
        BlockPos floor = at.below(2);
        // The center ore is always placed; each of the 26 neighbours then becomes ore with a 45%
        // chance, about 12 extra on average.
        level.setBlockAndUpdate(floor, oreState);
        for (BlockPos pos : BlockPos.betweenClosed(floor.offset(-1, -1, -1), floor.offset(1, 1, 1))) {
            if (level.getRandom().nextFloat() < 0.45F && !pos.equals(floor)) {
                level.setBlockAndUpdate(pos.immutable(), oreState);
            }
        }
        // Placed after the cluster, so the magma replaces whichever block sits directly under the
        // center ore.
        level.setBlockAndUpdate(at.below(3), Blocks.MAGMA_BLOCK.defaultBlockState());
        level.playSound(null, at, SoundEvents.GENERIC_EXPLODE.value(), SoundSource.WEATHER, 6.0F, 0.5F);
        level.sendParticles(ParticleTypes.EXPLOSION_EMITTER, at.getX() + 0.5, at.getY(), at.getZ() + 0.5,
                4, 2.0, 1.0, 2.0, 0.0);
        // The landing message carries only X and Z as arguments.
        for (ServerPlayer p : level.players()) {
            p.sendSystemMessage(Component.translatable("natyheim.starfall.lands",
                    at.getX(), at.getZ()));
        }
    }

    /** Turns remaining star-metal ore to stone and magma to blackstone. */
    private static void cool(ServerLevel level, BlockPos at) {
        // Skips an unloaded site; resolve normally waits for loading first.
        if (!level.isLoaded(at)) return;
        var ore = NatyheimBlocks.METAL_BLOCKS.get("star_metal_ore").get();
        int cooled = 0;
        // Reaches down to 6 below the impact point, covering the cluster at 1 to 3 below and the
        // magma at 3 below.
        for (BlockPos pos : BlockPos.betweenClosed(at.offset(-CRATER, -CRATER - 2, -CRATER),
                at.offset(CRATER, CRATER, CRATER))) {
            if (level.getBlockState(pos).is(ore)) {
                level.setBlockAndUpdate(pos.immutable(), Blocks.STONE.defaultBlockState());
                cooled++;
            } else if (level.getBlockState(pos).is(Blocks.MAGMA_BLOCK)) {
                level.setBlockAndUpdate(pos.immutable(), Blocks.BLACKSTONE.defaultBlockState());
            }
        }
        // Sound and smoke only if some ore was still there; a fully mined cluster cools silently.
        if (cooled > 0) {
            level.playSound(null, at, SoundEvents.FIRE_EXTINGUISH, SoundSource.WEATHER, 2.0F, 0.6F);
            level.sendParticles(ParticleTypes.LARGE_SMOKE, at.getX() + 0.5, at.getY(), at.getZ() + 0.5,
                    40, 2.5, 1.0, 2.5, 0.02);
        }
    }

    private static String bearing(BlockPos from, BlockPos to) {
        // The angle is measured from +x toward +z, so 0 degrees is east and 90 is south in world
        // coordinates.
        double angle = Math.toDegrees(Math.atan2(to.getZ() - from.getZ(), to.getX() - from.getX()));
        // Shifts into 0 to 360, rounds to the nearest 45-degree sector and wraps 8 back to 0; dx
        // 0, dz -50 gives -90, then 270, sector 6, north.
        int sector = (int) Math.round(((angle + 360.0) % 360.0) / 45.0) % 8;
        return switch (sector) {
            case 0 -> "natyheim.dir.east";
            case 1 -> "natyheim.dir.southeast";
            case 2 -> "natyheim.dir.south";
            case 3 -> "natyheim.dir.southwest";
            case 4 -> "natyheim.dir.west";
            case 5 -> "natyheim.dir.northwest";
            case 6 -> "natyheim.dir.north";
            default -> "natyheim.dir.northeast";
        };
    }
}
