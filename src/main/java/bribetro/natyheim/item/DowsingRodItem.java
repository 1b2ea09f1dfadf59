package bribetro.natyheim.item;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BrushableBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import bribetro.natyheim.compat.Slots;

/**
 * The dowsing rod. Right-click sweeps the surroundings for the
 * nearest artefact block and reports its bearing and distance as
 * overlay text, with a short particle trail pointing towards it.
 */
public class DowsingRodItem extends Item {

	private static final int RANGE = 48;
	private static final int VERTICAL = 24;

	public DowsingRodItem(Properties properties) {
		super(properties);
	}

	@Override
	public InteractionResult use(Level level, Player player, InteractionHand hand) {
		if (!(level instanceof ServerLevel serverLevel)) {
			return InteractionResult.SUCCESS;
		}
		// The sweep grid is 33 x 33 columns by 25 layers, 27,225 probes per use, reaching 48
		// blocks sideways and 24 up and down from the feet.
		BlockPos feet = player.blockPosition();
		BlockPos nearest = null;
		double nearestDistance = Double.MAX_VALUE;
		// Coarse sweep (3-block stride, 2 vertical): a rod is a
		// pointer, not an x-ray - it picks a direction, the player
		// walks the last stretch and brushes.
		for (int dx = -RANGE; dx <= RANGE; dx += 3) {
			for (int dz = -RANGE; dz <= RANGE; dz += 3) {
				for (int dy = -VERTICAL; dy <= VERTICAL; dy += 2) {
					BlockPos probe = feet.offset(dx, dy, dz);
					if (isArtefact(serverLevel, probe)) {
						// Squared 3D distance, height included. The strict < keeps the first of
						// several equally near finds.
						double distance = probe.distSqr(feet);
						if (distance < nearestDistance) {
							nearestDistance = distance;
							nearest = probe.immutable();
						}
					}
				}
			}
		}
		ItemStack stack = player.getItemInHand(hand);
		// A miss costs no durability and only a 20-tick cooldown, against 40 ticks on a find.
		if (nearest == null) {
			player.sendOverlayMessage(Component.translatable("natyheim.dowsing.nothing"));
			level.playSound(null, feet, SoundEvents.WOODEN_BUTTON_CLICK_OFF,
					SoundSource.PLAYERS, 0.8F, 0.7F);
			player.getCooldowns().addCooldown(stack, 20);
			return InteractionResult.PASS;
		}
		// Truncated: a squared distance of 50 reports 7.
		int distance = (int) Math.sqrt(nearestDistance);
		player.sendOverlayMessage(Component.translatable("natyheim.dowsing.found",
				Component.translatable(bearing(feet, nearest)), distance));
		// A short particle trail from the player towards the find.
		Vec3 toward = new Vec3(nearest.getX() - player.getX(), 0, nearest.getZ() - player.getZ()).normalize();
		for (int stage = 1; stage <= 5; stage++) {
			serverLevel.sendParticles(ParticleTypes.COMPOSTER,
					player.getX() + toward.x * stage, player.getY() + 0.9, player.getZ() + toward.z * stage,
					2, 0.05, 0.05, 0.05, 0.0);
		}
		level.playSound(null, feet, SoundEvents.BAMBOO_WOOD_HIT, SoundSource.PLAYERS,
				1.0F, 0.6F + Math.max(0.0F, 1.0F - distance / (float) RANGE) * 0.8F);
		stack.hurtAndBreak(1, player, Slots.of(hand));
		player.getCooldowns().addCooldown(stack, 40);
		return InteractionResult.SUCCESS;
	}

	/**
	 * Suspicious sand and gravel always count; a decorated pot counts
	 * when it has a block entity that is not a brushable one.
	 */
	private static boolean isArtefact(ServerLevel level, BlockPos pos) {
		BlockState state = level.getBlockState(pos);
		if (state.is(Blocks.SUSPICIOUS_SAND) || state.is(Blocks.SUSPICIOUS_GRAVEL)) {
			return true;
		}
		if (!state.is(Blocks.DECORATED_POT)) {
			return false;
		}
		BlockEntity entity = level.getBlockEntity(pos);
		return entity != null && !(entity instanceof BrushableBlockEntity);
	}

	/**
	 * Compass bearing key from one position to another. The angle is
	 * measured from east, with +z as south.
	 */
	private static String bearing(BlockPos from, BlockPos to) {
		double angle = Math.toDegrees(Math.atan2(to.getZ() - from.getZ(), to.getX() - from.getX()));
		// Adding 360 and taking % 360 maps -180..180 into 0..360. A rounded 8 (angles from 337.5°
		// up) wraps to 0, east. For example, dz=-10, dx=0 gives -90°, then 270°, index 6, north.
		int eighth = (int) Math.round((angle + 360.0) % 360.0 / 45.0) % 8;
		return switch (eighth) {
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

	@Override
	public void appendHoverText(ItemStack stack, TooltipContext context,
			TooltipDisplay tooltipDisplay, Consumer<Component> output,
			TooltipFlag flag) {
		output.accept(Component.translatable("natyheim.dowsing.desc").withStyle(ChatFormatting.GRAY));
		output.accept(Component.translatable("natyheim.dowsing.hint")
				.withStyle(ChatFormatting.DARK_GRAY));
	}
}
