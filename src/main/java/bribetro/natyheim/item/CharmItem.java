package bribetro.natyheim.item;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

import bribetro.natyheim.core.Culture;

/**
 * A worn charm: every {@link #onWornTick} it refreshes its granted
 * effects for a short duration and strips its cleansed effects.
 */
public class CharmItem extends Item {

	/**
	 * Duration of each granted effect in ticks (5s); refreshed every
	 * {@link #onWornTick} while the charm stays worn.
	 */
	private static final int EFFECT_DURATION = 100;

	private final Culture culture;
	private final String descriptionKey;
	private final List<Holder<MobEffect>> granted;
	private final List<Holder<MobEffect>> cleansed;
	private final int amplifier;
	private final boolean flight;

	public CharmItem(
			Culture culture,
			String descriptionKey,
			List<Holder<MobEffect>> granted,
			List<Holder<MobEffect>> cleansed,
			int amplifier,
			boolean flight,
			Properties properties
	) {
		super(properties);
		this.culture = culture;
		this.descriptionKey = descriptionKey;
		// List.copyOf keeps later changes to the caller's lists from reaching the charm, and
		// throws on a null list or element.
		this.granted = List.copyOf(granted);
		this.cleansed = List.copyOf(cleansed);
		this.amplifier = amplifier;
		this.flight = flight;
	}

	/**
	 * Whether this charm grants flight while worn.
	 */
	public boolean grantsFlight() {
		return flight;
	}

	/**
	 * The charm's city, or null for the sky charm.
	 */
	public Culture culture() {
		return culture;
	}

	public void onWornTick(Player player, ItemStack stack) {
		for (Holder<MobEffect> effect : granted) {
			// Ambient, with particles and icon hidden. Each call sets a fresh 100-tick duration,
			// so granted effects outlast the last worn tick by up to 5s.
			player.addEffect(new MobEffectInstance(
					effect, EFFECT_DURATION, amplifier, true, false, false));
		}
		// Cleansing is not a duration to refresh - strip each tick.
		for (Holder<MobEffect> effect : cleansed) {
			if (player.hasEffect(effect)) {
				player.removeEffect(effect);
			}
		}
	}

	@Override
	public void appendHoverText(ItemStack stack, TooltipContext context,
			TooltipDisplay tooltipDisplay, Consumer<Component> output,
			TooltipFlag flag) {
		// A null culture marks the sky charm, which uses a fixed colour in place of a city's
		// accent.
		output.accept(culture == null
				? Component.translatable("natyheim.charm.origin.sky")
						.withStyle(style -> style.withColor(0xB6D4F0))
				: Component.translatable(culture.translationKey())
						.withStyle(style -> style.withColor(culture.accentColor())));
		output.accept(Component.translatable(descriptionKey).withStyle(ChatFormatting.GRAY));
		output.accept(Component.translatable("natyheim.tooltip.charm.slot")
				.withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
	}
}
