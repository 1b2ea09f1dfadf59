package bribetro.natyheim.mixin;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.level.block.BrushableBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import bribetro.natyheim.dig.Curses;

/**
 * The grave is disturbed the moment a player breaks it — not when the
 * find is completed.
 */
@Mixin(ServerPlayerGameMode.class)
public abstract class GraveMixin {
	@Shadow
	protected ServerPlayer player;
	@Shadow
	protected ServerLevel level;

	/** Only brushable blocks broken by non-creative players count, so
	 *  ordinary building is untouched. */
	@Inject(method = "destroyBlock", at = @At("HEAD"))
	private void natyheim$graveRobbed(BlockPos pos, CallbackInfoReturnable<Boolean> cir) {
		// Creative players, or an unset player or level, never disturb a grave.
		if (this.player == null || this.level == null || this.player.isCreative()) {
			return;
		}
		// Read at HEAD, before vanilla removes the block, so the state is still the brushable one.
		BlockState state = this.level.getBlockState(pos);
		if (!(state.getBlock() instanceof BrushableBlock)) {
			return;
		}
		// Runs before vanilla decides the break, so it fires even when destroyBlock then returns
		// false.
		Curses.disturbed(this.level, this.player, pos);
	}
}
