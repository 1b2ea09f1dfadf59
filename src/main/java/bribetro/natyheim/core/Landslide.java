package bribetro.natyheim.core;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BrushableBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

import bribetro.natyheim.Natyheim;

/**
 * Rain-soaked ground gives way: now and then, while it rains on the player, a
 * sloping hillside nearby slips and leaves suspicious blocks in the open, with
 * the archaeology of the place in them.
 */
public final class Landslide {

	private Landslide() {}

	private static final int POLL = 400;
	private static final int SLOPE = 4;
	private static final float CHANCE = 0.1f;
	private static final int RANGE = 28;

	public static void tick(ServerLevel level, ServerPlayer player) {
		// Polls on game time, so every player is checked on the same tick: once every 400 ticks
		// (20 seconds), and then only one time in ten.
		if (level.getGameTime() % POLL != 0) return;
		// Rain must be falling in the world and also on the player's own column, which rules out
		// dry biomes and roofs.
		if (!level.isRaining() || !level.isRainingAt(player.blockPosition())) return;
		if (level.getRandom().nextFloat() >= CHANCE) return;
		slip(level, player);
	}

	private static void slip(ServerLevel level, ServerPlayer player) {
		// find a genuinely sloping hillside near the player: ground that falls
		// away from the spot where the block wants to be
		for (int attempt = 0; attempt < 40; attempt++) {
			// nextInt(2 * RANGE) - RANGE gives offsets from -28 to 27.
			int x = player.blockPosition().getX() + level.getRandom().nextInt(2 * RANGE) - RANGE;
			int z = player.blockPosition().getZ() + level.getRandom().nextInt(2 * RANGE) - RANGE;
			// WORLD_SURFACE is one above the topmost non-air block, so the hillside block itself
			// is at y - 1.
			int y = level.getHeight(Heightmap.Types.WORLD_SURFACE, x, z);
			int ex = level.getHeight(Heightmap.Types.WORLD_SURFACE, x + SLOPE, z);
			int ez = level.getHeight(Heightmap.Types.WORLD_SURFACE, x, z + SLOPE);
			// A sample four blocks away must differ by at least SLOPE. For example, y = 70 and ex
			// = 65 gives dx = 1, while ex = 75 gives dx = -1.
			int dx = (y - ex >= SLOPE) ? 1 : ((ex - y >= SLOPE) ? -1 : 0);
			int dz = (y - ez >= SLOPE) ? 1 : ((ez - y >= SLOPE) ? -1 : 0);
			if (dx != 0 || dz != 0) {
				// The first spot that places a block ends the search. If all 40 samples fail, no
				// slide happens.
				if (expose(level, player, new BlockPos(x, y - 1, z), dx, dz)) return;
			}
		}
	}

	/** Turns up to three soft blocks down the slope into suspicious blocks,
	 * each with the archaeology loot of the ruin it lies in (or topsoil). */
	private static boolean expose(ServerLevel level, ServerPlayer player, BlockPos top, int dx, int dz) {
		int placed = 0;
		for (int step = 0; step < 5 && placed < 3; step++) {
			// Each step goes one block across and one block down, following the face of the slope.
			BlockPos at = top.offset(dx * step, -step, dz * step);
			BlockState state = level.getBlockState(at);
			// Blocks with a block entity are never replaced, and air is skipped.
			if (state.hasBlockEntity() || state.isAir()) continue;
			boolean soft = state.is(Blocks.DIRT) || state.is(Blocks.COARSE_DIRT) || state.is(Blocks.GRASS_BLOCK) || state.is(Blocks.PODZOL) || state.is(Blocks.GRAVEL) || state.is(BlockTags.SAND) || state.is(Blocks.CLAY) || state.is(Blocks.MUD);
			if (!soft) continue;
			boolean sandy = state.is(BlockTags.SAND);
			// Any soft block outside the SAND tag becomes suspicious gravel.
			level.setBlockAndUpdate(at, (sandy ? Blocks.SUSPICIOUS_SAND : Blocks.SUSPICIOUS_GRAVEL).defaultBlockState());
			if (level.getBlockEntity(at) instanceof BrushableBlockEntity e) {
				Culture culture = Ruins.at(level, at);
				e.setLootTable(ResourceKey.create(Registries.LOOT_TABLE, Natyheim.id(
						"archaeology/" + (culture == null ? "topsoil" : culture.getSerializedName()))),
						level.getRandom().nextLong());
			}
			placed++;
		}
		// With nothing placed there are no effects, and false lets slip try another spot.
		if (placed == 0) return false;
		level.sendParticles(new BlockParticleOption(ParticleTypes.FALLING_DUST, Blocks.GRAVEL.defaultBlockState()),
				top.getX() + 0.5, top.getY() + 1, top.getZ() + 0.5, 30, 1.2, 0.6, 1.2, 0.02);
		level.playSound(null, top, SoundEvents.GRAVEL_BREAK, SoundSource.WEATHER, 1.0f, 0.7f);
		player.sendSystemMessage(Component.translatable("natyheim.landslide", top.getX(), top.getY(), top.getZ())
				.withStyle(ChatFormatting.GRAY));
		return true;
	}
}
