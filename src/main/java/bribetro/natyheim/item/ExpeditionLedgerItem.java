/*
 * Runs a repeatable commission loop on a single item stack: one use poses a random item request,
 * and a later use settles it by taking the items and paying a reward. All state sits in three data
 * components on the ledger: the rank, the goal (an index into REQUESTS) and the asked amount.
 * Whether a goal is present decides the branch in use, and the tooltip reads the same state.
 * Settling raises the rank first, then clears goal and amount so the next use issues a fresh
 * request, then pays out scaled by the new rank.
 */
package bribetro.natyheim.item;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;

import bribetro.natyheim.registry.NatyheimComponents;
import bribetro.natyheim.registry.NatyheimItems;

/**
 * Adventurer's Ledger. The ledger poses a commission for some items; once the
 * player carries enough of them, using the ledger again takes them and pays a
 * reward that grows with how many commissions have been filled before.
 *
 * <p>State rides on the item: an outstanding commission (which request), how
 * much it asks, and the settlement rank.
 */
public class ExpeditionLedgerItem extends Item {

    /* ---------------------------------------------------------------- table */

    /** One standing commission the world might pose. */
    private record Request(Supplier<Item> item, int base, int step, String key) {}

    /** Keyed by index: the goal component stores a position in this list. */
    private static final List<Request> REQUESTS = List.of(
            new Request(() -> NatyheimItems.RAW_SILVER.get(), 4, 2, "natyheim.expedition.silver"),
            new Request(() -> NatyheimItems.AMBER.get(), 2, 1, "natyheim.expedition.amber"),
            new Request(() -> Items.BONE,         8,  4, "natyheim.expedition.bone"),
            new Request(() -> Items.BRICK,        6,  3, "natyheim.expedition.brick"),
            new Request(() -> Items.EMERALD,      3,  2, "natyheim.expedition.emerald"),
            new Request(() -> Items.GOLD_INGOT,   3,  2, "natyheim.expedition.gold"),
            new Request(() -> NatyheimItems.SPIRIT_PLUME.get(), 1, 1, "natyheim.expedition.plume"),
            new Request(() -> Items.ECHO_SHARD,   1,  1, "natyheim.expedition.echo"));

    public ExpeditionLedgerItem(Properties properties) {
        super(properties);
    }

    /* ---------------------------------------------------------------- state */

    private static int rank(ItemStack stack) {
        // An absent rank component reads as 0, so a new ledger starts at rank 0 and its first
        // settlement becomes rank 1.
        return stack.getOrDefault(NatyheimComponents.expeditionRank(), 0);
    }

    /**
     * Returns null instead of a default because null is the "no open commission" signal that use
     * and the tooltip test for.
     */
    private static Integer goal(ItemStack stack) {
        return stack.get(NatyheimComponents.expeditionGoal());
    }

    /**
     * An absent amount reads as 0, and settle compares the carried count against this stored
     * value.
     */
    private static int amount(ItemStack stack) {
        return stack.getOrDefault(NatyheimComponents.expeditionAmount(), 0);
    }

    /** Settle, or — on an empty ledger — pose the next commission. */
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack ledger = player.getItemInHand(hand);
        // Only the server goes on to change components, play sounds and send messages; the client
        // just reports success.
        if (level.isClientSide()) return InteractionResult.SUCCESS;

        // A stored goal means a commission is open, so this use settles it; without one, the
        // ledger issues a new request.
        Integer open = goal(ledger);
        if (open == null) {
            issue(level, player, ledger);
        } else {
            settle(level, player, ledger, open);
        }
        return InteractionResult.SUCCESS;
    }

    /** The asked amount grows by one step for every two ranks. */
    private static void issue(Level level, Player player, ItemStack ledger) {
        int rank = rank(ledger);
        // Each of the eight REQUESTS entries is equally likely, and the chosen index is what gets
        // stored as the goal.
        int pick = player.getRandom().nextInt(REQUESTS.size());
        Request request = REQUESTS.get(pick);
        // Integer division makes the amount rise once per two ranks: bone (base 8, step 4) asks 8
        // at ranks 0–1, 12 at ranks 2–3 and 16 at ranks 4–5.
        int want = request.base() + request.step() * (rank / 2);

        // The amount is fixed when the request is issued, so settle reads this stored value and
        // does not recompute it from the rank.
        ledger.set(NatyheimComponents.expeditionGoal(), pick);
        ledger.set(NatyheimComponents.expeditionAmount(), want);

        level.playSound(null, player.blockPosition(),
                SoundEvents.BOOK_PAGE_TURN, SoundSource.PLAYERS, 1.0F, 1.0F);
        player.sendSystemMessage(Component.translatable(
                "natyheim.expedition.issued", want, Component.translatable(request.key())));
    }

    private static void settle(Level level, Player player, ItemStack ledger, int goalIndex) {
        // floorMod keeps any stored index inside the table: with 8 entries, -1 maps to 7 and 9
        // maps to 1.
        Request request = REQUESTS.get(Math.floorMod(goalIndex, REQUESTS.size()));
        int want = amount(ledger);
        Item wanted = request.item().get();

        // The first pass only counts, across every container slot, so nothing is removed when the
        // player turns out to be short.
        int carried = 0;
        Inventory inventory = player.getInventory();
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            if (inventory.getItem(slot).is(wanted)) carried += inventory.getItem(slot).getCount();
        }
        if (carried < want) {
            // The overlay shows the shortfall: if 6 are wanted and 4 are carried, it reports 2.
            player.sendOverlayMessage(Component.translatable(
                    "natyheim.expedition.short", want - carried, Component.translatable(request.key())));
            return;
        }
        // The second pass takes items in slot order and stops once the need is met. With 5 wanted
        // and matching stacks of 3 and 4, the first stack is emptied and the second drops to 2.
        int left = want;
        for (int slot = 0; slot < inventory.getContainerSize() && left > 0; slot++) {
            ItemStack stack = inventory.getItem(slot);
            if (stack.is(wanted)) {
                int take = Math.min(left, stack.getCount());
                stack.shrink(take);
                left -= take;
            }
        }
        // The rank is raised before pay, so the reward uses the new rank.
        int rank = rank(ledger) + 1;
        ledger.set(NatyheimComponents.expeditionRank(), rank);
        // Removing goal and amount returns the ledger to idle, so the next use issues a new
        // request.
        ledger.remove(NatyheimComponents.expeditionGoal());
        ledger.remove(NatyheimComponents.expeditionAmount());

        pay(player, rank);

        level.playSound(null, player.blockPosition(),
                SoundEvents.PLAYER_LEVELUP, SoundSource.PLAYERS, 1.0F, 1.2F);
        player.sendSystemMessage(Component.translatable("natyheim.expedition.filled", rank));
    }

    /** A floor of experience and trade, climbing steps as the rank does. */
    private static void pay(Player player, int rank) {
        // Experience is 40 plus 10 per rank, so the first settlement (rank 1) gives 50.
        player.giveExperiencePoints(40 + rank * 10);

        // Emeralds are 2 plus rank/2: 2 at rank 1, 3 at ranks 2–3, 4 at ranks 4–5.
        give(player, new ItemStack(Items.EMERALD, 2 + rank / 2));
        // Silver ingots come only at multiples of 3, and rank 6 gives 2 + 2 = 4.
        if (rank % 3 == 0) {
            give(player, new ItemStack(NatyheimItems.SILVER_INGOT.get(), 2 + rank / 3));
        }
        // Ranks divisible by 5 give diamonds (1 at rank 5, 2 at rank 10) and 2400 ticks of Hero of
        // the Village.
        if (rank % 5 == 0) {
            give(player, new ItemStack(Items.DIAMOND, 1 + rank / 10));
            player.addEffect(new MobEffectInstance(MobEffects.HERO_OF_THE_VILLAGE, 2400, 0));
        }
        // Rank 10 matches the 5 and 10 checks but not the 3 check, so it pays emeralds, diamonds,
        // the effect, scrap and maps; rank 30 matches all three.
        if (rank % 10 == 0) {
            give(player, new ItemStack(Items.NETHERITE_SCRAP, 1));
            give(player, new ItemStack(NatyheimItems.SURVEY_MAP.get(), 2));
        }
    }

    private static void give(Player player, ItemStack stack) {
        // When the inventory add reports failure, the stack is dropped in the world instead.
        if (!player.getInventory().add(stack)) player.drop(stack, false);
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, TooltipDisplay display,
            Consumer<Component> lines, TooltipFlag flag) {
        // The rank line is shown in every state, as 0 on a new ledger.
        lines.accept(Component.translatable("natyheim.expedition.rank", rank(stack))
                .withStyle(ChatFormatting.GOLD));

        Integer open = goal(stack);
        if (open == null) {
            lines.accept(Component.translatable("natyheim.expedition.idle")
                    .withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        } else {
            // Uses the same floorMod mapping as settle, so the tooltip names the request that
            // settling will check.
            Request request = REQUESTS.get(Math.floorMod(open, REQUESTS.size()));
            lines.accept(Component.translatable(
                            "natyheim.expedition.open", amount(stack), Component.translatable(request.key()))
                    .withStyle(ChatFormatting.AQUA));
        }
    }
}
