package bribetro.natyheim.item;

import java.util.function.Consumer;
import java.util.function.UnaryOperator;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;

import bribetro.natyheim.core.Culture;
import bribetro.natyheim.registry.NatyheimComponents;
import bribetro.natyheim.survey.Alignment;
import bribetro.natyheim.survey.Survey;

/**
 * The Cargo Manifest, bound to one city. Using it reports the rough
 * bearing and a graded range to that city's nearest alignment stone -
 * a single direction, never coordinates.
 *
 * <p>The bound city is read off the {@link
 * NatyheimComponents#ORIGIN} component by
 * {@link #destination}.
 */
public class CargoManifestItem extends Item {

	/**
	 * Order runs clockwise from north in 45° steps. compassIndex returns indices into this array,
	 * so reordering it changes every reported bearing. Each name completes a "natyheim.compass."
	 * key.
	 */
	private static final String[] COMPASS = {
			"north", "northeast", "east", "southeast",
			"south", "southwest", "west", "northwest"
	};

	public CargoManifestItem(Properties properties) {
		super(properties);
	}

	/**
	 * The one city this manifest is bound to, or {@code null} if
	 * the stack was never stamped with one - read off the {@link
	 * NatyheimComponents#ORIGIN}
	 * component.
	 */
	public static Culture destination(ItemStack stack) {
		return stack.get(NatyheimComponents.ORIGIN.get());
	}

	@Override
	public InteractionResult use(Level level, Player player, InteractionHand hand) {
		// The client only answers success without reading the stack; the stone lookup needs the
		// server level's seed.
		if (level.isClientSide()) {
			return InteractionResult.SUCCESS;
		}
		ItemStack stack = player.getItemInHand(hand);
		Culture city = destination(stack);
		if (city == null || !(level instanceof ServerLevel serverLevel)) {
			player.sendOverlayMessage(
					Component.translatable("natyheim.manifest.illegible").withStyle(ChatFormatting.DARK_GRAY));
			return InteractionResult.PASS;
		}
		BlockPos here = player.blockPosition();
		BlockPos target = Alignment.nearestStone(serverLevel.getSeed(), city, here.getX(), here.getZ());
		Component bearing = Component.translatable(
				"natyheim.compass.%s".formatted(COMPASS[compassIndex(here, target)]));
		Component range = Component.translatable(rangeKey(here, target));
		player.sendOverlayMessage(
				Component.translatable("natyheim.manifest.bearing", bearing, range)
						.withStyle(cityStyle(city)));
		return InteractionResult.SUCCESS;
	}

	/**
	 * One of eight compass points, 0 (north) through 7 (northwest),
	 * for an approximate direction. The manifest rounds to a
	 * direction; it never produces coordinates.
	 */
	private static int compassIndex(BlockPos from, BlockPos to) {
		// The angle is clockwise from north, with north being -z. A player at (0,0) and a stone at
		// (10,-10) give atan2(10, 10) = 45°, index 1, northeast.
		double degrees = Math.toDegrees(Math.atan2(to.getX() - from.getX(), -(to.getZ() - from.getZ())));
		// floorMod folds negative values into range: (-10, 0) gives -90°, then -2, then 6, west.
		// 170° rounds to 4 and -170° to -4, and both land on south.
		return Math.floorMod((int) Math.round(degrees / 45.0), 8);
	}

	/**
	 * Graded range: "close" / "walk" / "far" by flat distance.
	 */
	private static String rangeKey(BlockPos from, BlockPos to) {
		double flatDistance = Survey.flatDistance(to, from.getX(), from.getZ());
		// Below 400 is close, from 400 up to below 1600 is walk, and 1600 or more is far.
		if (flatDistance < 400) {
			return "natyheim.rumour.close";
		}
		if (flatDistance < 1600) {
			return "natyheim.rumour.walk";
		}
		return "natyheim.rumour.far";
	}

	@Override
	public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay tooltipDisplay,
			Consumer<Component> output, TooltipFlag flag) {
		Culture city = destination(stack);
		if (city == null) {
			output.accept(
					Component.translatable("natyheim.manifest.illegible")
							.withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
			return;
		}
		output.accept(Component.translatable("natyheim.manifest.bound", Component.translatable(city.translationKey()))
				.withStyle(cityStyle(city)));
		output.accept(Component.translatable("natyheim.manifest.hint")
				.withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
	}

	/**
	 * Tints with the city's accent colour; the overlay and the tooltip both use it, so they match.
	 */
	private static UnaryOperator<Style> cityStyle(Culture city) {
		return style -> style.withColor(city.accentColor());
	}
}
