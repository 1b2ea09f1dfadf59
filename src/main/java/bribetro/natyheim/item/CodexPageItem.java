package bribetro.natyheim.item;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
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

import bribetro.natyheim.codex.CodexEntries;
import bribetro.natyheim.codex.CodexEntry;
import bribetro.natyheim.codex.CodexProgress;
import bribetro.natyheim.registry.NatyheimComponents;

/**
 * One page of lore. The page stores only the entry id; reading it
 * while carrying a Codex records the entry and consumes the page.
 * A blank page or an already known entry is not consumed.
 */
public class CodexPageItem extends Item {

	public CodexPageItem(Properties properties) {
		super(properties);
	}

	/** Null for a blank page; otherwise the catalogued entry. */
	public static CodexEntry entryOf(ItemStack stack) {
		Identifier id = stack.get(NatyheimComponents.loreEntry());
		return id == null ? null : CodexEntries.byId(id);
	}

	/**
	 * A stack of the given item carrying the given entry's id.
	 */
	public static ItemStack of(Item item, CodexEntry entry) {
		ItemStack stack = new ItemStack(item);
		stack.set(NatyheimComponents.loreEntry(), entry.id());
		return stack;
	}

	@Override
	public InteractionResult use(Level level, Player player, InteractionHand hand) {
		ItemStack stack = player.getItemInHand(hand);
		CodexEntry entry = entryOf(stack);
		// Blank pages pass on both sides, before the client check, so the client does not claim a
		// use the server would refuse.
		if (entry == null) {
			return InteractionResult.PASS;
		}
		// Only the server checks for the Codex and records the entry; the client succeeds for any
		// non-blank page.
		if (level.isClientSide()) {
			return InteractionResult.SUCCESS;
		}
		if (!CodexProgress.isCarryingCodex(player)) {
			player.sendOverlayMessage(Component.translatable("natyheim.page.no_codex"));
			return InteractionResult.PASS;
		}
		// A known entry returns before shrink, so the page is kept.
		if (CodexProgress.hasEntryAnywhere(player, entry)) {
			player.sendOverlayMessage(
					Component.translatable("natyheim.page.known", entry.title()));
			return InteractionResult.PASS;
		}
		// Recording comes before shrink, and both rejections above return before either, so a page
		// is never spent without its entry being recorded.
		CodexProgress.recordForPlayer(player, entry);
		// Consume the page once its entry is recorded.
		stack.shrink(1);
		// The read notice goes to chat, while the rejections use the overlay.
		player.sendSystemMessage(
				Component.translatable("natyheim.page.read", entry.title())
						.withStyle(style -> style.withColor(entry.accentColor())));
		// A null player broadcasts the page-turn sound to everyone nearby, the reader included.
		level.playSound(
				null,
				player.blockPosition(),
				SoundEvents.BOOK_PAGE_TURN,
				SoundSource.PLAYERS,
				1.0F,
				1.0F
		);
		return InteractionResult.SUCCESS;
	}

	@Override
	public void appendHoverText(ItemStack stack, TooltipContext context,
			TooltipDisplay tooltipDisplay, Consumer<Component> output,
			TooltipFlag flag) {
		CodexEntry entry = entryOf(stack);
		if (entry == null) {
			output.accept(Component.translatable("natyheim.page.blank")
					.withStyle(ChatFormatting.DARK_GRAY));
			return;
		}
		output.accept(entry.title().copy()
				.withStyle(style -> style.withColor(entry.accentColor())));
		output.accept(Component.translatable("natyheim.page.hint")
				.withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
	}
}
