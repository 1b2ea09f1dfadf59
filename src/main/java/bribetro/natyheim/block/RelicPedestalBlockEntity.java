/*
 * Keeps one relic stack per pedestal and mirrors it as a floating, unpickable item entity on the
 * server, tracking that entity by UUID so it can be removed later. setRelic and removal go through
 * refreshDisplay and clearDisplay, which must run on a ServerLevel to touch the display. Every
 * CHECK_INTERVAL ticks, a pedestal holding a RelicItem scans nearby pedestals, collects their
 * cultures, and buffs players in range only when every culture in Culture.ALL is present. Both the
 * stored relic and the display UUID are persisted.
 */
package bribetro.natyheim.block;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Containers;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import bribetro.natyheim.codex.CodexEntries;
import bribetro.natyheim.codex.CodexProgress;
import bribetro.natyheim.core.Culture;
import bribetro.natyheim.item.RelicItem;
import bribetro.natyheim.registry.NatyheimBlockEntities;

/**
 * Vitrine: holds a relic and shows it floating above the pedestal. Once a relic of every culture is displayed within
 * {@value #COLLECTION_RANGE} blocks, nearby players become Heroes of the Village and the museum is recorded in the
 * Codex.
 */
public class RelicPedestalBlockEntity extends BlockEntity {

    /**
     * Horizontal radius of both the pedestal scan and the player box; the scan spans only two
     * blocks up and down, while the player box grows by 8 on every axis.
     */
    private static final int COLLECTION_RANGE = 8;
    /**
     * In game ticks; the 120-tick effects outlast three intervals, so they stay refreshed while
     * the set is complete.
     */
    private static final int CHECK_INTERVAL = 40;

    private ItemStack relic = ItemStack.EMPTY;
    /**
     * UUID of the floating ItemEntity, or null when none is spawned.
     */
    private UUID displayId;

    public RelicPedestalBlockEntity(BlockPos pos, BlockState state) {
        super(NatyheimBlockEntities.RELIC_PEDESTAL.get(), pos, state);
    }

    public ItemStack getRelic() {
        return relic;
    }

    public void setRelic(ItemStack stack) {
        this.relic = stack;
        // The old display is replaced before setChanged marks the block for saving.
        refreshDisplay();
        setChanged();
    }

    /** Removes the floating display and drops the relic. */
    public void dropContents(Level level, BlockPos pos) {
        clearDisplay();
        if (!relic.isEmpty()) {
            Containers.dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), relic);
            // Clearing the field means a second call drops nothing.
            relic = ItemStack.EMPTY;
        }
    }

    @Override
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        // The block is being removed; the contents drop while this entity still exists.
        dropContents(level, pos);
    }

    /** Spawns / replaces the floating item above the pedestal. */
    private void refreshDisplay() {
        // Client copies never spawn or track a display.
        if (!(level instanceof ServerLevel server)) {
            return;
        }
        // Removing first keeps at most one floating copy per pedestal.
        clearDisplay();
        if (relic.isEmpty()) {
            return;
        }
        ItemEntity display = new ItemEntity(server,
                worldPosition.getX() + 0.5, worldPosition.getY() + 1.05, worldPosition.getZ() + 0.5,
                relic.copy());
        display.setNeverPickUp();
        display.setUnlimitedLifetime();
        display.setNoGravity(true);
        display.setDeltaMovement(Vec3.ZERO);
        display.setInvulnerable(true);
        display.setSilent(true);
        server.addFreshEntity(display);
        displayId = display.getUUID();
    }

    private void clearDisplay() {
        if (level instanceof ServerLevel server && displayId != null) {
            Entity entity = server.getEntity(displayId);
            if (entity != null) {
                entity.discard();
            }
            // Reset only in the server branch, so a client-side call leaves the id untouched.
            displayId = null;
        }
    }

    /** Every few seconds, rewards players in range if relics of all cultures are displayed nearby. */
    public static void serverTick(Level level, BlockPos pos, BlockState state, RelicPedestalBlockEntity be) {
        // Skips all but every 40th tick, for example ticks 0, 40 and 80.
        if (level.getGameTime() % CHECK_INTERVAL != 0L) {
            return;
        }
        // Only a pedestal holding a RelicItem starts a scan; empty pedestals skip the work.
        if (be.relic.isEmpty() || !(be.relic.getItem() instanceof RelicItem)) {
            return;
        }

        // Scan the block volume for every culture's relic
        Set<Culture> cultures = new HashSet<>();
        AABB box = new AABB(pos).inflate(COLLECTION_RANGE);
        // Includes this pedestal's own position; 17 × 5 × 17 = 1445 positions per check.
        for (BlockPos p : BlockPos.betweenClosed(pos.offset(-COLLECTION_RANGE, -2, -COLLECTION_RANGE), pos.offset(COLLECTION_RANGE, 2, COLLECTION_RANGE))) {
            if (level.getBlockEntity(p) instanceof RelicPedestalBlockEntity other
                    && other.relic.getItem() instanceof RelicItem relicItem) {
                cultures.add(relicItem.culture());
            }
        }
        // The set drops duplicates, so two relics of one culture count once.
        if (cultures.size() < Culture.ALL.size()) {
            return;
        }

        for (Player player : level.getEntitiesOfClass(Player.class, box)) {
            // Ambient, without particles, icon shown; luck below hides its icon.
            player.addEffect(new MobEffectInstance(MobEffects.HERO_OF_THE_VILLAGE, 120, 0, true, false, true));
            player.addEffect(new MobEffectInstance(MobEffects.LUCK, 120, 0, true, false, false));
            CodexProgress.recordForPlayer(player, CodexEntries.LORE_MUSEUM);
        }
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        this.relic = input.read("Relic", ItemStack.CODEC).orElse(ItemStack.EMPTY);
        this.displayId = input.getString("Display").map(UUID::fromString).orElse(null);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        if (!relic.isEmpty()) {
            output.store("Relic", ItemStack.CODEC, relic);
        }
        // Saved so that, after a reload, clearDisplay still finds the floating item.
        if (displayId != null) {
            output.putString("Display", displayId.toString());
        }
    }

    @Override
    public void setRemoved() {
        super.setRemoved();
        clearDisplay();
    }
}
