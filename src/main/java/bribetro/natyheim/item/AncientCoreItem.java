/*
 * The core's stack keeps its list of fused cultures in a data component. On server use, the held
 * core's list is copied, and absorbCarriedFragments takes one fragment of each culture not yet
 * present from the inventory and adds it to the copy. The sorted copy is written back to the
 * stack, and writeLore then records codex entries and announces each new culture. Completeness is
 * the list size compared with the culture count, which also chooses the sound and shapes the
 * tooltip checklist.
 */
package bribetro.natyheim.item;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;

import bribetro.natyheim.Natyheim;
import bribetro.natyheim.codex.CodexEntries;
import bribetro.natyheim.codex.CodexEntry;
import bribetro.natyheim.codex.CodexProgress;
import bribetro.natyheim.core.Culture;
import bribetro.natyheim.registry.NatyheimComponents;

/**
 * The Ancient Core: a vessel in which the Culture fragments fuse. It is
 * complete once it holds a fragment of every Culture.
 *
 * <p><strong>Right-click</strong> while carrying unfused fragments to fuse
 * them all; one fragment of each new Culture is consumed.</p>
 */
public class AncientCoreItem extends Item {

    public AncientCoreItem(Properties properties) {
        super(properties);
    }

    /** Reads the fused set, in canonical Culture order. */
    public static List<Culture> fused(ItemStack core) {
        // A stack without the component reads as an empty list, so a fresh core has zero fused.
        return core.getOrDefault(NatyheimComponents.coreFragments(), List.of());
    }

    public static boolean isComplete(ItemStack core) {
        // This is a size check only, using >=; it does not look at which cultures are present.
        return fused(core).size() >= Culture.ALL.size();
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack core = player.getItemInHand(hand);
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }

        // The list is copied into an ArrayList because absorbCarriedFragments adds to it and sorts
        // it, while the stored list is written with List.copyOf.
        List<Culture> mutable = new ArrayList<Culture>(fused(core));
        List<Culture> newlyFused = absorbCarriedFragments(player, mutable);

        // When nothing was absorbed the stack is left untouched, and the message says complete or
        // nothing to fuse.
        if (newlyFused.isEmpty()) {
            player.sendOverlayMessage(Component.translatable(isComplete(core)
                    ? "natyheim.message.core.complete"
                    : "natyheim.message.core.nothing_to_fuse").withStyle(ChatFormatting.GRAY));
            return InteractionResult.PASS;
        }

        // The list is written back as an immutable copy, so later changes to mutable cannot alter
        // the stored component.
        core.set(NatyheimComponents.coreFragments(), List.copyOf(mutable));
        writeLore(player, newlyFused, mutable.size());

        // Computed from the updated list. When the last missing culture fuses, the beacon sound
        // plays at pitch 0.8 instead of the chime at 1.2.
        boolean nowComplete = mutable.size() >= Culture.ALL.size();
        level.playSound(null, player.blockPosition(),
                nowComplete ? SoundEvents.BEACON_ACTIVATE : SoundEvents.AMETHYST_BLOCK_CHIME,
                SoundSource.PLAYERS, 1.0F, nowComplete ? 0.8F : 1.2F);
        return InteractionResult.SUCCESS;
    }

    /** Consumes every carried {@link FragmentItem} not yet fused into {@code fusedOut}. */
    private static List<Culture> absorbCarriedFragments(Player player, List<Culture> fusedOut) {
        List<Culture> absorbed = new ArrayList<Culture>();
        Inventory inventory = player.getInventory();
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            ItemStack carried = inventory.getItem(slot);
            if (carried.getItem() instanceof FragmentItem fragment) {
                Culture culture = fragment.culture();
                // fusedOut grows inside this loop. With two stacks holding the same culture's
                // fragment, only the first slot found is shrunk and the second keeps its item.
                if (!fusedOut.contains(culture)) {
                    // One item is taken even from a larger stack, and the inventory stack is
                    // changed in place.
                    carried.shrink(1);
                    fusedOut.add(culture);
                    absorbed.add(culture);
                }
            }
        }
        // Canonical order so the appendHoverText checklist reads consistently.
        fusedOut.sort(Comparator.comparingInt(Enum::ordinal));
        return absorbed;
    }

    /** Records the fused fragments in the Codex and announces each one. */
    private static void writeLore(Player player, List<Culture> absorbed, int totalFused) {
        for (Culture culture : absorbed) {
            // Entry ids follow fragment_ plus the serialized name. An unknown id gives null, and
            // then only the announcement is sent.
            Identifier fragmentEntry = Natyheim.id("fragment_" + culture.getSerializedName());
            CodexEntry entry = CodexEntries.byId(fragmentEntry);
            if (entry != null) {
                CodexProgress.recordForPlayer(player, entry);
            }
            player.sendOverlayMessage(Component.translatable("natyheim.message.core.fused",
                    Component.translatable(culture.translationKey()))
                    .withStyle(s -> s.withColor(culture.accentColor())));
        }
        // The core entry is recorded on every successful fusion, and the convergence entry
        // whenever the total reaches the culture count.
        CodexProgress.recordForPlayer(player, CodexEntries.THE_ANCIENT_CORE);
        if (totalFused >= Culture.ALL.size()) {
            CodexProgress.recordForPlayer(player, CodexEntries.THE_CONVERGENCE);
        }
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
                                Consumer<Component> lines, TooltipFlag flag) {
        List<Culture> fused = fused(stack);
        lines.accept(Component.translatable("natyheim.tooltip.core.progress",
                fused.size(), Culture.ALL.size()).withStyle(ChatFormatting.GRAY));
        for (Culture culture : Culture.ALL) {
            boolean has = fused.contains(culture);
            // Each culture in Culture.ALL order gets a filled marker in its accent colour when
            // fused, or a hollow grey one otherwise.
            lines.accept(Component.literal(has ? " ◆ " : " ◇ ")
                    .append(Component.translatable(culture.translationKey()))
                    .withStyle(s -> has ? s.withColor(culture.accentColor())
                            : s.withColor(0x555555)));
        }
        if (!isComplete(stack)) {
            lines.accept(Component.translatable("natyheim.tooltip.core.hint")
                    .withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        }
    }
}
