package bribetro.natyheim.charm;

import java.util.EnumMap;

import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import bribetro.natyheim.core.Culture;
import bribetro.natyheim.item.CharmItem;

/**
 * Everything a worn charm does to its wearer, in one place.
 *
 * <p>The tick is server-side. The sky charm's flight is checked every tick;
 * once a second each worn charm gets its own worn tick and its circumstance
 * power ({@link CharmPowers}), and two or three charms of one culture make a
 * set that grants a bonus.</p>
 */
public final class CharmEffects {
	/**
	 * Twenty ticks is one second. Worn ticks, powers and set bonuses run only when the player's
	 * tickCount is a multiple of this.
	 */
	private static final int INTERVAL = 20;

	/**
	 * Food exhaustion charged on each tick spent flying, so one second of flight costs 0.1.
	 */
	private static final float FLIGHT_EXHAUSTION = 0.005F;

	private CharmEffects() {}

	public static void tick(Player player) {
		if (player.level().isClientSide()) {
			return;
		}
		CharmInventory charms = CharmHolder.of(player);
		// Flight is checked every tick, before the interval gate, so it is granted or taken away
		// as soon as the sky charm goes on or comes off.
		flight(player, wearsSky(charms));

		if (player.tickCount % INTERVAL != 0) {
			return;
		}

		EnumMap<Culture, Integer> perCulture = new EnumMap<>(Culture.class);
		for (int i = 0; i < charms.getContainerSize(); i++) {
			ItemStack stack = charms.getItem(i);
			// Empty and non-charm stacks are skipped, and so count towards no set.
			if (!(stack.getItem() instanceof CharmItem charm)) {
				continue;
			}
			charm.onWornTick(player, stack);
			// The power is chosen by the registry path alone, without the namespace. Ids with no
			// power fall through to CharmPowers' default case.
			CharmPowers.apply(player, BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath());
			// A charm with no culture still gets its worn tick and power but belongs to no set.
			if (charm.culture() != null) {
				perCulture.merge(charm.culture(), 1, Integer::sum);
			}
		}

		perCulture.forEach((culture, count) -> {
			// Two charms give the primary effect at amplifier 0. Three or more raise it to
			// amplifier 1 and add the secondary. A fourth adds nothing more.
			if (count >= 2) {
				applySetBonus(player, culture, count >= 3);
			}
		});
	}

	/** True if this inventory wears a charm that grants flight. */
	private static boolean wearsSky(CharmInventory charms) {
		for (int i = 0; i < charms.getContainerSize(); i++) {
			if (charms.getItem(i).getItem() instanceof CharmItem charm && charm.grantsFlight()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Grants or takes away flight each tick depending on whether the sky
	 * charm is worn; creative and spectator players are left alone. Flying
	 * costs a little food and leaves a trail of particles.
	 */
	private static void flight(Player player, boolean worn) {
		if (player.isCreative() || player.isSpectator()) {
			return;
		}
		Abilities abilities = player.getAbilities();
		if (!worn) {
			// Abilities are only written and synced on a change, not every tick.
			if (abilities.mayfly) {
				abilities.mayfly = false;
				abilities.flying = false;
				player.onUpdateAbilities();
			}
			return;
		}

		// The chime plays once, when flight is first granted, not on every tick.
		if (!abilities.mayfly) {
			abilities.mayfly = true;
			player.onUpdateAbilities();
			player.level().playSound(null, player.blockPosition(),
					SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS, 0.6F, 1.6F);
		}
		if (!abilities.flying) {
			return;
		}

		player.causeFoodExhaustion(FLIGHT_EXHAUSTION);
		// Particles are sent on every third tick only.
		if (player.tickCount % 3 == 0 && player.level() instanceof ServerLevel level) {
			Vec3 back = player.getLookAngle().scale(-0.6D);
			level.sendParticles(ParticleTypes.END_ROD,
					player.getX() + back.x, player.getY() + 0.7D, player.getZ() + back.z,
					2, 0.12D, 0.08D, 0.12D, 0.004D);
		}
	}

	/**
	 * The culture set bonus: two charms of a culture grant its primary
	 * effect, three raise it a level and add a second effect.
	 */
	private static void applySetBonus(Player player, Culture culture, boolean deep) {
		// This switch has no default, so it must cover every Culture. A new culture needs a case
		// here and in the secondary switch.
		Holder<MobEffect> primary = switch (culture) {
			case NORSE -> MobEffects.HEALTH_BOOST;
			case EGYPT -> MobEffects.REGENERATION;
			case SAMURAI -> MobEffects.HASTE;
			case NAPOLEON -> MobEffects.RESISTANCE;
			case MESOPOTAMIA -> MobEffects.LUCK;
			case ASHKAR -> MobEffects.FIRE_RESISTANCE;
			case VAEL -> MobEffects.NIGHT_VISION;
		};
		attune(player, primary, deep ? 1 : 0);
		if (!deep) {
			return;
		}
		Holder<MobEffect> secondary = switch (culture) {
			case NORSE -> MobEffects.RESISTANCE;
			case EGYPT -> MobEffects.FIRE_RESISTANCE;
			case SAMURAI -> MobEffects.SPEED;
			case NAPOLEON -> MobEffects.STRENGTH;
			case MESOPOTAMIA -> MobEffects.HASTE;
			case ASHKAR -> MobEffects.STRENGTH;
			case VAEL -> MobEffects.JUMP_BOOST;
		};
		attune(player, secondary, 0);
	}

	private static void attune(Player player, Holder<MobEffect> effect, int amplifier) {
		// One hundred ticks outlasts the 20-tick refresh, so the bonus never lapses while the set
		// is worn. It is ambient, with no particles and no icon.
		player.addEffect(new MobEffectInstance(effect, 100, amplifier, true, false, false));
	}
}
