/*
 * Runs a timed trap room around a heart block from the server tick. tick drives a small state
 * machine held in beat and timer: it seals a 13 by 13 mud-brick box, then loops through a hazard
 * phase, a breather and the next phase. The phase counter picks both the hazard and the corner
 * where a brick column stands, and tick checks that column every tick before advancing the timer.
 * Each hazard edits blocks only through set, which keeps every change inside the box. Phase, brace
 * count, timer and beat are saved, while the boss bar is rebuilt on the first tick after loading
 * and its viewers are reset each tick.
 */
package bribetro.natyheim.block;

import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.PointedDripstoneBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;

import bribetro.natyheim.Natyheim;
import bribetro.natyheim.compat.Vanilla;
import bribetro.natyheim.registry.NatyheimBlockEntities;
import bribetro.natyheim.registry.NatyheimBlocks;
import bribetro.natyheim.registry.NatyheimEntities;
import bribetro.natyheim.registry.NatyheimSounds;

/**
 * The ziggurat heart: once awake it seals the room in mud bricks and cycles
 * through timed phases (closing walls, a dropping floor, rows of spines, a
 * swarm). Each phase raises one cuneiform brace in a corner; breaking it ends
 * the phase. When all four braces are broken the room opens and the heart
 * turns into a loot chest.
 */
public class ZigguratHeartBlockEntity extends BlockEntity {
    /**
     * Half-width of the open room: interior cells run from -5 to 5 on x and z, an 11 by 11 floor,
     * with the walls one step further out at SHELL.
     */
    private static final int INNER = 5;
    private static final int SHELL = INNER + 1;
    /**
     * Interior rows are y 0 to 3 relative to the heart; the ceiling sits at y 4 and the floor at y
     * -1.
     */
    private static final int HEIGHT = 3;
    /**
     * Ticks a phase lasts before it expires on its own; at the game's 20 ticks a second, 300 is 15
     * seconds.
     */
    private static final int PHASE_TICKS = 300;
    /**
     * Base rhythm: walls and floor move every 40 ticks, spines every 20, swarm waves every 80, and
     * the opening seal waits 40.
     */
    private static final int BEAT = 40;
    /**
     * Pause, in ticks, between one phase ending and the next one starting.
     */
    private static final int BREATHER = 60;
    /**
     * Players within this many blocks of the heart get the messages and see the boss bar.
     */
    private static final int RANGE = 24;

    /** Corner offsets of the four braces. */
    private static final int[][] BRACES = {{-4, -4}, {4, -4}, {4, 4}, {-4, 4}};

    /**
     * SEALING is the opening wait, WALLS to SWARM are the four hazards, BREATHING is the pause
     * between them and DONE stops ticking for good; the ordinal is what gets saved, so reordering
     * the constants changes how stored rooms load.
     */
    private enum Beat { SEALING, WALLS, FLOOR, SPINES, SWARM, BREATHING, DONE }

    private Beat beat = Beat.SEALING;
    /**
     * Ticks since the current beat began; every change of beat resets it to 0, and each hazard
     * schedules its events from it.
     */
    private int timer;
    /**
     * Count of braces broken; through phase % 4 it picks both the hazard and the brace corner, and
     * only a broken brace raises it.
     */
    private int phase;
    /**
     * Braces still to break, counting down from 4; at 0 the room collapses.
     */
    private int braced = BRACES.length;

    /**
     * Not saved, so it is null after a load and tick rebuilds it through wake; collapse and
     * setRemoved null it again.
     */
    private ServerBossEvent bar;

    public ZigguratHeartBlockEntity(BlockPos pos, BlockState state) {
        super(NatyheimBlockEntities.ZIGGURAT_HEART.get(), pos, state);
    }

    /**
     * Does nothing on the client, while the block's AWAKE property is false, or once the room has
     * collapsed.
     */
    void tick(Level level, BlockPos pos, BlockState state) {
        if (!(level instanceof ServerLevel server)) return;
        if (!state.getValue(ZigguratHeartBlock.AWAKE)) return;
        if (beat == Beat.DONE) return;
        if (bar == null) wake(server, pos);

        // Rebuilt every tick, so players who walk out of range or turn spectator drop off the bar.
        refreshAudience(server, pos);

        // No brace stands during SEALING or BREATHING, because none has risen yet or lowerBrace
        // has turned it to mud bricks, so the check would read those rows as broken; returning
        // early also skips the timer for that tick.
        if (beat != Beat.SEALING && beat != Beat.BREATHING && braceBroken(server, pos)) {
            braceGave(server, pos);
            return;
        }

        // The first tick of any beat therefore sees timer 1, which SWARM uses to open the alcoves
        // exactly once.
        timer++;

        switch (beat) {
            case SEALING -> {
                if (timer >= BEAT) {
                    seal(server, pos);
                    startPhase(server, pos);
                }
            }
            case WALLS -> {
                if (timer % BEAT == 0) {
                    // Rounds 1, 2 and 3 fill radii 5, 4 and 3; round 4, at timer 160, clears those
                    // rings and the rounds start over, while the timer runs on to the expiry.
                    int round = (timer / BEAT - 1) % (INNER - 1) + 1;
                    if (round <= INNER - 2) {
                        // The walls close in one ring per beat.
                        ring(server, pos, INNER - round + 1, Blocks.MUD_BRICKS.defaultBlockState());
                        grind(server, pos);
                    } else {
                        // Clear the closed rings and start over.
                        for (int r = INNER - 2; r <= INNER; r++) {
                            ring(server, pos, r, Blocks.AIR.defaultBlockState());
                        }
                    }
                }
                // Expiry lowers the brace without changing phase or braced, so after the breather
                // startPhase brings back the same hazard and the same brace; only breaking the
                // brace moves on.
                expire(server, pos);
            }
            case FLOOR -> {
                if (timer % BEAT == 0) {
                    // Odd beats open the floor and even beats close it: timer 40 opens, 80 closes,
                    // 120 opens, and 280 opens again, after which expiry at 300 puts the floor
                    // back through clearInterior.
                    floorOut(server, pos, (timer / BEAT) % 2 == 1);
                    grind(server, pos);
                }
                expire(server, pos);
            }
            case SPINES -> {
                // step is 1 at timer 20 and 2 at timer 40, up to 15 at timer 300, when expire runs
                // on the same tick.
                if (timer % (BEAT / 2) == 0) spines(server, pos, timer / (BEAT / 2));
                expire(server, pos);
            }
            case SWARM -> {
                // The alcoves open here once, and startPhase, expire and braceGave close them
                // again.
                if (timer == 1) alcoves(server, pos, true);
                // Waves come at timer 80, 160 and 240; a wave at 320 never arrives because the
                // phase expires at 300.
                if (timer % (BEAT * 2) == 0) swarm(server, pos);
                expire(server, pos);
            }
            case BREATHING -> {
                if (timer >= BREATHER) startPhase(server, pos);
            }
        }
    }

    /**
     * Creates the yellow, six-notch bar at full progress and announces the waking; tick calls it
     * whenever bar is null, which includes the first tick after a load, so the sounds and message
     * play again then.
     */
    private void wake(ServerLevel level, BlockPos pos) {
        this.bar = new ServerBossEvent(UUID.randomUUID(), Component.translatable("natyheim.ziggurat.name"),
                BossEvent.BossBarColor.YELLOW, BossEvent.BossBarOverlay.NOTCHED_6);
        bar.setProgress(1.0f);
        level.playSound(null, pos, NatyheimSounds.SEAL_OPEN.get(), SoundSource.HOSTILE, 3.0f, 0.5f);
        level.playSound(null, pos, SoundEvents.WARDEN_EMERGE, SoundSource.HOSTILE, 2.0f, 0.4f);
        forNearby(level, pos, p -> p.sendSystemMessage(
                Component.translatable("natyheim.ziggurat.wakes").withStyle(ChatFormatting.GOLD)));
    }

    // --- Phases ------------------------------------------------------------

    private void seal(ServerLevel level, BlockPos pos) {
        // A house of mud around you, with no door in it.
        for (int y = 0; y <= HEIGHT; y++) ring(level, pos, SHELL, Blocks.MUD_BRICKS.defaultBlockState(), y);
        // The ceiling at y 4 and the packed-mud floor at y -1 span the full 13 by 13 square, so
        // they also cap the tops and bottoms of the walls.
        for (int x = -SHELL; x <= SHELL; x++) {
            for (int z = -SHELL; z <= SHELL; z++) {
                set(level, pos, x, HEIGHT + 1, z, Blocks.MUD_BRICKS.defaultBlockState());
                set(level, pos, x, -1, z, Blocks.PACKED_MUD.defaultBlockState());
            }
        }
        level.playSound(null, pos, SoundEvents.PISTON_CONTRACT, SoundSource.HOSTILE, 3.0f, 0.4f);
    }

    /**
     * Clears the room before raising the brace, because clearInterior empties rows 0 to 3 at (±4,
     * ±4) and would wipe a freshly raised brace.
     */
    private void startPhase(ServerLevel level, BlockPos pos) {
        clearInterior(level, pos);
        alcoves(level, pos, false);
        timer = 0;
        // phase 0 gives WALLS, 1 gives FLOOR, 2 gives SPINES and 3 gives SWARM; bracePos uses the
        // same phase % 4, so each hazard has its own corner, for example walls at (-4, -4) and
        // swarm at (-4, 4).
        beat = switch (phase % 4) {
            case 0 -> Beat.WALLS;
            case 1 -> Beat.FLOOR;
            case 2 -> Beat.SPINES;
            default -> Beat.SWARM;
        };
        raiseBrace(level, pos);
        level.playSound(null, pos, SoundEvents.RESPAWN_ANCHOR_CHARGE, SoundSource.HOSTILE, 2.0f, 0.6f);
    }

    /**
     * Called on every hazard tick, but acts only once timer reaches 300.
     */
    private void expire(ServerLevel level, BlockPos pos) {
        if (timer < PHASE_TICKS) return;
        clearInterior(level, pos);
        alcoves(level, pos, false);
        lowerBrace(level, pos);
        beat = Beat.BREATHING;
        timer = 0;
    }

    // --- The braces --------------------------------------------------------

    private BlockPos bracePos(BlockPos pos) {
        // The column starts one block above the heart's level, so its bricks fill y 1 to 3 and the
        // cresset sits at y 4, in the ceiling row.
        int[] b = BRACES[phase % BRACES.length];
        return pos.offset(b[0], 1, b[1]);
    }

    private void raiseBrace(ServerLevel level, BlockPos pos) {
        BlockPos brace = bracePos(pos);
        for (int y = 0; y <= 2; y++) {
            level.setBlockAndUpdate(brace.above(y), NatyheimBlocks.DECOR.get("cuneiform_brick").get().defaultBlockState());
        }
        level.setBlockAndUpdate(brace.above(3), NatyheimBlocks.DECOR.get("clay_cresset").get().defaultBlockState());
        level.sendParticles(ParticleTypes.FLAME, brace.getX() + 0.5, brace.getY() + 3.5, brace.getZ() + 0.5,
                30, 0.3, 0.3, 0.3, 0.02);
    }

    /**
     * Turns the whole column, cresset row included, into mud bricks; the clearInterior in
     * startPhase or braceGave empties rows 1 to 3 again afterwards.
     */
    private void lowerBrace(ServerLevel level, BlockPos pos) {
        BlockPos brace = bracePos(pos);
        for (int y = 0; y <= 3; y++) {
            level.setBlockAndUpdate(brace.above(y), Blocks.MUD_BRICKS.defaultBlockState());
        }
    }

    /**
     * The brace counts as broken if any of its three brick rows holds something else, whether it
     * was mined, blown up or overwritten; the cresset on top is not checked.
     */
    private boolean braceBroken(ServerLevel level, BlockPos pos) {
        Block column = NatyheimBlocks.DECOR.get("cuneiform_brick").get();
        BlockPos brace = bracePos(pos);
        for (int y = 0; y <= 2; y++) {
            if (!level.getBlockState(brace.above(y)).is(column)) return true;
        }
        return false;
    }

    private void braceGave(ServerLevel level, BlockPos pos) {
        // Must run before phase++, because bracePos reads phase and would otherwise fill the next
        // corner instead of the broken one.
        lowerBrace(level, pos);
        braced--;
        phase++;

        clearInterior(level, pos);
        alcoves(level, pos, false);

        level.playSound(null, pos, SoundEvents.ANVIL_DESTROY, SoundSource.HOSTILE, 2.5f, 0.5f);
        level.sendParticles(ParticleTypes.EXPLOSION, pos.getX() + 0.5, pos.getY() + 1.5, pos.getZ() + 0.5,
                8, 3.0, 1.0, 3.0, 0.0);
        // Progress is the share of braces left: after the first break 3 / 4 gives 0.75, and after
        // the third it is 0.25.
        if (bar != null) bar.setProgress(Math.max(0.0f, (float) braced / BRACES.length));

        if (braced <= 0) {
            collapse(level, pos);
            return;
        }

        beat = Beat.BREATHING;
        timer = 0;
        // The message gets the number broken and the total, so after the first break it shows 1
        // and 4.
        forNearby(level, pos, p -> p.sendOverlayMessage(Component.translatable(
                "natyheim.ziggurat.brace", BRACES.length - braced, BRACES.length)));
        setChanged();
    }

    private void collapse(ServerLevel level, BlockPos pos) {
        // Setting DONE first makes every later tick return at once.
        beat = Beat.DONE;

        // Clear the room and open a way out through the +z wall.
        clearInterior(level, pos);
        // The exit is three blocks wide (x -1 to 1) and runs from floor level to the ceiling row,
        // y 0 to 4, through the wall at z = 6.
        for (int y = 0; y <= HEIGHT + 1; y++) {
            for (int x = -1; x <= 1; x++) set(level, pos, x, y, SHELL, Blocks.AIR.defaultBlockState());
        }

        level.playSound(null, pos, SoundEvents.GENERIC_EXPLODE.value(), SoundSource.HOSTILE, 4.0f, 0.4f);
        level.sendParticles(ParticleTypes.EXPLOSION_EMITTER, pos.getX() + 0.5, pos.getY() + 1.0, pos.getZ() + 0.5,
                6, 4.0, 1.0, 4.0, 0.0);
        forNearby(level, pos, p -> p.sendSystemMessage(
                Component.translatable("natyheim.ziggurat.stops").withStyle(ChatFormatting.GOLD)));

        if (bar != null) {
            bar.removeAllPlayers();
            bar = null;
        }

        // After the swap, getBlockEntity returns the chest's block entity, which gets the loot
        // table and a random seed.
        level.setBlockAndUpdate(pos, Blocks.CHEST.defaultBlockState());
        if (level.getBlockEntity(pos) instanceof RandomizableContainerBlockEntity chest) {
            chest.setLootTable(
                    ResourceKey.create(Registries.LOOT_TABLE, Natyheim.id("chests/mesopotamia_ziggurat")),
                    level.getRandom().nextLong());
        }
    }

    // --- The beats ---------------------------------------------------------

    /** A ring of blocks at the given radius on every level, skipping the standing brace. */
    private void ring(ServerLevel level, BlockPos pos, int radius, BlockState block) {
        for (int y = 0; y <= HEIGHT; y++) ring(level, pos, radius, block, y);
    }

    /**
     * Walks the four sides of the square at the given radius; corners are visited twice, and set
     * turns the second visit into a no-op.
     */
    private void ring(ServerLevel level, BlockPos pos, int radius, BlockState block, int y) {
        for (int i = -radius; i <= radius; i++) {
            wall(level, pos, i, y, -radius, block);
            wall(level, pos, i, y, radius, block);
            wall(level, pos, -radius, y, i, block);
            wall(level, pos, radius, y, i, block);
        }
    }

    /** One wall block, except where the current brace stands. */
    private void wall(ServerLevel level, BlockPos pos, int x, int y, int z, BlockState block) {
        // This matters only for radius 4, the one ring through the corners (±4, ±4); without it
        // the closing walls would overwrite the brace, and braceBroken would count that as a
        // break.
        if (isBrace(x, z)) return;
        set(level, pos, x, y, z, block);
    }

    private boolean isBrace(int x, int z) {
        int[] b = BRACES[phase % BRACES.length];
        return x == b[0] && z == b[1];
    }

    /** Checkerboard of mud falling into magma, lifted and dropped on beat. */
    private void floorOut(ServerLevel level, BlockPos pos, boolean open) {
        for (int x = -INNER; x <= INNER; x++) {
            for (int z = -INNER; z <= INNER; z++) {
                // Picks the cells whose x + z is even, a checkerboard; & 1 also works for negative
                // sums, for example -3 & 1 is 1, so cell (-1, -2) stays solid.
                if (((x + z) & 1) == 0) {
                    set(level, pos, x, -1, z, open ? Blocks.AIR.defaultBlockState()
                            : Blocks.PACKED_MUD.defaultBlockState());
                    // The magma goes two blocks under the floor, at y -3; clearInterior later
                    // restores the floor at y -1 but leaves the magma in place.
                    if (open) set(level, pos, x, -3, z, Blocks.MAGMA_BLOCK.defaultBlockState());
                }
            }
        }
        level.playSound(null, pos, SoundEvents.PISTON_EXTEND, SoundSource.HOSTILE, 2.0f, 0.5f);
    }

    /** A band of spines rises off the floor and rolls across the room. */
    private void spines(ServerLevel level, BlockPos pos, int step) {
        // The row walks z from -5 to 5 and wraps every 11 steps, and the row two steps behind is
        // cleared, wrapping the same way: step 1 gives z = -5, step 3 gives z = -3 and clears row
        // -5, step 12 gives z = -5 again and clears row 4.
        int z = -INNER + ((step - 1) % (INNER * 2 + 1));
        // Each call places a full row of upward dripstone at y 0 and clears the row two steps
        // back, so at most two rows stand at once; at step 3, for example, rows -4 and -3 stand.
        for (int x = -INNER; x <= INNER; x++) {
            set(level, pos, x, 0, z, Blocks.POINTED_DRIPSTONE.defaultBlockState()
                    .setValue(PointedDripstoneBlock.TIP_DIRECTION, Direction.UP));
            set(level, pos, x, 0, -INNER + Math.floorMod(step - 3, INNER * 2 + 1), Blocks.AIR.defaultBlockState());
        }
        level.playSound(null, pos, SoundEvents.POINTED_DRIPSTONE_PLACE, SoundSource.HOSTILE, 1.6f, 0.6f);
    }

    /** Alcoves in the outer wall, open while the swarm phase runs. */
    private void alcoves(ServerLevel level, BlockPos pos, boolean open) {
        // Four two-high openings, one in the middle of each wall at (0, ±6) and (±6, 0); the exit
        // that collapse cuts through z = 6 takes in the +z one.
        BlockState state = open ? Blocks.AIR.defaultBlockState() : Blocks.MUD_BRICKS.defaultBlockState();
        for (int y = 0; y <= 1; y++) {
            set(level, pos, 0, y, -SHELL, state);
            set(level, pos, 0, y, SHELL, state);
            set(level, pos, -SHELL, y, 0, state);
            set(level, pos, SHELL, y, 0, state);
        }
    }

    /** Silverfish at each brace corner and a sand worm above the heart, unless enough are already around. */
    private void swarm(ServerLevel level, BlockPos pos) {
        // Counts only silverfish and sand worms, in a box reaching seven blocks from the heart,
        // one block past the walls.
        int already = level.getEntitiesOfClass(LivingEntity.class, new AABB(pos).inflate(SHELL + 1),
                e -> e.getType() == Vanilla.entity("silverfish")
                        || e.getType() == NatyheimEntities.SAND_WORM.get()).size();
        // A wave adds five, so the count can pass 8: it goes from 0 to 5, then to 10, after which
        // later waves are skipped.
        if (already >= 8) return;

        for (int[] b : BRACES) {
            // One silverfish per brace corner, on row y 1, including the corner where the current
            // brace stands.
            Vanilla.entity("silverfish").spawn(level, pos.offset(b[0], 1, b[1]), EntitySpawnReason.MOB_SUMMONED);
        }
        NatyheimEntities.SAND_WORM.get().spawn(level, pos.above(), EntitySpawnReason.MOB_SUMMONED);
    }

    // --- Geometry ----------------------------------------------------------

    private void clearInterior(ServerLevel level, BlockPos pos) {
        // Empties rows 0 to 3 across the 11 by 11 interior, except the heart, and lays packed mud
        // back at y -1, undoing walls, spines and any open floor.
        for (int x = -INNER; x <= INNER; x++) {
            for (int z = -INNER; z <= INNER; z++) {
                for (int y = 0; y <= HEIGHT; y++) {
                    if (x == 0 && y == 0 && z == 0) continue;
                    set(level, pos, x, y, z, Blocks.AIR.defaultBlockState());
                }
                set(level, pos, x, -1, z, Blocks.PACKED_MUD.defaultBlockState());
            }
        }
    }

    /** Smoke and a grinding sound for moving walls and floor. */
    private void grind(ServerLevel level, BlockPos pos) {
        level.sendParticles(ParticleTypes.SMOKE, pos.getX() + 0.5, pos.getY() + 2.0, pos.getZ() + 0.5,
                40, INNER, 1.5, INNER, 0.01);
        level.playSound(null, pos, SoundEvents.DEEPSLATE_BRICKS_BREAK, SoundSource.HOSTILE, 2.4f, 0.4f);
    }

    /** Places a block relative to the heart, only inside the room's bounds and only if it differs. */
    private void set(ServerLevel level, BlockPos origin, int x, int y, int z, BlockState state) {
        // Every edit stays within the sealed 13 by 13 column, from three blocks under the floor up
        // to the ceiling row, and leaves the heart itself at (0, 0, 0) alone.
        if (Math.abs(x) > SHELL || Math.abs(z) > SHELL || y < -3 || y > HEIGHT + 1) return;
        // Guards the heart for every caller; for example, the spine row at z = 0 passes through x
        // = 0, y = 0.
        if (x == 0 && y == 0 && z == 0) return;
        BlockPos target = origin.offset(x, y, z);
        // Only the block type is compared, not its properties, so a block of the same type keeps
        // its current state and repeated passes cause no block updates.
        if (!level.getBlockState(target).is(state.getBlock())) level.setBlock(target, state, Block.UPDATE_ALL);
    }

    private void forNearby(ServerLevel level, BlockPos pos, Consumer<ServerPlayer> action) {
        for (Player player : level.players()) {
            // Keeps only server players who are not spectators and whose block position lies
            // within 24 blocks of the heart.
            if (player instanceof ServerPlayer p && !player.isSpectator() && player.blockPosition().closerThan(pos, RANGE)) {
                action.accept(p);
            }
        }
    }

    private void refreshAudience(ServerLevel level, BlockPos pos) {
        if (bar == null) return;
        bar.removeAllPlayers();
        forNearby(level, pos, bar::addPlayer);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        this.phase = input.getIntOr("Phase", 0);
        this.braced = input.getIntOr("Braced", BRACES.length);
        this.timer = input.getIntOr("Timer", 0);
        // floorMod keeps any stored value in range, so 9 becomes 9 mod 7 = 2, FLOOR, and a missing
        // value gives 0, SEALING.
        this.beat = Beat.values()[Math.floorMod(input.getIntOr("Beat", 0), Beat.values().length)];
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putInt("Phase", phase);
        output.putInt("Braced", braced);
        output.putInt("Timer", timer);
        output.putInt("Beat", beat.ordinal());
    }

    @Override
    public void setRemoved() {
        // Takes the bar off every player's screen when the block entity is removed, for example if
        // the heart goes away mid-fight.
        if (bar != null) {
            bar.removeAllPlayers();
            bar = null;
        }
        super.setRemoved();
    }
}
