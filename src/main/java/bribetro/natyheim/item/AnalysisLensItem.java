/*
 * On the server, using the lens scans every inventory slot for relic stacks and records each one's
 * codex entry for the player, but only while the codex is carried. The number of records for which
 * recordForPlayer returned more than zero decides the outcome. Zero gives a nothing-found message
 * and PASS; otherwise a resonance sound and a count message are sent with SUCCESS.
 */
package bribetro.natyheim.item;

import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import bribetro.natyheim.codex.CodexEntry;
import bribetro.natyheim.codex.CodexProgress;

/**
 * A lens that identifies Relics. Using it while carrying the Codex records
 * every Relic in the inventory against the Codex.
 */
public class AnalysisLensItem extends Item {

    public AnalysisLensItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // The client returns SUCCESS at once, so all checks and codex writes happen only on the
        // server.
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }
        if (!CodexProgress.isCarryingCodex(player)) {
            player.sendOverlayMessage(Component.translatable("natyheim.message.lens.no_codex"));
            return InteractionResult.PASS;
        }
        // Counts only relics for which recordForPlayer returns more than zero. A relic whose
        // entryOf is null is skipped without a call.
        int identified = 0;
        Inventory inventory = player.getInventory();
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            ItemStack carried = inventory.getItem(slot);
            if (carried.getItem() instanceof RelicItem) {
                CodexEntry entry = RelicItem.entryOf(carried);
                if (entry != null && CodexProgress.recordForPlayer(player, entry) > 0) {
                    identified++;
                }
            }
        }
        // When nothing was counted the result is PASS, so a use that records nothing is not
        // reported as a success.
        if (identified == 0) {
            player.sendOverlayMessage(Component.translatable("natyheim.message.lens.nothing"));
            return InteractionResult.PASS;
        }
        level.playSound(null, player.blockPosition(), SoundEvents.AMETHYST_BLOCK_RESONATE,
                SoundSource.PLAYERS, 1.0F, 1.4F);
        player.sendOverlayMessage(Component.translatable("natyheim.message.lens.identified", identified));
        return InteractionResult.SUCCESS;
    }
}
