package bribetro.natyheim.dig;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.Containers;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import bribetro.natyheim.Config;
import bribetro.natyheim.Natyheim;
import bribetro.natyheim.item.RelicItem;
import bribetro.natyheim.trade.Standing;

/**
 * <b>Fragile finds.</b> A find tagged {@link #FRAGILE_FINDS} takes stress from blows struck in
 * quick succession. Past the warning threshold it cracks (a sound, particles and a note to the
 * digger); at the breaking threshold it <i>shatters</i> - the block is destroyed, standing dips,
 * and at most a few fragments remain. A long enough pause between blows resets the stress.
 *
 * <p>Membership in {@link #FRAGILE_FINDS} makes an item fragile, and only item-backed digs can be
 * fragile. Config-gated behind {@code fragileFinds}.</p>
 */
public final class Fragile {

    /** Items easily broken while being dug free. */
    public static final TagKey<Item> FRAGILE_FINDS = TagKey.create(Registries.ITEM, Natyheim.id("fragile_finds"));

    /** Hits this long apart are taken as a pause and the stress resets. */
    private static final int REST_TICKS = 24;

    /** Stroke count at which the crack appears. */
    private static final int WARN_AT = 3;
    /** Stroke count at which it shatters. */
    private static final int BREAK_AT = 5;

    private Fragile() {}

    /**
     * Whether a block held by {@code find} is fragile at all. Empty stacks never are - only an
     * item-backed dig can be too brittle to rush.
     */
    public static boolean isFragile(ItemStack find) {
        // The config switch is checked first, and an empty stack is never fragile, even if the
        // switch is on.
        return Config.fragileFinds && !find.isEmpty() && find.is(FRAGILE_FINDS);
    }

    /**
     * Registers a strike on a fragile find and returns the new stress. A pause of {@link #REST_TICKS}
     * or more resets it to one. From the warning threshold (one lower on a methodical dig) a crack
     * sound plays and the player is told it is cracking; at the breaking threshold the block
     * shatters and fragments may remain. A {@code -1} return means the block is gone.
     */
    public static int stroke(ServerLevel level, ServerPlayer digger, BlockPos pos, ItemStack find, int stress, long gap) {
        // A long enough gap counts the current blow as the first again. With stress 2: gap 30
        // gives 1, gap 10 gives 3.
        int now = gap >= REST_TICKS ? 1 : stress + 1;
        // A methodical dig warns from stroke 2 instead of 3. The shatter point stays at BREAK_AT
        // either way.
        int warnAt = FieldLab.methodical(level, pos) ? WARN_AT - 1 : WARN_AT;
        if (now < warnAt) return now;
        if (now < BREAK_AT) {
            warn(level, pos, digger, now);
            return now;
        }
        shatter(level, pos, digger, find);
        // The caller must treat -1 as "block destroyed" and stop tracking stress for this
        // position.
        return -1;
    }

    private static void warn(ServerLevel level, BlockPos pos, ServerPlayer digger, int stress) {
        // Pitch climbs with stress: stroke 3 gives 1.1, stroke 4 gives 1.35, and a methodical
        // stroke 2 gives 0.85.
        float pitch = 1.1F + 0.25F * (stress - WARN_AT);
        level.playSound(null, pos, SoundEvents.DECORATED_POT_INSERT_FAIL, SoundSource.BLOCKS, 0.9F, pitch);
        level.sendParticles(ParticleTypes.CRIT, pos.getX() + 0.5, pos.getY() + 0.9, pos.getZ() + 0.5, 8, 0.25, 0.15, 0.25, 0.02);
        // The last warning before the break, stroke 4, shows red; earlier ones show gold.
        digger.sendOverlayMessage(Component.translatable("natyheim.dig.cracking")
                .withStyle(stress >= BREAK_AT - 1 ? ChatFormatting.RED : ChatFormatting.GOLD));
    }

    private static void shatter(ServerLevel level, BlockPos pos, ServerPlayer digger, ItemStack find) {
        level.playSound(null, pos, SoundEvents.DECORATED_POT_SHATTER, SoundSource.BLOCKS, 1.0F, 0.85F);
        level.sendParticles(ParticleTypes.WHITE_ASH, pos.getX() + 0.5, pos.getY() + 0.9, pos.getZ() + 0.5, 40, 0.32, 0.22, 0.32, 0.05);
        // The block drops nothing, so the only thing left behind is whatever remains() returns.
        level.destroyBlock(pos, false);
        digger.sendOverlayMessage(Component.translatable("natyheim.dig.crumbled").withStyle(ChatFormatting.RED));
        // Breaking a find costs the digger standing.
        Standing.adjust(digger, -1);
        ItemStack pieces = remains(find);
        if (!pieces.isEmpty()) {
            Containers.dropItemStack(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, pieces);
        }
    }

    /** Two of the culture's fragment item for a relic, otherwise nothing. */
    private static ItemStack remains(ItemStack find) {
        // Fragile finds that are not relics leave nothing behind.
        if (!(find.getItem() instanceof RelicItem relic)) return ItemStack.EMPTY;
        Item fragment = BuiltInRegistries.ITEM.getValue(
                Natyheim.id(relic.culture().fragmentItemName()));
        // Two fragments per shatter. A null lookup leaves nothing rather than failing.
        return fragment == null ? ItemStack.EMPTY : new ItemStack(fragment, 2);
    }
}
