package bribetro.natyheim.item;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import bribetro.natyheim.block.GlyphWallBlock;
import bribetro.natyheim.registry.NatyheimItems;

/**
 * The Rune Lantern: while held it periodically reveals nearby {@code GlyphWallBlock}s,
 * and using it reveals them in a wider range at once.
 */
public class RuneLanternItem extends Item {

    /**
     * Half-widths of a cube around the player. RANGE scans 15×15×15 = 3,375 blocks and FLARE_RANGE
     * scans 29×29×29 = 24,389, so raising either grows the cost with its cube.
     */
    private static final int RANGE = 7;
    private static final int FLARE_RANGE = 14;
    /** Ticks between passive sweeps. */
    private static final int SWEEP_INTERVAL = 10;

    public RuneLanternItem(Properties properties) {
        super(properties);
    }

    /** Whether the player holds the lantern in either hand. */
    public static boolean held(Player player) {
        return player.getMainHandItem().is(NatyheimItems.RUNE_LANTERN.get())
                || player.getOffhandItem().is(NatyheimItems.RUNE_LANTERN.get());
    }

    /** Passive reveal around the player every {@code SWEEP_INTERVAL} ticks; no-op unless held. */
    public static void sweep(ServerLevel level, Player player) {
        // The cheap tick modulo runs first, so the hand check happens only every tenth tick, twice
        // a second at 20 ticks per second.
        if (player.tickCount % SWEEP_INTERVAL != 0 || !held(player)) {
            return;
        }
        // Passive sweeps are quiet: no particles and no message.
        reveal(level, player.blockPosition(), RANGE, false);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // The client reveals nothing and only reports success.
        if (level instanceof ServerLevel server) {
            int woken = reveal(server, player.blockPosition(), FLARE_RANGE, true);
            level.playSound(null, player.blockPosition(),
                    SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.PLAYERS, 0.9f, 0.7f);
            // The count covers only walls whose reveal returned true during this flare.
            player.sendOverlayMessage(woken > 0
                    ? Component.translatable("natyheim.rune_lantern.found", woken)
                    : Component.translatable("natyheim.rune_lantern.nothing"));
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        // The host calls this, not the block's useItemOn, while the player sneaks holding the
        // lantern: a sneaking use on a glyph wall recuts it.
        BlockState state = context.getLevel().getBlockState(context.getClickedPos());
        return context.getPlayer().isShiftKeyDown() && state.getBlock() instanceof GlyphWallBlock
                ? GlyphWallBlock.recut(context.getLevel(), context.getClickedPos(), state, context.getPlayer())
                : InteractionResult.PASS;
    }

    /** Reveals {@code GlyphWallBlock}s around {@code origin}; returns how many were
     * revealed. {@code loud} adds particles on each revealed block. */
    private static int reveal(ServerLevel level, BlockPos origin, int range, boolean loud) {
        int woken = 0;
        for (BlockPos pos : BlockPos.betweenClosed(origin.offset(-range, -range, -range),
                origin.offset(range, range, range))) {
            BlockState state = level.getBlockState(pos);
            // betweenClosed reuses one mutable cursor, so the position is copied with immutable()
            // before it leaves the loop.
            if (state.getBlock() instanceof GlyphWallBlock
                    && GlyphWallBlock.reveal(level, pos.immutable(), state)) {
                woken++;
                if (loud) {
                    level.sendParticles(ParticleTypes.END_ROD,
                            pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5,
                            6, 0.5, 0.5, 0.5, 0.01);
                }
            }
        }
        return woken;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
                                Consumer<Component> lines, TooltipFlag flag) {
        lines.accept(Component.translatable("natyheim.rune_lantern.desc").withStyle(ChatFormatting.GRAY));
    }
}
