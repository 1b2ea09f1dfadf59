package bribetro.natyheim.mixin;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.village.ReputationEventType;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import bribetro.natyheim.codex.CodexEntries;
import bribetro.natyheim.codex.CodexEntry;
import bribetro.natyheim.codex.CodexProgress;
import bribetro.natyheim.core.Culture;
import bribetro.natyheim.item.RelicItem;
import bribetro.natyheim.survey.Rumours;
import bribetro.natyheim.track.Track;
import bribetro.natyheim.track.Tracks;
import bribetro.natyheim.trade.Standing;
import bribetro.natyheim.village.Rededress;

/**
 * Villager interactions that need no data-pack trade: the storyteller, and the
 * donation of a relic.
 *
 * <p>Two behaviours at the head of {@code mobInteract}, each keyed off what
 * the player holds:</p>
 * <ul>
 *   <li><b>Shift-using with an empty hand</b> - the village storyteller. Half
 *       the villagers, chosen by UUID, give a bearing from {@link Rumours};
 *       the rest name one codex entry the player has not yet written,
 *       chosen deterministically from the villager's UUID, on the action bar
 *       in the entry's accent colour.</li>
 *   <li><b>Using a relic</b> - handing it over. The villager takes one relic,
 *       records a trade reputation event, drops two to four emeralds and makes
 *       the player hero of the village. If the gift rebuilds part of the
 *       village, the player earns builder progress and standing. Players not
 *       holding a relic fall through to the normal interaction.</li>
 * </ul>
 */
@Mixin(Villager.class)
public abstract class VillagerRelicMixin {

    /** The storyteller: shift-use with an empty hand. */
    @Inject(method = "mobInteract", at = @At("HEAD"), cancellable = true)
    private void natyheim$storyteller(Player player, InteractionHand hand,
                                      CallbackInfoReturnable<InteractionResult> cir) {
        ItemStack held = player.getItemInHand(hand);

        // Both handlers inject at HEAD. This one needs an empty hand and the other needs a relic,
        // so they never both act on one click.
        if (player.isShiftKeyDown() && held.isEmpty()) {
            Villager villager = (Villager) (Object) this;
            // Only the server sends text and plays sound. The client merely consumes the click.
            if (villager.level() instanceof ServerLevel level) {
                // Half the village answers with a direction - see Rumours -
                // instead of a name.
                if ((villager.getUUID().hashCode() & 1) == 0) {
                    player.sendOverlayMessage(Rumours.bearing(player));
                    level.playSound(null, villager.blockPosition(), SoundEvents.VILLAGER_AMBIENT,
                            SoundSource.NEUTRAL, 0.9F, 1.05F);
                    // Setting a return value cancels vanilla mobInteract, so no trade screen
                    // opens.
                    cir.setReturnValue(InteractionResult.SUCCESS);
                    return;
                }

                // Entries the player has not yet written anywhere.
                List<CodexEntry> unwritten = new ArrayList<>();
                for (CodexEntry entry : CodexEntries.all()) {
                    if (!CodexProgress.hasEntryAnywhere(player, entry)) {
                        unwritten.add(entry);
                    }
                }

                // Every entry is already written, so the villager says so in grey.
                if (unwritten.isEmpty()) {
                    player.sendOverlayMessage(Component.translatable("natyheim.storyteller.done")
                            .withStyle(ChatFormatting.GRAY));
                } else {
                    // floorMod keeps the index non-negative for negative hashes; e.g. hash -7 with
                    // 3 entries gives 2. The lead is stable only while the unwritten list is
                    // unchanged.
                    int pick = Math.floorMod(villager.getUUID().hashCode(), unwritten.size());
                    CodexEntry lead = unwritten.get(pick);
                    player.sendOverlayMessage(Component.translatable("natyheim.storyteller.lead", lead.title())
                            .withStyle(style -> style.withColor(lead.accentColor())));
                }

                level.playSound(null, villager.blockPosition(), SoundEvents.VILLAGER_AMBIENT,
                        SoundSource.NEUTRAL, 0.9F, 1.05F);
                cir.setReturnValue(InteractionResult.SUCCESS);
                return;
            }
            // client side: just consume the interaction
            cir.setReturnValue(InteractionResult.SUCCESS);
            return;
        }
    }

    /** The giving of a relic. Only ever fires for a RelicItem in the held hand. */
    @Inject(method = "mobInteract", at = @At("HEAD"), cancellable = true)
    private void natyheim$donateRelic(Player player, InteractionHand hand,
                                      CallbackInfoReturnable<InteractionResult> cir) {
        ItemStack held = player.getItemInHand(hand);
        // Anything but a relic falls through to the storyteller or vanilla behaviour.
        if (!(held.getItem() instanceof RelicItem)) {
            return;
        }

        Villager villager = (Villager) (Object) this;
        if (villager.level() instanceof ServerLevel level) {
            // Read the culture before shrinking. Once the stack empties, getItem returns air and
            // this cast would fail.
            Culture given = ((RelicItem) held.getItem()).culture();

            held.shrink(1);
            villager.onReputationEventFrom(ReputationEventType.TRADE, player);
            // nextInt(3) yields 0 to 2, so 2 to 4 emeralds drop.
            villager.spawnAtLocation(level, new ItemStack(Items.EMERALD, 2 + level.getRandom().nextInt(3)));
            // 2400 ticks is 120 seconds at 20 ticks per second. Amplifier 0 is level I.
            player.addEffect(new MobEffectInstance(MobEffects.HERO_OF_THE_VILLAGE, 2400, 0));
            level.playSound(null, villager.blockPosition(), SoundEvents.VILLAGER_YES, SoundSource.NEUTRAL, 1.0F, 1.0F);

            // Rededress reports how much of the village the gift rebuilt.
            int rebuilt = Rededress.dress(level, villager.blockPosition(), given);
            // Builder progress, standing and the rebuilt count need both a rebuild and a server
            // player. Otherwise the plain donation message is sent.
            if (rebuilt > 0 && player instanceof ServerPlayer serverPlayer) {
                Tracks.award(serverPlayer, Track.BUILDER, 1);
                Standing.adjust(serverPlayer, 1);
                player.sendOverlayMessage(Component.translatable("natyheim.village.rebuilt", rebuilt)
                        .withStyle(ChatFormatting.GOLD));
            } else {
                player.sendOverlayMessage(Component.translatable("natyheim.village.donation"));
            }
            cir.setReturnValue(InteractionResult.SUCCESS);
            return;
        }
        // Client side: claim the click without taking the relic, since the server does all the
        // work.
        cir.setReturnValue(InteractionResult.SUCCESS);
    }
}
