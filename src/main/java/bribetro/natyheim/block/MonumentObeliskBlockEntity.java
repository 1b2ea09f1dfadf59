/*
 * Runs the monument once per second on the server, driven by its block's ticker: each run finds
 * the nearest player within 40 blocks and lights one plinth per culture whose fragment advancement
 * that player has done. The plinth index also indexes Culture.ALL, so the order of PLINTHS has to
 * match the culture order. When every plinth is lit, open clears the seal and sets the persisted
 * opened flag. A one-time archivist spawn is also triggered by the first nearby player.
 */
package bribetro.natyheim.block;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.ServerAdvancementManager;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;

import bribetro.natyheim.Natyheim;
import bribetro.natyheim.core.Culture;
import bribetro.natyheim.entity.ArchivistEntity;
import bribetro.natyheim.registry.NatyheimBlockEntities;
import bribetro.natyheim.registry.NatyheimEntities;
import bribetro.natyheim.registry.NatyheimSounds;

/**
 * The monument's obelisk. Lights a plinth for each culture whose fragment the nearest player holds,
 * and once all are lit, clears the reinforced deepslate seal beneath it. Also places an archivist
 * near the monument the first time a player comes close.
 */
public class MonumentObeliskBlockEntity extends BlockEntity {

    /** Plinth offsets around the obelisk, in culture order. */
    private static final int[][] PLINTHS = {{0, -6}, {5, -4}, {6, 1}, {3, 5}, {-3, 5}, {-6, 1}, {-5, -4}};

    /** How close, in blocks, the read progress and the archivist respond. */
    private static final int CHECK_RANGE = 40;

    /**
     * Starts at -1 so the first run with a player nearby always sends the progress message; it is
     * not saved, so the message is sent again after a reload.
     */
    private int lastLit = -1;
    private boolean opened;
    private boolean archivistPlaced;

    public MonumentObeliskBlockEntity(BlockPos pos, BlockState state) {
        super(NatyheimBlockEntities.MONUMENT_OBELISK.get(), pos, state);
    }

    /**
     * The game-time check limits work to every 20th tick; client-side calls return at once.
     */
    public void tick(Level level, BlockPos pos) {
        if (!(level instanceof ServerLevel sl) || level.getGameTime() % 20 != 0) return;
        ServerPlayer nearby = nearestPlayer(sl, pos);
        // The flag is set before the spawn is tried, so a skipped or failed spawn is never
        // retried; it is saved, so this holds across reloads.
        if (!archivistPlaced && nearby != null) {
            archivistPlaced = true;
            placeArchivist(sl, pos);
            setChanged();
        }

        int lit = 0;
        for (int i = 0; i < PLINTHS.length; i++) {
            // With no player nearby every plinth stays dark and lit stays 0.
            boolean holds = nearby != null && hasFragment(sl, nearby, Culture.ALL.get(i));
            if (holds) {
                lit++;
                lightPlinth(sl, pos, i);
            }
        }
        // The total shown is Culture.ALL.size(), while opening compares against PLINTHS.length.
        if (lit != lastLit && nearby != null) {
            nearby.sendOverlayMessage(Component.translatable("natyheim.monument.progress",
                    lit, Culture.ALL.size()));
            lastLit = lit;
        }
        // This can only be reached with a nearby player, since lit is 0 without one, so the
        // witness is the player whose fragments lit the plinths.
        if (lit >= PLINTHS.length && !opened) open(sl, pos, nearby);
        if (opened) {
            // An opened gate keeps giving off particles.
            sl.sendParticles(ParticleTypes.END_ROD,
                    pos.getX() + 0.5, pos.getY() + 1.5, pos.getZ() + 0.5, 4, 0.1, 1.2, 0.1, 0.02);
        }
    }

    private void lightPlinth(ServerLevel sl, BlockPos pos, int i) {
        BlockPos top = pos.offset(PLINTHS[i][0], 1, PLINTHS[i][1]);
        sl.sendParticles(ParticleTypes.SOUL_FIRE_FLAME,
                top.getX() + 0.5, top.getY() + 0.6, top.getZ() + 0.5, 3, 0.12, 0.3, 0.12, 0.01);
        // Runs only happen at multiples of 20 ticks, so this extra column appears on every other
        // run, for example at game time 40 and 80 but not 60.
        if (sl.getGameTime() % 40 == 0) {
            sl.sendParticles(ParticleTypes.END_ROD,
                    top.getX() + 0.5, top.getY() + 1.5, top.getZ() + 0.5, 6, 0.05, 1.0, 0.05, 0.02);
        }
    }

    /** Clears the reinforced deepslate beneath the obelisk and announces the opening. */
    private void open(ServerLevel sl, BlockPos pos, ServerPlayer witness) {
        // Set first so later runs skip opening even while the seal blocks are being replaced.
        opened = true;
        // The 3x3 column from four blocks below up to just under the obelisk.
        for (BlockPos rel : BlockPos.betweenClosed(pos.offset(-1, -4, -1), pos.offset(1, -1, 1))) {
            // Only reinforced deepslate among the 36 positions is removed; other blocks there are
            // left. betweenClosed reuses one mutable position, hence the copy.
            if (sl.getBlockState(rel).is(Blocks.REINFORCED_DEEPSLATE)) sl.setBlockAndUpdate(rel.immutable(), Blocks.AIR.defaultBlockState());
        }
        sl.playSound(null, pos, NatyheimSounds.PORTAL_WAKE.get(), SoundSource.BLOCKS, 1.4f, 1.0f);
        sl.sendParticles(ParticleTypes.END_ROD,
                pos.getX() + 0.5, pos.getY() + 2.0, pos.getZ() + 0.5, 200, 3.0, 3.0, 3.0, 0.1);
        if (witness != null) witness.sendSystemMessage(Component.translatable("natyheim.monument.opened"));
        setChanged();
    }

    private static void placeArchivist(ServerLevel sl, BlockPos pos) {
        // Any archivist in the 81-block-wide box around the obelisk stops a second one being
        // placed.
        if (!sl.getEntitiesOfClass(ArchivistEntity.class,
                new AABB(pos).inflate(CHECK_RANGE)).isEmpty()) {
            return;
        }
        BlockPos side = pos.offset(3, 0, 3);
        // The archivist is stood on the topmost motion-blocking block at (3, 3) from the obelisk,
        // ignoring leaves, so it lands on the surface whatever the obelisk's height.
        int y = sl.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, side.getX(), side.getZ());
        ArchivistEntity archivist = NatyheimEntities.ARCHIVIST.get().create(sl, EntitySpawnReason.STRUCTURE);
        if (archivist == null) return;
        archivist.snapTo(side.getX() + 0.5, y, side.getZ() + 0.5, sl.getRandom().nextFloat() * 360.0f, 0.0f);
        archivist.finalizeSpawn(sl, sl.getCurrentDifficultyAt(side),
                EntitySpawnReason.STRUCTURE, null);
        sl.addFreshEntity(archivist);
    }

    private static ServerPlayer nearestPlayer(ServerLevel sl, BlockPos pos) {
        // Gives null when no player is within range or the found player is not a server player.
        return sl.getNearestPlayer(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, CHECK_RANGE, false)
                instanceof ServerPlayer p ? p : null;
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // Missing keys read as false, so a fresh or older save reopens nothing and places the
        // archivist again.
        opened = input.getBooleanOr("Opened", false);
        archivistPlaced = input.getBooleanOr("Archivist", false);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putBoolean("Opened", opened);
        output.putBoolean("Archivist", archivistPlaced);
    }

    /** Whether the player has completed the fragment advancement for {@code culture}. */
    private static boolean hasFragment(ServerLevel sl, ServerPlayer player, Culture culture) {
        ServerAdvancementManager manager = sl.getServer().getAdvancements();
        AdvancementHolder adv = manager.get(
                Natyheim.id("quest/fragment_" + culture.getSerializedName()));
        // A fragment advancement that is not loaded counts as not held, so that plinth never
        // lights.
        return adv != null && player.getAdvancements().getOrStartProgress(adv).isDone();
    }
}
