/*
 * Turns a relic's stored lore entry into Codex progress when the relic is used on the server, and
 * builds its tooltip from the same item-stack components. entryOf resolves the stack's lore-entry
 * identifier through CodexEntries, and both use and appendHoverText start from it. use runs its
 * checks in a fixed order: client side, missing entry, forged, corroded, no carried Codex, nothing
 * written. Only when every check passes does it set the transcribed flag that isTranscribed and
 * the tooltip hint read back. The culture given at construction drives the tooltip's first line.
 */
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
import bribetro.natyheim.core.Culture;
import bribetro.natyheim.dig.Provenance;
import bribetro.natyheim.registry.NatyheimComponents;

/**
 * A culture's relic item. Using one while carrying a Codex records its lore entry
 * into the Codex and marks the relic as {@code transcribed}.
 *
 * <p>A <em>forged</em> or <em>corroded</em> relic refuses to be transcribed, and
 * without a carried Codex nothing is recorded.
 */
public class RelicItem extends Item {

    /**
     * Set once in the constructor and never reassigned; supplies the translation key and accent
     * colour of the tooltip's first line.
     */
    private final Culture culture;

    public RelicItem(Culture culture, Item.Properties properties) {
        super(properties);
        this.culture = culture;
    }

    public Culture culture() {
        return culture;
    }

    /** The codex entry this relic teaches, or null when it has no recorded lore yet. */
    public static CodexEntry entryOf(ItemStack stack) {
        Identifier id = stack.get(NatyheimComponents.loreEntry());
        // A stack without the loreEntry component yields null without any lookup; a present
        // identifier is handed to CodexEntries.byId and its result is returned as is.
        return id == null ? null : CodexEntries.byId(id);
    }

    public static boolean isTranscribed(ItemStack stack) {
        // A missing component counts as false, so a relic reads as not transcribed until use sets
        // the flag.
        return stack.getOrDefault(NatyheimComponents.transcribed(), false);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (level.isClientSide()) {
            // All changes happen on the server; the client just reports success.
            return InteractionResult.SUCCESS;
        }
        CodexEntry entry = entryOf(stack);
        // A blank relic has nothing to teach, so use passes with no message and leaves the stack
        // untouched.
        if (entry == null) {
            return InteractionResult.PASS;
        }
        // Forged and corroded relics cannot be transcribed.
        if (stack.getOrDefault(NatyheimComponents.forged(), false)) {
            player.sendOverlayMessage(Component.translatable("natyheim.message.relic.forged")
                    .withStyle(ChatFormatting.RED));
            return InteractionResult.PASS;
        }
        if (stack.getOrDefault(NatyheimComponents.corroded(), false)) {
            player.sendOverlayMessage(Component.translatable("natyheim.message.relic.corroded")
                    .withStyle(ChatFormatting.GRAY));
            return InteractionResult.PASS;
        }
        // The Codex check comes after both flag checks, so a forged relic reports being forged
        // even when no Codex is carried.
        if (!CodexProgress.isCarryingCodex(player)) {
            player.sendOverlayMessage(Component.translatable("natyheim.message.relic.no_codex")
                    .withStyle(ChatFormatting.GRAY));
            return InteractionResult.PASS;
        }
        // The count returned by recordForPlayer decides the outcome: zero is reported with the
        // already_known message and passes, any other value counts as a fresh transcription.
        int written = CodexProgress.recordForPlayer(player, entry);
        if (written == 0) {
            player.sendOverlayMessage(Component.translatable("natyheim.message.relic.already_known")
                    .withStyle(ChatFormatting.DARK_GRAY));
            return InteractionResult.PASS;
        }
        // The stack is marked only after a nonzero write, so a relic whose entry was already known
        // is not marked by this call.
        stack.set(NatyheimComponents.transcribed(), true);
        player.sendOverlayMessage(Component.translatable("natyheim.message.relic.transcribed", entry.title())
                .withStyle(style -> style.withColor(entry.accentColor())));
        // With a null player argument the page-turn sound goes to every nearby listener, the user
        // included.
        level.playSound(null, player.blockPosition(), SoundEvents.BOOK_PAGE_TURN, SoundSource.PLAYERS, 1f, 1f);
        return InteractionResult.SUCCESS;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
                                Consumer<Component> lines, TooltipFlag flag) {
        // The culture line is added before the entry check, so even blank relics show it first.
        lines.accept(Component.translatable(culture.translationKey())
                .withStyle(style -> style.withColor(culture.accentColor())));
        CodexEntry entry = entryOf(stack);
        // A blank relic stops after its blank line and never shows the claimed, title, provenance
        // or hint lines.
        if (entry == null) {
            lines.accept(Component.translatable("natyheim.tooltip.relic.blank")
                    .withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
            return;
        }
        if (stack.getOrDefault(NatyheimComponents.claimed(), false)) {
            lines.accept(Component.translatable("natyheim.tooltip.relic.claimed")
                    .withStyle(ChatFormatting.DARK_RED));
        }
        lines.accept(entry.title().copy().withStyle(ChatFormatting.WHITE));
        // Provenance is only shown once the relic has been examined.
        Provenance provenance = Provenance.of(stack);
        // Provenance needs both the component and the examined flag; the second argument to
        // describe is passed as null.
        if (provenance != null && stack.getOrDefault(NatyheimComponents.examined(), false)) {
            provenance.describe(lines, null);
        }
        // The closing line switches from the use hint to the transcribed text once use has set the
        // flag.
        String hintKey = isTranscribed(stack)
                ? "natyheim.tooltip.relic.transcribed"
                : "natyheim.tooltip.relic.hint";
        lines.accept(Component.translatable(hintKey).withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
    }
}
