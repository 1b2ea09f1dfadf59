package bribetro.natyheim.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;

import bribetro.natyheim.codex.Epigraphy;
import bribetro.natyheim.codex.Inscriptions;
import bribetro.natyheim.codex.Patronage;
import bribetro.natyheim.core.Culture;
import bribetro.natyheim.core.Ruins;
import bribetro.natyheim.dig.Expedition;
import bribetro.natyheim.item.RuneLanternItem;
import bribetro.natyheim.registry.NatyheimItems;
import bribetro.natyheim.registry.NatyheimSounds;
import bribetro.natyheim.survey.Survey;

/**
 * A wall carved with one of a culture's glyphs.
 *
 * The glyph has to be revealed to be read: a rune lantern reveals the face, and it stays lit while
 * a player holding a lantern is nearby, fading shortly after the last one leaves.
 */
public class GlyphWallBlock extends Block {
    public static final EnumProperty<Culture> CULTURE = EnumProperty.create("culture", Culture.class);
    public static final IntegerProperty GLYPH = IntegerProperty.create("glyph", 1, 4);
    public static final BooleanProperty REVEALED = BooleanProperty.create("revealed");

    /** How long a revealed face keeps its glyphs after the lantern passes, in ticks. */
    private static final int LINGER = 30;

    /** How close a player holding a lantern must be to keep the face lit. */
    private static final double HOLD_RANGE = 10.0;

    public GlyphWallBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any()
                .setValue(CULTURE, Culture.NORSE)
                .setValue(GLYPH, 1)
                .setValue(REVEALED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(CULTURE, GLYPH, REVEALED);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The glyph face is fixed at placement and derived from the position.
        BlockPos pos = context.getClickedPos();
        // Taking the absolute value before the modulo keeps the remainder in 0..3, so the face is
        // always within GLYPH's range of 1 to 4. For example, position (1, 2, 3) gives 31 + 34 +
        // 39 = 104, and 104 % 4 = 0, so the face is 1. Position (2, 0, 0) gives 62 % 4 = 2, so the
        // face is 3.
        int face = 1 + Math.abs(pos.getX() * 31 + pos.getY() * 17 + pos.getZ() * 13) % 4;
        return defaultBlockState().setValue(GLYPH, face).setValue(REVEALED, false);
    }

    /** Reveals the face and schedules it to fade. Reports whether it was newly revealed. */
    public static boolean reveal(ServerLevel level, BlockPos pos, BlockState state) {
        // The fade check is scheduled before the early return, so a face that is already revealed
        // still gets a pending check.
        level.scheduleTick(pos, state.getBlock(), LINGER);
        if (state.getValue(REVEALED)) return false;
        // UPDATE_CLIENTS sends the new state to clients without notifying neighbours.
        level.setBlock(pos, state.setValue(REVEALED, true), Block.UPDATE_CLIENTS);
        level.sendParticles(ParticleTypes.END_ROD, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5,
                3, 0.4, 0.4, 0.4, 0.0);
        return true;
    }

    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // A check that arrives after the face has already faded does nothing and is not
        // rescheduled.
        if (!state.getValue(REVEALED)) return;
        // While a lantern holder stays in range, the check repeats every LINGER ticks. The face
        // therefore fades at the first check after the last holder leaves, at most LINGER ticks
        // later.
        if (stillLit(level, pos)) {
            level.scheduleTick(pos, this, LINGER);
            return;
        }
        level.setBlock(pos, state.setValue(REVEALED, false), Block.UPDATE_CLIENTS);
    }

    /** The lantern has to be held by a nearby player for the wall to stay lit. */
    private static boolean stillLit(ServerLevel level, BlockPos pos) {
        // Spectators never keep a face lit. The distance is measured between block coordinates and
        // must be strictly less than HOLD_RANGE.
        for (Player player : level.players()) {
            if (player.isSpectator()) continue;
            if (!player.blockPosition().closerThan(pos, HOLD_RANGE)) continue;
            if (RuneLanternItem.held(player)) return true;
        }
        return false;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hit) {
        // Sneaking with an empty hand pledges to the wall's culture; only a culture whose script is
        // known can be chosen.
        if (player.isShiftKeyDown() && player instanceof ServerPlayer sp) {
            // Only the server gets here, because only there is the player a ServerPlayer.
            Culture culture = state.getValue(CULTURE);
            if (!Epigraphy.knows(sp, culture)) {
                player.sendOverlayMessage(Component.translatable("natyheim.pledge.unreadable",
                                Component.translatable(culture.translationKey()))
                        .withStyle(s -> s.withColor(culture.accentColor())));
                // The refusal still consumes the interaction, so it does not fall through to
                // reading.
                return InteractionResult.SUCCESS;
            }
            // The sound plays only when pledge reports true.
            if (Patronage.pledge(sp, culture)) {
                level.playSound(null, pos, NatyheimSounds.whisper(culture), SoundSource.BLOCKS, 1f, 1.1f);
            }
            return InteractionResult.SUCCESS;
        }
        return read(state, level, player);
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                          Player player, InteractionHand hand, BlockHitResult hit) {
        // Sneaking with a rune lantern recuts this block to the next culture.
        // The host skips this while the player sneaks holding an item, so the lantern's useOn
        // calls recut then.
        if (player.isShiftKeyDown() && stack.is(NatyheimItems.RUNE_LANTERN.get())) {
            return recut(level, pos, state, player);
        }
        // An empty hand reads or pledges in useWithoutItem.
        if (stack.isEmpty()) {
            return InteractionResult.TRY_WITH_EMPTY_HAND;
        }
        return read(state, level, player);
    }

    /** Recuts this block to the next culture. */
    public static InteractionResult recut(Level level, BlockPos pos, BlockState state, Player player) {
        // The server alone recuts the block. Both sides return SUCCESS so the click is
        // consumed.
        if (!level.isClientSide()) {
            int idx = Culture.ALL.indexOf(state.getValue(CULTURE));
            // The index wraps past the last culture, so the final entry recuts back to the
            // first. The glyph and revealed values carry over unchanged.
            Culture next = Culture.ALL.get((idx + 1) % Culture.ALL.size());
            level.setBlockAndUpdate(pos, state.setValue(CULTURE, next));
            level.playSound(null, pos, SoundEvents.CHISELED_BOOKSHELF_INSERT,
                    SoundSource.BLOCKS, 0.8f, 1.2f);
            player.sendOverlayMessage(Component.translatable(
                    "natyheim.glyph.recut", Component.translatable(next.translationKey())));
        }
        return InteractionResult.SUCCESS;
    }

    private static InteractionResult read(BlockState state, Level level, Player player) {
        // A player pledged to the wall's culture can read it even when it is not revealed.
        boolean pledged = player instanceof ServerPlayer sp
                && Patronage.pledgedTo(sp, state.getValue(CULTURE));
        // pledged can only be true on the server, where the player is a ServerPlayer.
        if (!state.getValue(REVEALED) && !pledged) {
            return InteractionResult.PASS;
        }
        // Everything below runs on the server only.
        if (level.isClientSide()) return InteractionResult.SUCCESS;

        Culture culture = state.getValue(CULTURE);

        // Reading needs the culture's script to be known.
        if (!Epigraphy.knows(player, culture)) {
            player.sendOverlayMessage(Component.translatable("natyheim.glyph.untranslated",
                            Component.translatable(culture.translationKey()))
                    .withStyle(s -> s.withColor(culture.accentColor())));
            level.playSound(null, player.blockPosition(), SoundEvents.BOOK_PAGE_TURN, SoundSource.BLOCKS, 0.7f, 0.7f);
            return InteractionResult.SUCCESS;
        }

        int n = state.getValue(GLYPH);

        player.sendSystemMessage(Component.translatable("natyheim.glyph.reads",
                        Component.translatable(culture.translationKey()))
                .withStyle(s -> s.withColor(culture.accentColor())));
        // The key is natyheim.glyph.<culture>.<n> with n from 1 to 4, so each culture needs four
        // glyph keys.
        player.sendSystemMessage(Component.translatable("natyheim.glyph." + culture.getSerializedName() + "." + n));
        level.playSound(null, player.blockPosition(), NatyheimSounds.whisper(culture), SoundSource.BLOCKS, 0.9f, 1f);

        if (player instanceof ServerPlayer sp && level instanceof ServerLevel sl) {
            Expedition.contribute(sl, sp, sp.blockPosition(), Expedition.Work.WALL);
            // checkSecret runs only when read reports true.
            if (Inscriptions.read(sp, culture, state.getValue(GLYPH))) Inscriptions.checkSecret(sp);
            // This runs on every successful read. lead itself returns early until the culture's
            // inscriptions are complete.
            lead(sl, sp, culture);
        }
        return InteractionResult.SUCCESS;
    }

    /**
     * Once all of a culture's inscriptions are read, gives a rough bearing and distance to the
     * nearest ruin of that culture, unless it is already close.
     */
    private static void lead(ServerLevel level, ServerPlayer player, Culture culture) {
        if (!Inscriptions.complete(player, culture)) return;
        BlockPos at = player.blockPosition();
        // The search radius of 80 is in chunks. The closeness test below uses blocks.
        BlockPos found = level.findNearestMapStructure(Ruins.tagOf(culture), at, 80, false);
        if (found == null) return;
        // closerThan measures strict 3D distance, including height.
        if (found.closerThan(at, 64)) return;   // too close to be worth pointing at

        // Eight-point compass bearing, with north towards negative Z.
        double dx = found.getX() - at.getX();
        double dz = found.getZ() - at.getZ();
        // An angle of 0 points towards negative Z (north) and 90 towards positive X (east). The
        // result lies between -180 and 180.
        double angle = Math.toDegrees(Math.atan2(dx, -dz));
        // floorMod folds negative turns into 0..7. For example, -90 gives round(-2) = -2, which
        // becomes 6, "west". A bearing of 135 (dx = 10, dz = 10) gives 3, "southeast". Both 180
        // and -180 land on 4, "south".
        int point = Math.floorMod((int) Math.round(angle / 45.0), 8);
        // The order must stay clockwise from north so that it matches the indices computed above.
        String[] compass = {"north", "northeast", "east", "southeast", "south", "southwest", "west", "northwest"};

        // Distance given in words rather than blocks.
        double distance = Survey.flatDistance(found, at.getX(), at.getZ());
        // Below 400 blocks is close, below 1600 is walk, and anything else is far. Each word
        // selects a natyheim.rumour.<word> key.
        String far = distance < 400 ? "close" : distance < 1600 ? "walk" : "far";

        player.sendSystemMessage(Component.translatable("natyheim.glyph.points",
                        Component.translatable("natyheim.compass." + compass[point]),
                        Component.translatable("natyheim.rumour." + far))
                .withStyle(s -> s.withColor(culture.accentColor())));
    }
}
