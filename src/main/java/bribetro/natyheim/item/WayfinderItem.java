/*
 * Picks, on each server-side use outside the trials dimension, one structure tag from the player's
 * sneaking state and inventory, asks the level for the nearest matching map structure and reports
 * its compass direction and distance. The branches run in a fixed order: sneaking, complete core,
 * fragment, relic, then dig sites by default, so the earliest matching condition wins. scan and
 * countFragments both walk every inventory slot, and compass turns the horizontal offset into a
 * direction key. A found structure also gets a short particle trail and a chime; the client side
 * returns SUCCESS without searching.
 */
package bribetro.natyheim.item;

import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.phys.Vec3;

import bribetro.natyheim.Natyheim;
import bribetro.natyheim.block.NatyheimPortalBlock;

/**
 * The Wayfinder: points to the nearest structure relevant to what the player carries.
 * <ul>
 *   <li>held <b>crouching</b> — the nearest ruin;</li>
 *   <li>carrying a <b>complete Ancient Core</b> — no search, just a "gate ready" message;</li>
 *   <li>carrying a <b>fragment</b> — the nearest shrine;</li>
 *   <li>carrying a <b>relic</b> — the nearest gate;</li>
 *   <li>otherwise — the nearest dig site.</li>
 * </ul>
 * It does nothing in the trials dimension.
 */
public class WayfinderItem extends Item {

    /** Structure search radius, in chunks. */
    private static final int SEARCH_CHUNKS = 120;

    /**
     * The four tags map one-to-one onto the searching branches in use.
     */
    private static final TagKey<Structure> DIGS =
            TagKey.create(Registries.STRUCTURE, Natyheim.id("wayfinder_digs"));
    private static final TagKey<Structure> GATES =
            TagKey.create(Registries.STRUCTURE, Natyheim.id("wayfinder_gates"));
    private static final TagKey<Structure> SHRINES =
            TagKey.create(Registries.STRUCTURE, Natyheim.id("wayfinder_shrines"));
    private static final TagKey<Structure> RUINS =
            TagKey.create(Registries.STRUCTURE, Natyheim.id("wayfinder_ruins"));

    public WayfinderItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        if (level instanceof ServerLevel serverLevel) {
            // Checked first, so inside the trials dimension even a sneaking player or one with a
            // complete core gets only the in_trials message.
            if (level.dimension().equals(NatyheimPortalBlock.TRIALS)) {
                player.sendOverlayMessage(Component.translatable("natyheim.wayfinder.in_trials"));
                return InteractionResult.PASS;
            }
            TagKey<Structure> target;
            String key;
            if (player.isShiftKeyDown()) {
                // Crouching: search for ruins.
                target = RUINS;
                key = "natyheim.wayfinder.ruin";
            } else if (carriesCompleteCore(player)) {
                player.sendOverlayMessage(Component.translatable("natyheim.wayfinder.gate_ready"));
                return InteractionResult.SUCCESS;
            } else if (countFragments(player) > 0) {
                target = SHRINES;
                key = "natyheim.wayfinder.shrine";
            } else if (carriesRelic(player)) {
                target = GATES;
                key = "natyheim.wayfinder.waygate";
            } else {
                target = DIGS;
                key = "natyheim.wayfinder.dig";
            }
            // Searches up to SEARCH_CHUNKS chunks out; the false flag turns off skipping of
            // structures already found.
            BlockPos found = serverLevel.findNearestMapStructure(target, player.blockPosition(), SEARCH_CHUNKS, false);
            if (found == null) {
                player.sendOverlayMessage(Component.translatable("natyheim.wayfinder.nothing"));
                return InteractionResult.PASS;
            }
            // The distance includes the vertical offset and is truncated: a structure 30 blocks
            // east and 40 south at the same height gives a squared distance of 2500, reported as
            // 50.
            int distance = (int) Math.sqrt(found.distSqr(player.blockPosition()));
            player.sendOverlayMessage(Component.translatable(key,
                    Component.translatable(compass(player.blockPosition(), found)), distance));
            // Trace the bearing: a short line of end-rod particles toward the find.
            Vec3 heading = new Vec3(found.getX() - player.getX(), 0, found.getZ() - player.getZ()).normalize();
            // Six bursts at 1 to 6 blocks along the flat heading, 1.2 blocks above the player's
            // feet.
            for (int step = 1; step <= 6; step++) {
                serverLevel.sendParticles(ParticleTypes.END_ROD,
                        player.getX() + heading.x * step, player.getY() + 1.2, player.getZ() + heading.z * step,
                        2, 0.05, 0.05, 0.05, 0.0);
            }
            level.playSound(null, player.blockPosition(), SoundEvents.AMETHYST_BLOCK_CHIME,
                    SoundSource.PLAYERS, 1f, 1.5f);
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.SUCCESS;
    }

    /** Eight-way compass direction from {@code from} to {@code to} (Minecraft +z is south). */
    private static String compass(BlockPos from, BlockPos to) {
        // atan2 takes the z offset first, so 0 degrees points to +x (east) and 90 degrees to +z
        // (south).
        double angle = Math.toDegrees(Math.atan2(to.getZ() - from.getZ(), to.getX() - from.getX()));
        // Adding 360 and taking the remainder maps the angle to 0 to 360 before rounding to
        // 45-degree sectors; the final modulo folds a rounded 8 back to east. Example: dx 10, dz
        // -10 gives -45, then 315, then sector 7, northeast.
        int sector = (int) Math.round(((angle + 360) % 360) / 45.0) % 8;
        return switch (sector) {
            case 0 -> "natyheim.dir.east";
            case 1 -> "natyheim.dir.southeast";
            case 2 -> "natyheim.dir.south";
            case 3 -> "natyheim.dir.southwest";
            case 4 -> "natyheim.dir.west";
            case 5 -> "natyheim.dir.northwest";
            case 6 -> "natyheim.dir.north";
            default -> "natyheim.dir.northeast";
        };
    }

    /**
     * Any slot holding a RelicItem counts, whatever its components.
     */
    private static boolean carriesRelic(Player player) {
        return scan(player, stack -> stack.getItem() instanceof RelicItem);
    }

    /** Whether the player carries a complete Ancient Core. */
    private static boolean carriesCompleteCore(Player player) {
        return scan(player, stack -> stack.getItem() instanceof AncientCoreItem
                && AncientCoreItem.isComplete(stack));
    }

    /** Number of inventory slots holding a fragment. */
    private static int countFragments(Player player) {
        // Counts slots, not items: one stack of 16 fragments adds 1.
        int found = 0;
        Inventory inventory = player.getInventory();
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            if (inventory.getItem(slot).getItem() instanceof FragmentItem) {
                found++;
            }
        }
        return found;
    }

    /**
     * Returns on the first slot that passes, so both callers stop early; empty slots are tested
     * too.
     */
    private static boolean scan(Player player, Predicate<ItemStack> test) {
        Inventory inventory = player.getInventory();
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            if (test.test(inventory.getItem(slot))) {
                return true;
            }
        }
        return false;
    }
}
