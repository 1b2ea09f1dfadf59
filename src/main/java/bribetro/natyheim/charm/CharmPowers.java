package bribetro.natyheim.charm;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;

/**
 * What a charm does just by hanging on the belt: each of seven charms grants
 * effects while its circumstance holds. The effects are short-lived and
 * refreshed while the condition lasts, so they end soon after it stops.
 */
public final class CharmPowers {
	/** The hold-time of each refreshed effect, in ticks. */
	private static final int DURATION = 60;

	/** The charm ids that have a circumstance power. */
	public static final List<String> MASTERS = List.of(
			"barrow_torc", "solar_diadem", "first_stroke_menuki", "marshal_baton",
			"deep_ledger", "forge_seal", "pale_lodestone");

	private CharmPowers() {}

	public static boolean isMaster(String id) {
		// Matches the bare item path, without a namespace.
		return MASTERS.contains(id);
	}

	/** Fires one worn charm's circumstance power, if its condition holds here. */
	public static void apply(Player player, String id) {
		// An id with no case here falls to the default and does nothing.
		switch (id) {
			case "barrow_torc" -> {
				// In the dark: both block and sky light at 4 or below.
				int block = player.level().getBrightness(LightLayer.BLOCK, player.blockPosition());
				int sky = player.level().getBrightness(LightLayer.SKY, player.blockPosition());
				// The larger of the two lights must be 4 or below, so both must be.
				if (Math.max(block, sky) <= 4) {
					grant(player, MobEffects.STRENGTH, 0);
					grant(player, MobEffects.RESISTANCE, 0);
				}
			}
			case "solar_diadem" -> {
				// Under the open sky in daylight: regeneration, and fire is put out.
				if (player.level().isBrightOutside()
						&& player.level().canSeeSky(player.blockPosition())) {
					grant(player, MobEffects.REGENERATION, 0);
					player.clearFire();
				}
			}
			case "first_stroke_menuki" -> {
				// At full health you strike harder.
				if (player.getHealth() >= player.getMaxHealth() - 0.01F) {
					grant(player, MobEffects.STRENGTH, 1);
				}
			}
			case "marshal_baton" -> {
				// Living enemies within 8 blocks: resistance, stronger from 4,
				// fire resistance from 6.
				int nearby = 0;
				// The box grows 8 blocks each way, so this counts within a cube, not a sphere. The
				// wearer is not an Enemy and is never counted.
				for (LivingEntity mob : player.level().getEntitiesOfClass(
						LivingEntity.class, player.getBoundingBox().inflate(8))) {
					if (mob instanceof Enemy && mob.isAlive()) {
						nearby++;
					}
				}
				if (nearby > 0) {
					// One to three enemies give amplifier 0, four or more give amplifier 1.
					grant(player, MobEffects.RESISTANCE, nearby >= 4 ? 1 : 0);
					if (nearby >= 6) {
						grant(player, MobEffects.FIRE_RESISTANCE, 0);
					}
				}
			}
			case "deep_ledger" -> {
				// Below y 48: haste, one level more per 40 blocks down (at most
				// level 2); below y 0 also night vision.
				BlockPos at = player.blockPosition();
				if (at.getY() < 48) {
					// For y 47 this is 1/40 = 0, for y 8 it is 40/40 = 1, and for y -32 it is
					// 80/40 = 2. Deeper still is capped at 2.
					int depth = (48 - at.getY()) / 40;
					grant(player, MobEffects.HASTE, Math.min(2, depth));
					if (at.getY() < 0) {
						grant(player, MobEffects.NIGHT_VISION, 0);
					}
				}
			}
			case "forge_seal" -> {
				// In the Nether or burning: fire resistance and strength, the
				// strength higher and resistance added while burning.
				boolean home = player.level().dimension() == Level.NETHER;
				boolean ablaze = player.isOnFire() || player.isInLava();
				if (home || ablaze) {
					grant(player, MobEffects.FIRE_RESISTANCE, 0);
					// Burning gives strength amplifier 1; the Nether alone gives 0.
					grant(player, MobEffects.STRENGTH, ablaze ? 1 : 0);
				}
				if (ablaze) {
					grant(player, MobEffects.RESISTANCE, 0);
				}
			}
			case "pale_lodestone" -> {
				// High in the air: at least 8 blocks of air below the feet
				// (checked up to 12).
				BlockPos feet = player.blockPosition();
				int below = 0;
				// Counts air from the block just under the feet down, stopping at the first
				// non-air block or at 12.
				while (below < 12 && player.level().getBlockState(feet.below(below + 1)).isAir()) {
					below++;
				}
				if (below >= 8) {
					grant(player, MobEffects.STRENGTH, 1);
					grant(player, MobEffects.SPEED, 0);
				}
			}
			default -> {}
		}
	}

	/** Grants an effect for a short while, refreshed each charms tick. */
	private static void grant(Player player, Holder<MobEffect> effect, int amplifier) {
		// Sixty ticks against a 20-tick refresh: the effect ends within three seconds of the
		// condition failing. It is ambient, with no particles, but its icon shows.
		player.addEffect(new MobEffectInstance(effect, DURATION, amplifier, true, false, true));
	}
}
