/*
 * Hands every mob, whatever its spawn reason or difficulty, to the challenge scaling once its
 * spawn setup is finished.
 */
package bribetro.natyheim.mixin;

import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.level.ServerLevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import bribetro.natyheim.core.ChallengeScaling;

/** Applies challenge scaling to every mob once its spawn is finalized. */
@Mixin(Mob.class)
public abstract class MobSpawnMixin {
	/**
	 * The return injection runs after vanilla's equipment and attribute setup, and leaves the
	 * returned group data unchanged.
	 */
	@Inject(method = "finalizeSpawn", at = @At("RETURN"))
	private void natyheim$scaleChallenge(ServerLevelAccessor level, DifficultyInstance difficulty,
			EntitySpawnReason reason, SpawnGroupData groupData,
			CallbackInfoReturnable<SpawnGroupData> cir) {
		// getLevel resolves the accessor to the ServerLevel that the scaling needs.
		ChallengeScaling.apply(
				(Mob) (Object) this, level.getLevel());
	}
}
