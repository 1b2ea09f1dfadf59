/*
 * Handles every player interaction with the evidence board block and turns the pinned items into
 * codex entries and rewards. useItemOn pins a one-item copy into the block entity, or publishes a
 * monograph when a server player holds a writable book. useWithoutItem either opens the screen on
 * the client through EvidenceBoardHook or, when the player is sneaking, calls conclude on the
 * server. conclude refuses empty or forged boards, tries Cases.solve, and falls back to
 * fileSequence for a chronology of one culture. Except on an empty board, each outcome hands the
 * pins back through returnPins and give, and a successful filing starts a replay that the
 * server-only ticker advances.
 */
package bribetro.natyheim.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import bribetro.natyheim.codex.CodexProgress;
import bribetro.natyheim.core.Culture;
import bribetro.natyheim.evidence.Cases;
import bribetro.natyheim.evidence.Chronology;
import bribetro.natyheim.evidence.Disputes;
import bribetro.natyheim.evidence.Findings;
import bribetro.natyheim.evidence.GhostReplay;
import bribetro.natyheim.evidence.Refutation;
import bribetro.natyheim.saga.Monograph;
import bribetro.natyheim.saga.Quests;
import bribetro.natyheim.track.Track;
import bribetro.natyheim.track.Tracks;

/**
 * A board that holds up to three pinned items.
 *
 * <p>Using it with an item pins one of it; a writable book is published as a
 * monograph instead. Shift-using it with an empty hand tries to draw a conclusion
 * from the pins, either as a case or as a chronological sequence of one culture.
 * The pinned items are handed back to the player afterwards.
 */
public class EvidenceBoardBlock extends BaseEntityBlock {

    /**
     * Rebuilds the block from its properties alone, since the block has no other configuration to
     * encode.
     */
    public static final MapCodec<EvidenceBoardBlock> CODEC = simpleCodec(EvidenceBoardBlock::new);

    public EvidenceBoardBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new EvidenceBoardBlockEntity(pos, state);
    }

    @Override
    protected InteractionResult useItemOn(ItemStack held, BlockState state, Level level, BlockPos pos,
            Player player, InteractionHand hand, BlockHitResult hit) {

        // A missing block entity, or one of another type, at pos passes the interaction on
        // unchanged.
        if (!(level.getBlockEntity(pos) instanceof EvidenceBoardBlockEntity board)) {
            return InteractionResult.PASS;
        }
        // An empty hand opens or concludes the board in useWithoutItem.
        if (held.isEmpty()) {
            return InteractionResult.TRY_WITH_EMPTY_HAND;
        }
        // The client only reports success. Every change below runs on the server, and the pins
        // reach clients through the block entity's sync.
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }

        // Publishing needs a server player. For any other player the writable book falls through
        // and is pinned like an ordinary item.
        if (held.is(Items.WRITABLE_BOOK) && player instanceof ServerPlayer scholar) {
            if (!Monograph.canPublish(scholar)) {
                player.sendOverlayMessage(Component.translatable("natyheim.monograph.too_soon")
                        .withStyle(ChatFormatting.GRAY));
                return InteractionResult.SUCCESS;
            }
            // publish reads the held book before shrink consumes it, so these two lines must stay
            // in this order.
            ItemStack written = Monograph.publish(scholar, held);
            held.shrink(1);
            give(player, written);
            Quests.award(scholar, "monograph");
            player.sendSystemMessage(Component.translatable("natyheim.monograph.published")
                    .withStyle(ChatFormatting.GOLD));
            level.playSound(null, pos, net.minecraft.sounds.SoundEvents.PLAYER_LEVELUP,
                    net.minecraft.sounds.SoundSource.BLOCKS, 1.0F, 1.35F);
            if (level instanceof ServerLevel server) {
                server.sendParticles(net.minecraft.core.particles.ParticleTypes.END_ROD,
                        pos.getX() + 0.5, pos.getY() + 1.1, pos.getZ() + 0.5, 40, 0.4, 0.35, 0.4, 0.03);
            }
            return InteractionResult.SUCCESS;
        }

        // Only a one-item copy goes on the board. The held stack shrinks only after pin succeeds,
        // so a full board leaves the player's stack untouched.
        if (!board.pin(held.copyWithCount(1))) {
            player.sendOverlayMessage(
                    Component.translatable("natyheim.board.full").withStyle(ChatFormatting.GRAY));
            return InteractionResult.SUCCESS;
        }
        held.shrink(1);
        level.playSound(null, pos, net.minecraft.sounds.SoundEvents.ITEM_FRAME_ADD_ITEM,
                net.minecraft.sounds.SoundSource.BLOCKS, 0.8F, 1.2F);
        return InteractionResult.SUCCESS;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
            Player player, BlockHitResult hit) {

        if (!(level.getBlockEntity(pos) instanceof EvidenceBoardBlockEntity board)) {
            return InteractionResult.PASS;
        }
        // A plain use opens the screen, which exists only on the client. The server just
        // acknowledges the use.
        if (!player.isShiftKeyDown()) {
            if (level.isClientSide()) {
                EvidenceBoardHook.open(pos);
            }
            return InteractionResult.SUCCESS;
        }
        // Sneaking with an empty hand concludes the board, and that work runs on the server only.
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }

        conclude(level, pos, player, board);
        return InteractionResult.SUCCESS;
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state,
            BlockEntityType<T> type) {
        // The client gets no ticker, so replays advance only on the server. The lambda checks the
        // entity's class rather than relying on the type parameter.
        return level.isClientSide() ? null : (world, pos, blockState, entity) -> {
            if (entity instanceof EvidenceBoardBlockEntity board) {
                board.serverTick((ServerLevel) world);
            }
        };
    }

    /**
     * Every path past the empty check hands the pins back, whether the board is refused or filed.
     * For example, pins that solve to any case other than convergence, with the entry newly
     * written, give 150 experience and three emeralds. Convergence gives 400 experience and a
     * codex page.
     */
    private static void conclude(Level level, BlockPos pos, Player player,
            EvidenceBoardBlockEntity board) {

        // An empty board holds nothing, so nothing is handed back.
        if (board.isEmpty()) {
            player.sendOverlayMessage(
                    Component.translatable("natyheim.board.empty").withStyle(ChatFormatting.GRAY));
            return;
        }

        // A forged pin spoils the whole board: refuse and hand everything back.
        if (board.pins().stream().anyMatch(EvidenceBoardBlock::isForged)) {
            player.sendOverlayMessage(Component.translatable("natyheim.board.forged")
                    .withStyle(ChatFormatting.RED));
            returnPins(level, pos, player, board);
            level.playSound(null, pos, net.minecraft.sounds.SoundEvents.ITEM_BREAK.value(),
                    net.minecraft.sounds.SoundSource.BLOCKS, 0.8F, 0.7F);
            return;
        }

        Cases.Case solved = Cases.solve(board.pins());
        if (solved == null) {
            // The pins make no case. They may still be a sequence of one culture,
            // which is filed rather than refused.
            if (fileSequence(level, pos, player, board)) {
                return;
            }
            player.sendOverlayMessage(
                    Component.translatable("natyheim.board.no_connection").withStyle(ChatFormatting.GRAY));
            returnPins(level, pos, player, board);
            level.playSound(null, pos, net.minecraft.sounds.SoundEvents.BOOK_PAGE_TURN,
                    net.minecraft.sounds.SoundSource.BLOCKS, 0.9F, 0.8F);
            return;
        }

        // The convergence is only accepted once all five cases are filed.
        if ("convergence".equals(solved.key()) && !fiveFiled(player)) {
            player.sendOverlayMessage(
                    Component.translatable("natyheim.board.premature").withStyle(ChatFormatting.GRAY));
            // Nothing is recorded, so the same pins can be concluded again once the five cases are
            // filed.
            returnPins(level, pos, player, board);
            return;
        }

        // known is read before recording. When recordForPlayer writes nothing, it chooses between
        // the known and no_codex messages.
        boolean known = CodexProgress.hasEntryAnywhere(player, solved.proves());
        int written = CodexProgress.recordForPlayer(player, solved.proves());
        // The pins come back whether or not anything was written.
        returnPins(level, pos, player, board);

        if (written == 0) {
            player.sendOverlayMessage(Component.translatable(
                    known ? "natyheim.board.known" : "natyheim.board.no_codex")
                    .withStyle(ChatFormatting.GRAY));
            return;
        }

        player.sendOverlayMessage(
                Component.translatable("natyheim.board.filed", solved.proves().title())
                        .withStyle(ChatFormatting.GOLD));
        boolean synthesis = "convergence".equals(solved.key());
        player.giveExperiencePoints(synthesis ? 400 : 150);
        give(player, synthesis
                ? new ItemStack(bribetro.natyheim.registry.NatyheimItems.CODEX_PAGE.get())
                : new ItemStack(Items.EMERALD, 3));

        level.playSound(null, pos, net.minecraft.sounds.SoundEvents.PLAYER_LEVELUP,
                net.minecraft.sounds.SoundSource.BLOCKS, 1.0F, 1.1F);
        if (level instanceof ServerLevel server) {
            server.sendParticles(net.minecraft.core.particles.ParticleTypes.END_ROD,
                    pos.getX() + 0.5, pos.getY() + 1.1, pos.getZ() + 0.5, 30, 0.35, 0.3, 0.35, 0.02);
            // Replay the proven entry at this board and start the ghost replay for the player.
            board.replay(solved.proves());
            if (player instanceof ServerPlayer watcher) {
                GhostReplay.begin(server, watcher, pos);
            }
        }
    }

    /**
     * Stacks without the forged component count as not forged, because the default is FALSE.
     */
    private static boolean isForged(ItemStack stack) {
        return stack.getOrDefault(
                bribetro.natyheim.registry.NatyheimComponents.forged(), Boolean.FALSE);
    }

    /**
     * Tries to file the pins as a chronological sequence of one culture.
     * Returns {@code false} when they share no culture or the player is not a
     * server player, leaving the caller to refuse.
     */
    private static boolean fileSequence(Level level, BlockPos pos, Player player,
            EvidenceBoardBlockEntity board) {

        Culture whose = Chronology.subjectOf(board.pins());
        if (whose == null || !(player instanceof ServerPlayer scholar)) {
            return false;
        }

        // judge runs only once the pins share a culture and the player is a server player.
        Chronology.Verdict verdict = Chronology.judge(board.pins());

        // The pins are contemporaries, so there is no order to file.
        if (verdict == Chronology.Verdict.LEVEL) {
            player.sendOverlayMessage(Component.translatable("natyheim.board.contemporary")
                    .withStyle(ChatFormatting.GRAY));
            returnPins(level, pos, player, board);
            level.playSound(null, pos, net.minecraft.sounds.SoundEvents.BOOK_PAGE_TURN,
                    net.minecraft.sounds.SoundSource.BLOCKS, 0.9F, 0.8F);
            // Returning true means the board was handled even though nothing was filed, so
            // conclude sends no refusal of its own.
            return true;
        }

        // Wrong order: open a dispute over the culture, or report that one is still open.
        if (verdict == Chronology.Verdict.WRONG) {
            // fresh tells a newly opened dispute from one that is already open, and selects the
            // message key to match.
            boolean fresh = Disputes.open(scholar, whose);
            player.sendOverlayMessage(Component.translatable(
                    fresh ? "natyheim.board.disputed" : "natyheim.board.still_disputed",
                    Component.translatable(whose.translationKey())).withStyle(ChatFormatting.RED));
            returnPins(level, pos, player, board);
            level.playSound(null, pos, net.minecraft.sounds.SoundEvents.ITEM_BREAK.value(),
                    net.minecraft.sounds.SoundSource.BLOCKS, 0.7F, 0.8F);
            return true;
        }

        // From here on the order is right, so the culture's chronology page is recorded.
        var page = Chronology.pageOf(whose);
        // As in conclude, known is taken before recording so the message can be chosen when
        // nothing is written.
        boolean known = CodexProgress.hasEntryAnywhere(player, page);
        int written = CodexProgress.recordForPlayer(player, page);

        // Record the refutation against these pins before they are handed back.
        Refutation.record(scholar, whose, board.pins());
        // Refutation.record has to run before this line, because takeDown empties the slots that
        // pins() reads.
        returnPins(level, pos, player, board);
        // The sequence quest is awarded for a correct order even when the page was already
        // written.
        Quests.award(scholar, "sequence");

        // Filing the right order settles any open dispute over this culture.
        if (Disputes.settle(scholar, whose)) {
            Quests.award(scholar, "retract");
            player.sendSystemMessage(Component.translatable("natyheim.board.corrected",
                    Component.translatable(whose.translationKey())).withStyle(ChatFormatting.GREEN));
            // The scholar track receives the discovery count as read after the page was recorded
            // above.
            Tracks.raise(scholar, Track.SCHOLAR, CodexProgress.discoveredCount(scholar));
        }

        if (written == 0) {
            player.sendOverlayMessage(Component.translatable(
                    known ? "natyheim.board.known" : "natyheim.board.no_codex")
                    .withStyle(ChatFormatting.GRAY));
            // When nothing new is written, the method stops here, after any dispute is settled,
            // with no experience, finding or bearing.
            return true;
        }

        player.sendOverlayMessage(Component.translatable("natyheim.board.sequenced",
                Component.translatable(whose.translationKey())).withStyle(ChatFormatting.GOLD));

        // Establish the finding and tell the player its day.
        if (level instanceof ServerLevel server) {
            // establish returns the day number that the message shows.
            int day = Findings.establish(server, whose);
            player.sendSystemMessage(Component.translatable("natyheim.findings.established",
                    Component.translatable(whose.translationKey()), day).withStyle(ChatFormatting.GRAY));
        }

        // A newly written sequence gives a flat 200 experience.
        player.giveExperiencePoints(200);
        level.playSound(null, pos, net.minecraft.sounds.SoundEvents.PLAYER_LEVELUP,
                net.minecraft.sounds.SoundSource.BLOCKS, 1.0F, 1.25F);
        if (level instanceof ServerLevel server) {
            server.sendParticles(net.minecraft.core.particles.ParticleTypes.END_ROD,
                    pos.getX() + 0.5, pos.getY() + 1.1, pos.getZ() + 0.5, 24, 0.35, 0.3, 0.35, 0.02);

            // Point the scholar towards the culture's nearest stone.
            bearingTo(server, scholar, whose);

            // Once every chronology is filed, record the full timeline and replay it.
            if (Chronology.allFiled(scholar)
                    && CodexProgress.recordForPlayer(player,
                            bribetro.natyheim.codex.CodexEntries.CHRONOLOGY_ALL) > 0) {
                // The full timeline is recorded only after allFiled holds, and the replay starts
                // only when recordForPlayer reports a write.
                player.sendSystemMessage(Component.translatable("natyheim.board.timeline")
                        .withStyle(ChatFormatting.GOLD));
                board.replay(bribetro.natyheim.codex.CodexEntries.CHRONOLOGY_ALL);
                GhostReplay.begin(server, scholar, pos);
            }
        }
        return true;
    }

    /**
     * Tells the player which of the eight compass directions leads to the nearest
     * stone of the culture, and roughly how far it is.
     */
    private static void bearingTo(ServerLevel level, ServerPlayer player,
            Culture culture) {

        BlockPos at = player.blockPosition();
        BlockPos head = bribetro.natyheim.survey.Alignment.nearestStone(
                level.getSeed(), culture, at.getX(), at.getZ());

        // The angle runs clockwise from north, which is negative Z. A stone straight north (dx 0,
        // dz negative) gives 0 degrees, and one straight east gives 90 degrees.
        double angle = Math.toDegrees(Math.atan2(head.getX() - at.getX(), -(head.getZ() - at.getZ())));
        // One compass point spans forty-five degrees.
        int point = Math.floorMod((int) Math.round(angle / 45.0), 8);
        // Rounding picks the nearest point and floorMod folds negative angles into 0–7. For
        // example, -135 degrees rounds to -3, which becomes 5 (southwest), while 22.4 degrees
        // still rounds to 0 (north).
        String[] compass = {"north", "northeast", "east", "southeast",
                "south", "southwest", "west", "northwest"};

        double distance = bribetro.natyheim.survey.Survey.flatDistance(head, at.getX(), at.getZ());
        // The bands are under 400 for close, 400 up to under 1,600 for walk, and 1,600 or more for
        // far. A distance of exactly 400 reads as walk.
        String far = distance < 400 ? "close" : distance < 1_600 ? "walk" : "far";

        // The message takes the culture's accent colour.
        player.sendSystemMessage(Component.translatable("natyheim.board.bearing",
                Component.translatable("natyheim.compass." + compass[point]),
                Component.translatable("natyheim.rumour." + far))
                .withStyle(style -> style.withColor(culture.accentColor())));
    }

    /**
     * True once all five case entries are filed.
     */
    private static boolean fiveFiled(Player player) {
        // Short-circuits at the first case entry that is missing.
        return CodexProgress.hasEntryAnywhere(player, bribetro.natyheim.codex.CodexEntries.CASE_NORSE)
                && CodexProgress.hasEntryAnywhere(player, bribetro.natyheim.codex.CodexEntries.CASE_EGYPT)
                && CodexProgress.hasEntryAnywhere(player, bribetro.natyheim.codex.CodexEntries.CASE_SAMURAI)
                && CodexProgress.hasEntryAnywhere(player, bribetro.natyheim.codex.CodexEntries.CASE_NAPOLEON)
                && CodexProgress.hasEntryAnywhere(player, bribetro.natyheim.codex.CodexEntries.CASE_MESOPOTAMIA);
    }

    private static void returnPins(Level level, BlockPos pos, Player player,
            EvidenceBoardBlockEntity board) {
        // takeDown clears the board before anything is given, so the board is empty even when
        // items are dropped rather than stored.
        for (ItemStack stack : board.takeDown()) {
            give(player, stack);
        }
    }

    private static void give(Player player, ItemStack stack) {
        // When add returns false the stack did not fit in the inventory, and it is dropped by the
        // player instead.
        if (!player.getInventory().add(stack)) {
            player.drop(stack, false);
        }
    }
}
