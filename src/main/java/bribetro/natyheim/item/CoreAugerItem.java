/*
 * Reports, on a server-side click on a block, the stratum key at that spot and the shallowest
 * depth at which suspicious sand or gravel lies in a 5 by 5 column reaching 20 blocks down. useOn
 * calls boreDepth, which only reads block states, then picks an empty or hit message, sound and
 * particles from its -1 or depth result. Every server use with a player costs one durability and
 * sets a 30 tick cooldown, whether anything was found or not.
 */
package bribetro.natyheim.item;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import bribetro.natyheim.compat.Slots;
import bribetro.natyheim.dig.Excavation;

/**
 * The Core Auger. Using it on a block reports the stratum at the
 * clicked spot and the depth of the nearest suspicious sand or gravel
 * beneath it, if any.
 */
public class CoreAugerItem extends Item {

	/** How many blocks below the clicked block the bore reaches. */
	private static final int DEPTH = 20;
	/** Horizontal radius of the bored patch. */
	private static final int SPREAD = 2;

	public CoreAugerItem(Properties properties) {
		super(properties);
	}

	@Override
	public InteractionResult useOn(UseOnContext context) {
		// The client returns SUCCESS without scanning; only the server level reads blocks and
		// sends messages.
		if (!(context.getLevel() instanceof ServerLevel level)) {
			return InteractionResult.SUCCESS;
		}
		Player player = context.getPlayer();
		// With no player there is no one to message, so PASS skips both durability and cooldown.
		if (player == null) {
			return InteractionResult.PASS;
		}
		BlockPos origin = context.getClickedPos();
		ItemStack stack = context.getItemInHand();

		int hitDepth = boreDepth(level, origin);
		String stratum = Excavation.layerKeyAt(level, origin);
		Component layer = Component
				.translatable("natyheim.dig.stratum.%s".formatted(stratum))
				.withStyle(ChatFormatting.GOLD);
		// -1 from boreDepth means nothing suspicious within the bore.
		if (hitDepth < 0) {
			player.sendOverlayMessage(
					Component.translatable("natyheim.auger.empty", layer));
			level.playSound(null, origin, SoundEvents.GRAVEL_HIT,
					SoundSource.PLAYERS, 0.9F, 0.8F);
		} else {
			player.sendOverlayMessage(
					Component.translatable("natyheim.auger.hit", layer, hitDepth));
			// Pitch falls 0.04 per block of depth: depth 0 gives 1.6, depth 20 gives 0.8.
			level.playSound(null, origin, SoundEvents.AMETHYST_BLOCK_RESONATE,
					SoundSource.PLAYERS, 0.7F, 1.6F - hitDepth * 0.04F);
			// One puff per stage, capped at seven: depth 3 draws stages 0 to 3, rising to 1.75
			// above the block.
			for (int stage = 0; stage <= Math.min(hitDepth, 6); stage++) {
				level.sendParticles(ParticleTypes.COMPOSTER,
						origin.getX() + 0.5, origin.getY() + 1.0 + stage * 0.25,
						origin.getZ() + 0.5, 2, 0.12, 0.05, 0.12, 0.0);
			}
		}
		level.sendParticles(ParticleTypes.CRIT, origin.getX() + 0.5,
				origin.getY() + 1.05, origin.getZ() + 0.5, 6, 0.2, 0.05, 0.2, 0.01);
		stack.hurtAndBreak(1, player, Slots.of(context.getHand()));
		player.getCooldowns().addCooldown(stack, 30);
		return InteractionResult.SUCCESS;
	}

	/**
	 * Depth of the shallowest suspicious block anywhere under the
	 * clicked patch, or -1. Read-only.
	 */
	private static int boreDepth(ServerLevel level, BlockPos origin) {
		BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
		// Depth is the outer loop, so the first match is the shallowest; depth 0 is the clicked
		// block's own layer, and at most 21 layers of 25 blocks are checked.
		for (int depth = 0; depth <= DEPTH; depth++) {
			for (int dx = -SPREAD; dx <= SPREAD; dx++) {
				for (int dz = -SPREAD; dz <= SPREAD; dz++) {
					cursor.set(origin.getX() + dx, origin.getY() - depth, origin.getZ() + dz);
					BlockState state = level.getBlockState(cursor);
					if (state.is(Blocks.SUSPICIOUS_SAND) || state.is(Blocks.SUSPICIOUS_GRAVEL)) {
						return depth;
					}
				}
			}
		}
		return -1;
	}

	@Override
	public void appendHoverText(ItemStack stack, TooltipContext context,
			TooltipDisplay tooltipDisplay, Consumer<Component> output,
			TooltipFlag flag) {
		output.accept(Component.translatable("natyheim.auger.desc").withStyle(ChatFormatting.GRAY));
		output.accept(Component.translatable("natyheim.auger.hint").withStyle(ChatFormatting.DARK_GRAY));
	}
}
