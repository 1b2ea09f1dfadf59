/*
 * Stops structures in the dry-land tag from generating when the chunk's middle column is wet. In
 * that case it returns the invalid start in place of vanilla's generate. It samples two worldgen
 * heightmaps at one point, compares them with each other and with the generator's sea level, and
 * lets untagged structures through untouched.
 */
package bribetro.natyheim.mixin;

import java.util.function.Predicate;

import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import bribetro.natyheim.core.DryLand;

/**
 * Keep structures tagged as needing dry land out of water: a start whose
 * chunk center is under water or below sea level is not generated at all.
 */
@Mixin(Structure.class)
public abstract class DryLandStructureMixin {
	/**
	 * Head and cancellable: setting a return value skips the rest of generate.
	 */
	@Inject(method = "generate", at = @At("HEAD"), cancellable = true)
	private void natyheim$refuseWater(Holder<Structure> holder, ResourceKey<Level> dimension,
			RegistryAccess registries, ChunkGenerator generator, BiomeSource biomes,
			RandomState randomState, StructureTemplateManager templates, long seed, ChunkPos chunkPos,
			int references, LevelHeightAccessor heights, Predicate<Holder<Biome>> biomeCheck,
			CallbackInfoReturnable<StructureStart> cir) {
		if (!holder.is(DryLand.NEEDS_DRY_LAND)) {
			return;
		}
		int x = chunkPos.getMiddleBlockX();
		int z = chunkPos.getMiddleBlockZ();
		// OCEAN_FLOOR_WG stops at the solid floor, while WORLD_SURFACE_WG stops at any non-air
		// block, water included.
		int floor = generator.getBaseHeight(x, z, Heightmap.Types.OCEAN_FLOOR_WG, heights, randomState);
		int surface = generator.getBaseHeight(x, z, Heightmap.Types.WORLD_SURFACE_WG, heights, randomState);
		// Water above the floor, or a floor below sea level, counts as wet.
		boolean submerged = surface > floor || floor < generator.getSeaLevel();
		// Example with sea level 63: floor 58 and surface 63 is wet (water above the floor); floor
		// 60 and surface 60 is wet (below sea level); floor 70 and surface 70 is dry.
		if (submerged) {
			cir.setReturnValue(StructureStart.INVALID_START);
		}
	}
}
