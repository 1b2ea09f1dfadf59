package bribetro.natyheim.core;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

import bribetro.natyheim.Natyheim;
import bribetro.natyheim.entity.CultureTraderEntity;
import bribetro.natyheim.entity.FenceEntity;
import bribetro.natyheim.registry.NatyheimEntities;

/**
 * The caravan camp. It does not sit at a fixed coordinate. Each six-day "leg" the camp pitches
 * at a deterministic point in its wandering. The route is seeded by the world, and shared by
 * every player.
 */
public final class Caravan {
    /** Days a caravan stays before moving on. */
    private static final long LEG_DAYS = 6;
    /**
     * Ticks in one in-game day.
     */
    private static final long DAY = 24000L;
    /** Distance walked per leg. */
    private static final int STRIDE = 420;
    private static final int ARRIVE_RANGE = 64;
    /**
     * 600 ticks, which is 30 seconds.
     */
    private static final int POLL = 20 * 30;

    private Caravan() {}

    /** Which leg the caravan is currently on. */
    public static long leg(Level level) {
        // One leg lasts 144,000 ticks. For example, clock time 312,000 falls in leg 2.
        return level.getOverworldClockTime() / (DAY * LEG_DAYS);
    }

    /**
     * Where the camp stands during a given leg. The walk is derived from the world seed, so it
     * is the same for every player and reproducible.
     */
    public static BlockPos campOf(ServerLevel level, long leg) {
        // The seed is mixed with a fixed constant so this walk draws its own sequence from the
        // world seed.
        RandomSource heading = RandomSource.create(level.getSeed() ^ 0x6361726176616e4cL);
        double x = 0, z = 0;
        // The first draw sets the starting heading, and each leg after that uses exactly one draw.
        // Changing the number or order of draws moves every camp.
        double angle = heading.nextDouble() * Math.PI * 2;
        // The walk is replayed from the origin on every call, so the cost grows with the leg
        // number. Even leg 0 is one full stride from the origin.
        for (long l = 0; l <= leg; l++) {
            // Wander, but keep a rough heading so the caravan trends somewhere instead of going around in a circle.
            angle += (heading.nextDouble() - 0.5) * 1.1;
            x += Math.cos(angle) * STRIDE;
            z += Math.sin(angle) * STRIDE;
        }
        int bx = (int) Math.round(x);
        int bz = (int) Math.round(z);
        int y = level.getHeight(Heightmap.Types.WORLD_SURFACE, bx, bz);
        return new BlockPos(bx, y, bz);
    }

    public static void tick(ServerLevel level, ServerPlayer player) {
        if (level.getGameTime() % POLL != 0) return;
        if (!level.dimension().equals(Level.OVERWORLD)) return;

        BlockPos camp = campOf(level, leg(level));
        // The camp is pitched only while a player is within 64 blocks of it.
        if (!player.blockPosition().closerThan(camp, ARRIVE_RANGE)) return;
        pitch(level, camp, player);
    }

    private static void pitch(ServerLevel level, BlockPos camp, ServerPlayer player) {
        // Placing a template into an unloaded area is skipped. A later poll tries again.
        if (!level.isLoaded(camp)) return;
        BlockPos hearth = camp.above();
        // The campfire marks a camp that is already pitched, so polls don't place the camp twice.
        // Once pitched, the campfire tops the column, so the camp's surface is read just above it.
        // If the campfire is removed, the whole camp is pitched again.
        if (level.getBlockState(camp.below()).is(Blocks.CAMPFIRE)) return;

        StructureTemplate tent = level.getStructureManager()
                .get(Natyheim.id("world/caravan_camp")).orElse(null);
        if (tent == null) return;

        // The template is centred on the camp point and sunk one block so its floor meets the
        // surface.
        BlockPos origin = camp.offset(-tent.getSize().getX() / 2, -1, -tent.getSize().getZ() / 2);
        StructurePlaceSettings settings = new StructurePlaceSettings().setIgnoreEntities(false).setKnownShape(true);
        tent.placeInWorld(level, origin, origin, settings, level.getRandom(), Block.UPDATE_CLIENTS);
        level.setBlockAndUpdate(hearth, Blocks.CAMPFIRE.defaultBlockState());

        // The trader's culture cycles with the leg.
        Culture carrying = Culture.ALL.get(Math.floorMod(leg(level), Culture.ALL.size()));
        CultureTraderEntity dealer = NatyheimEntities.CULTURE_TRADER.get().create(level, EntitySpawnReason.STRUCTURE);
        if (dealer != null) {
            place(level, dealer, hearth.offset(2, 0, 0));
            dealer.setCulture(carrying);
        }
        FenceEntity fence = NatyheimEntities.FENCE.get().create(level, EntitySpawnReason.STRUCTURE);
        if (fence != null) place(level, fence, hearth.offset(-2, 0, 1));

        level.playSound(null, camp, SoundEvents.CAMEL_AMBIENT, SoundSource.NEUTRAL, 1.0F, 1.0F);
        player.sendSystemMessage(Component.translatable("natyheim.caravan.found").withStyle(ChatFormatting.GOLD));
    }

    private static void place(ServerLevel level, Mob mob, BlockPos pos) {
        int y = level.getHeight(Heightmap.Types.WORLD_SURFACE, pos.getX(), pos.getZ());
        // The mob spawns at the surface height at its own column, so it stands on top of the
        // placed structure.
        mob.snapTo(pos.getX() + 0.5, y, pos.getZ() + 0.5, level.getRandom().nextFloat() * 360f, 0f);
        mob.finalizeSpawn(level, level.getCurrentDifficultyAt(pos), EntitySpawnReason.STRUCTURE, null);
        level.addFreshEntity(mob);
    }

}
