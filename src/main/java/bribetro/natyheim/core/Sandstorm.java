package bribetro.natyheim.core;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BiomeTags;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BrushableBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

import bribetro.natyheim.Natyheim;

/**
 * The desert's own weather, driven by the game clock: a storm blows for a
 * hundred seconds in every cycle of thirteen hundred. When it ends it settles,
 * turning a few surface blocks near the player into suspicious blocks.
 */
public final class Sandstorm {

	private Sandstorm() {}

	private static final long CYCLE = 20L * 1300;
	private static final long LENGTH = 20L * 100;
	private static final long OFFSET = 20L * 450;

	/** Horizontal reach around the player when settling. */
	private static final int SCATTER = 22;

	public static boolean isBlowing(ServerLevel level) {
		// floorMod keeps the phase non-negative. With OFFSET 9000 and CYCLE 26000, it blows for
		// game times 17000 to 18999 of each cycle.
		return Math.floorMod(level.getGameTime() + OFFSET, CYCLE) < LENGTH;
	}

	/** Whether storms blow in the biome at this position. */
	public static boolean blows(ServerLevel level, BlockPos pos) {
		Holder<Biome> biome = level.getBiome(pos);
		return biome.is(BiomeTags.IS_BADLANDS)
				|| biome.is(Biomes.DESERT)
				|| biome.is(Biomes.SOUL_SAND_VALLEY)
				|| biome.is(Biomes.BASALT_DELTAS);
	}

	public static void tick(ServerLevel level, ServerPlayer player) {
		if (!blows(level, player.blockPosition())) return;
		// Same phase formula as isBlowing, computed here directly.
		long phase = Math.floorMod(level.getGameTime() + OFFSET, CYCLE);
		if (phase >= LENGTH) return;

		// in the Nether the storm carries ash, not sand
		boolean ash = level.dimension().equals(Level.NETHER);
		// Only the storm's first tick announces it, so a player who enters a storm biome mid-storm
		// gets no message.
		if (phase == 0) {
			player.sendOverlayMessage(Component.translatable(ash ? "natyheim.ashfall.begins" : "natyheim.sandstorm.begins"));
			level.playSound(null, player.blockPosition(), SoundEvents.WEATHER_RAIN, SoundSource.WEATHER, 1.1f, ash ? 0.5f : 0.8f);
		}

		blow(level, player, ash);

		// Settling happens once, on tick 1999 of the storm, and only for players standing in a
		// storm biome at that moment.
		if (phase == LENGTH - 1) settle(level, player);
	}

	/** Blowing particles, a periodic gust and a mild slowness, only while the
	 * sky is open above the player, or under the Nether's roof. */
	private static void blow(ServerLevel level, ServerPlayer player, boolean ash) {
		// The sky is tested from the block above the feet. The Nether has no sky to see, so its ash
		// falls wherever the biome storms.
		if (!ash && !level.canSeeSky(player.blockPosition().above())) return;
		ParticleOptions source = ash ? ParticleTypes.ASH
				: new BlockParticleOption(ParticleTypes.FALLING_DUST, Blocks.SAND.defaultBlockState());
		for (int i = 0; i < 10; i++) {
			double dx = (level.getRandom().nextDouble() - 0.5) * 24.0;
			double dy = level.getRandom().nextDouble() * 6.0 - 1.0;
			double dz = (level.getRandom().nextDouble() - 0.5) * 24.0;
			level.sendParticles(player, source, false, false, player.getX() + dx, player.getY() + dy, player.getZ() + dz, 1, 0, 0, 0, 0);
		}
		if (level.getGameTime() % 70 == 0)
			level.playSound(null, player.blockPosition(), SoundEvents.WEATHER_RAIN_ABOVE, SoundSource.WEATHER, 0.35f, ash ? 0.5f : 0.9f);
		// The 60-tick slowness is renewed on each call, so it wears off within three seconds of
		// cover or of the storm ending. It is ambient, with no particles and no icon.
		player.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 60, 0, true, false, false));
	}

	/** The wind moves the dunes: up to three uncovered sand, gravel or soul
	 * sand surface blocks become suspicious blocks with archaeology loot. */
	private static void settle(ServerLevel level, ServerPlayer player) {
		int buried = 0;
		// Up to 40 random columns are sampled, and at most three blocks are changed.
		for (int i = 0; i < 40 && buried < 3; i++) {
			int x = player.blockPosition().getX() + level.getRandom().nextInt(2 * SCATTER) - SCATTER;
			int z = player.blockPosition().getZ() + level.getRandom().nextInt(2 * SCATTER) - SCATTER;
			// WORLD_SURFACE minus one is the topmost non-air block. In the Nether that is the roof,
			// so there the first block down from the player's head is taken instead.
			int y = level.getHeight(Heightmap.Types.WORLD_SURFACE, x, z) - 1;
			if (level.dimension().equals(Level.NETHER)) {
				y = player.blockPosition().getY() + 1;
				while (y > level.getMinY() && level.getBlockState(new BlockPos(x, y, z)).isAir()) y--;
			}
			BlockPos pos = new BlockPos(x, y, z);
			BlockState state = level.getBlockState(pos);
			if (!(state.is(BlockTags.SAND) || state.is(Blocks.GRAVEL) || state.is(Blocks.SOUL_SAND))) continue;
			if (!level.getBlockState(pos.above()).isAir()) continue; // covered
			// Gravel and soul sand, being outside the SAND tag, become suspicious gravel.
			boolean sand = state.is(BlockTags.SAND);
			level.setBlockAndUpdate(pos, (sand ? Blocks.SUSPICIOUS_SAND : Blocks.SUSPICIOUS_GRAVEL).defaultBlockState());
			if (level.getBlockEntity(pos) instanceof BrushableBlockEntity e) {
				Culture culture = Ruins.at(level, pos);
				e.setLootTable(ResourceKey.create(Registries.LOOT_TABLE, Natyheim.id("archaeology/" + (culture == null ? "topsoil" : culture.getSerializedName()))), level.getRandom().nextLong());
			}
			level.sendParticles(ParticleTypes.CLOUD, x + 0.5, y + 1.2, z + 0.5, 6, 0.3, 0.1, 0.3, 0.01);
			buried++;
		}
		if (buried > 0) {
			player.sendOverlayMessage(Component.translatable("natyheim.sandstorm.uncovered"));
			level.playSound(null, player.blockPosition(), SoundEvents.SAND_BREAK, SoundSource.WEATHER, 0.8f, 1.2f);
		}
	}
}
