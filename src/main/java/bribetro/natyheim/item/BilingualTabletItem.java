/*
 * The tablet stores its culture in the ORIGIN component. of stamps a new stack with a culture, and
 * script reads it back, with null meaning blank. On the server, use asks Epigraphy.learn to teach
 * that script to the player. A false result is reported as already known; a true one gets chat
 * messages, a whisper sound and particles. The tooltip shows the script in its accent colour, or
 * the blank line when none is set.
 */
package bribetro.natyheim.item;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;

import bribetro.natyheim.codex.Epigraphy;
import bribetro.natyheim.core.Culture;
import bribetro.natyheim.registry.NatyheimComponents;
import bribetro.natyheim.registry.NatyheimSounds;

/**
 * A tablet carrying a Culture's script. Reading one teaches the script
 * through {@link Epigraphy#learn}.
 *
 * <p>The script is the item's {@link NatyheimComponents#ORIGIN} component, so
 * stamped tablets are created by {@link #of}. Without the component the
 * tablet is blank.
 */
public class BilingualTabletItem extends Item {

    public BilingualTabletItem(Properties properties) {
        super(properties);
    }

    /** The script a tablet encodes, or null when blank. */
    public static Culture script(ItemStack stack) {
        // Returns whatever the component holds, so a stack without it reads as blank.
        return stack.get(NatyheimComponents.ORIGIN.get());
    }

    /** A tablet stamped with {@code script}. */
    public static ItemStack of(Culture script, Item tablet) {
        // Builds a fresh one-item stack of the given item and sets the component on it; the item
        // need not be this class.
        ItemStack stack = new ItemStack(tablet);
        stack.set(NatyheimComponents.ORIGIN.get(), script);
        return stack;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // The client returns SUCCESS without reading the tablet; learning and messages run only on
        // the server.
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }
        Culture script = script(player.getItemInHand(hand));
        // A player that is not a ServerPlayer is treated like a blank tablet and gets the same
        // message.
        if (script == null || !(player instanceof ServerPlayer scholar)) {
            player.sendOverlayMessage(Component.translatable("natyheim.tablet.blank")
                    .withStyle(ChatFormatting.DARK_GRAY));
            return InteractionResult.PASS;
        }
        // A false result from learn is shown as already known. The tablet is not consumed in any
        // branch.
        if (!Epigraphy.learn(scholar, script)) {
            player.sendOverlayMessage(Component.translatable(
                    "natyheim.tablet.known", Component.translatable(script.translationKey()))
                    .withStyle(s -> s.withColor(script.accentColor())));
            return InteractionResult.PASS;
        }
        // Success messages go to chat, while the refusals above use the overlay.
        player.sendSystemMessage(Component.translatable(
                "natyheim.tablet.learned", Component.translatable(script.translationKey()))
                .withStyle(s -> s.withColor(script.accentColor())));
        player.sendSystemMessage(Component.translatable("natyheim.tablet.learned.hint")
                .withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        level.playSound(null, player.blockPosition(),
                NatyheimSounds.whisper(script), SoundSource.PLAYERS, 0.9F, 1.0F);
        // Particles are sent only when the level is a ServerLevel, since sendParticles is a
        // ServerLevel method.
        if (level instanceof ServerLevel server) {
            server.sendParticles(ParticleTypes.END_ROD,
                    player.getX(), player.getY() + 1.2, player.getZ(), 18,
                    0.35, 0.4, 0.35, 0.01);
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
                                Consumer<Component> lines, TooltipFlag flag) {
        Culture script = script(stack);
        // A blank tablet shows only the blank line and skips the script and hint lines.
        if (script == null) {
            lines.accept(Component.translatable("natyheim.tablet.blank")
                    .withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
            return;
        }
        lines.accept(Component.translatable("natyheim.tablet.hand",
                Component.translatable(script.translationKey()))
                .withStyle(s -> s.withColor(script.accentColor())));
        lines.accept(Component.translatable("natyheim.tablet.hint")
                .withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
    }
}
