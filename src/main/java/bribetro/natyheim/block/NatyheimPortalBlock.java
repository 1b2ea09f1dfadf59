/*
 * Teleports a player who walks into a lit portal to one of three places, chosen by the block's
 * DEST state: a trials arena, the Natyheim dimension, or back out again. entityInside checks the
 * lit state, the server side, that the entity is a player and the cooldown, then hands off to
 * enterTrials, enterNatyheim or teleportBack. Trials arenas sit on a fixed grid: arenaSlot picks a
 * cell, arenaOrigin turns it into world coordinates, and ensureArena places or rebuilds the
 * structure before the player lands, returning swept items to them. Natyheim uses a one-to-sixteen
 * scale, so entering divides coordinates by 16 and leaving multiplies them by 16. TrialReturn
 * holds where a player entered from, so the way back can find it.
 */
package bribetro.natyheim.block;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.InsideBlockEffectApplier;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.phys.AABB;

import bribetro.natyheim.Natyheim;
import bribetro.natyheim.compat.Respawn;
import bribetro.natyheim.core.ChallengeScaling;
import bribetro.natyheim.core.Culture;
import bribetro.natyheim.entity.EchoSovereign;
import bribetro.natyheim.item.RelicItem;
import bribetro.natyheim.registry.NatyheimEntities;

public class NatyheimPortalBlock extends Block {
    /**
     * The serialized names are the values stored for the dest property in block states.
     */
    public enum Dest implements StringRepresentable {
        TRIALS("trials"), NATYHEIM("natyheim"), BACK("back");
        private final String name;
        Dest(String name) { this.name = name; }
        @Override public String getSerializedName() { return name; }
    }

    public static final EnumProperty<Culture> CULTURE = EnumProperty.create("culture", Culture.class);
    /**
     * Tiers 1 to 3 are ordinary trials; tier 4 is the Gate, which enterTrials, arenaOrigin and
     * ensureArena each treat separately.
     */
    public static final IntegerProperty TIER = IntegerProperty.create("tier", 1, 4);
    public static final EnumProperty<Dest> DEST = EnumProperty.create("dest", Dest.class);
    public static final BooleanProperty LIT = BooleanProperty.create("lit");

    public static final ResourceKey<Level> NATYHEIM =
            ResourceKey.create(Registries.DIMENSION, Natyheim.id("natyheim"));
    public static final ResourceKey<Level> TRIALS =
            ResourceKey.create(Registries.DIMENSION, Natyheim.id("trials"));

    /** Trials layout: cultures are spread along x, tiers along z. The entry
     *  offsets give where a player lands inside an arena. */
    private static final int ARENA_SPACING = 4096;
    private static final int TIER_SPACING = 1024;
    private static final int ARENA_BASE_Y = 64;
    /**
     * An entry x of 22 is the middle of the 45-block-wide shell (0 to 44), and a z of 4 puts the
     * player near its low-z edge, two blocks above the origin's y.
     */
    private static final int ARENA_ENTRY_X = 22;
    private static final int ARENA_ENTRY_Y = 2;
    private static final int ARENA_ENTRY_Z = 4;

    /** Extra z shift of the arena grid, and the width of one arena cell. */
    private static final int ORIGIN_SHIFT = 256;
    /**
     * With SLOTS_X cells of this width per row, 64 × 64 = 4096 equals ARENA_SPACING, so each
     * culture's cells fill its x band exactly, and a 45-block shell leaves a 19-block gap between
     * cells.
     */
    private static final int ARENA_CELL = 64;

    public NatyheimPortalBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The default is an unlit Norse tier-1 trials portal; entityInside ignores unlit portals,
        // so the block does nothing until LIT is set.
        registerDefaultState(stateDefinition.any()
                .setValue(CULTURE, Culture.NORSE)
                .setValue(TIER, 1)
                .setValue(DEST, Dest.TRIALS)
                .setValue(LIT, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(CULTURE, TIER, DEST, LIT);
    }

    @Override
    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity,
                                InsideBlockEffectApplier applier, boolean intersects) {
        if (!state.getValue(LIT)) return;
        if (!(level instanceof ServerLevel serverLevel)) return;
        if (!(entity instanceof ServerPlayer player)) return;
        if (player.isOnPortalCooldown()) return;

        // The cooldown is set before any teleport, so standing in this or the arrival portal does
        // not resend the player on the next tick; the check above turns back every entry until the
        // 100 ticks run out.
        player.setPortalCooldown(100);

        // Departure is recorded for every dispatched entry, even when the destination then refuses
        // the player or its dimension is not loaded.
        Crossing.depart(serverLevel, player, pos);

        switch (state.getValue(DEST)) {
            case TRIALS   -> enterTrials(serverLevel, player, state, pos);
            case NATYHEIM -> enterNatyheim(serverLevel, player, pos);
            case BACK     -> teleportBack(serverLevel, player);
        }
    }

    /** From Natyheim, return to the overworld at the scaled position; from
     *  anywhere else, return to the recorded entry point, or to the world
     *  spawn when none is known. */
    private static void teleportBack(ServerLevel level, ServerPlayer player) {
        if (level.dimension().equals(NATYHEIM)) {
            ServerLevel overworld = level.getServer().overworld();
            // This is the inverse of enterNatyheim's divide-by-16: a Natyheim x of 10 maps to an
            // overworld x of 160.
            int x = player.blockPosition().getX() * 16;
            int z = player.blockPosition().getZ() * 16;
            int y = overworld.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z) + 1;
            // The player stands one block above the highest motion-blocking, non-leaf block, but
            // never lower than eight above the overworld's minimum y; yaw and pitch are kept.
            player.teleportTo(overworld, x + 0.5, Math.max(overworld.getMinY() + 8, y), z + 0.5,
                    Set.of(), player.getYRot(), player.getXRot(), true);
            Crossing.arrive(overworld, player, "home", null);
            Crossing.settle(player);
            return;
        }

        // Outside Natyheim the stored entry point is used; a missing record, or a dimension that
        // is not loaded, falls back to the world spawn.
        GlobalPos entry = TrialReturn.get(player);
        ServerLevel destination =
                entry == null ? null : level.getServer().getLevel(entry.dimension());
        if (destination == null) {
            ServerLevel overworld = level.getServer().overworld();
            BlockPos spawn = Respawn.worldSpawn(overworld);
            player.teleportTo(overworld, spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5,
                    Set.of(), player.getYRot(), player.getXRot(), true);
            return;
        }
        BlockPos back = entry.pos();
        player.teleportTo(destination, back.getX() + 0.5, back.getY(), back.getZ() + 0.5,
                Set.of(), player.getYRot(), player.getXRot(), true);
        Crossing.arrive(destination, player, "home", null);
    }

    private void enterNatyheim(ServerLevel from, ServerPlayer player, BlockPos fromPos) {
        ServerLevel target = from.getServer().getLevel(NATYHEIM);
        if (target == null) {
            Natyheim.LOGGER.error("Natyheim dimension is not loaded; waygate at {} does nothing.", fromPos);
            return;
        }
        if (!carriesRelic(player)) {
            player.sendOverlayMessage(Component.translatable("natyheim.message.waygate.refused"));
            return;
        }
        // The point is recorded only when arriving from another dimension, so a waygate used
        // inside Natyheim keeps the earlier overworld point.
        if (!from.dimension().equals(NATYHEIM)) TrialReturn.record(player);

        // floorDiv rounds toward negative infinity, so negative coordinates scale evenly: a portal
        // x of -17 gives -2, where plain division would give -1.
        int ox = Math.floorDiv(fromPos.getX(), 16);
        int oz = Math.floorDiv(fromPos.getZ(), 16);
        int surface = target.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, ox + 4, oz + 4);
        // The surface is sampled four blocks into the waygate footprint; an empty column falls
        // back to a height of 100, and the result is kept at least four above the minimum y.
        int originY = surface > target.getMinY() + 5 ? surface - 1 : 100;
        BlockPos origin = new BlockPos(ox, Math.max(target.getMinY() + 4, originY), oz);

        // Place the arrival waygate only if its portal block is not there yet.
        BlockPos hookup = new BlockPos(4, 2, 1);
        // Checking for the portal block at offset (4, 2, 1) stops repeat trips from the same
        // 16-block area from placing the template again; a missing template is skipped without a
        // message.
        if (!(target.getBlockState(origin.offset(hookup)).getBlock() instanceof NatyheimPortalBlock)) {
            StructureTemplate template = target.getStructureManager()
                    .get(Natyheim.id("natyheim/waygate_arrival")).orElse(null);
            if (template != null) {
                template.placeInWorld(target, origin, origin, new StructurePlaceSettings(),
                        target.getRandom(), Block.UPDATE_CLIENTS);
            }
        }

        // The player lands at (4, 6) in the waygate's frame, on the highest motion-blocking block
        // but at least two above the origin, facing yaw and pitch zero.
        int landing = target.getHeight(Heightmap.Types.MOTION_BLOCKING, ox + 4, oz + 6);
        player.teleportTo(target, ox + 4.5, Math.max(landing, origin.getY() + 2), oz + 6.5,
                Set.of(), 0f, 0f, true);
        Crossing.arrive(target, player, "natyheim", null);
        Crossing.settle(player);
    }

    private static boolean carriesRelic(ServerPlayer player) {
        Inventory inventory = player.getInventory();
        // Every slot the inventory reports is scanned, stopping at the first relic; the relic is
        // only checked, never taken.
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            if (inventory.getItem(slot).getItem() instanceof RelicItem) return true;
        }
        return false;
    }

    private void enterTrials(ServerLevel from, ServerPlayer player, BlockState state, BlockPos fromPos) {
        ServerLevel target = from.getServer().getLevel(TRIALS);
        if (target == null) {
            Natyheim.LOGGER.error("Trials dimension is not loaded; portal does nothing.");
            return;
        }

        Culture culture = state.getValue(CULTURE);
        int tier = state.getValue(TIER);

        // Tier 4 is the Gate; it stays sealed until the trials are cleared.
        if (tier == 4 && !hasClearedTheTrials(from, player)) {
            player.sendOverlayMessage(Component.translatable("natyheim.message.gate.sealed"));
            return;
        }

        // This runs only after the Gate check and only from outside the trials dimension, so
        // moving between arenas keeps the point where the player first came in.
        if (!from.dimension().equals(TRIALS)) TrialReturn.record(player);

        // The arena is built or rebuilt before the teleport, so its blocks exist when the player
        // lands, and the player is not yet inside the shell when readyToRebuild looks for players.
        BlockPos origin = arenaOrigin(culture, tier, arenaSlot(from, fromPos, culture));
        List<ItemStack> returned = new ArrayList<>();
        ensureArena(target, culture, tier, origin, returned);

        // Resistance II for ten seconds on arrival.
        player.addEffect(new MobEffectInstance(MobEffects.RESISTANCE, 200, 1, true, false, true));
        player.teleportTo(target,
                origin.getX() + ARENA_ENTRY_X + 0.5,
                origin.getY() + ARENA_ENTRY_Y,
                origin.getZ() + ARENA_ENTRY_Z + 0.5,
                Set.of(), 0f, 0f, true);

        Crossing.arrive(target, player, tier == 4 ? "gate" : "trial", culture);

        // Hand over the items swept out of the arena before it was rebuilt.
        if (!returned.isEmpty()) {
            for (ItemStack stack : returned) {
                // Whatever part of a stack does not fit is dropped at the player; the chat count
                // is the number of stacks, not items.
                if (!player.getInventory().add(stack)) player.drop(stack, false);
            }
            player.sendSystemMessage(Component.translatable("natyheim.trial.recovered", returned.size())
                    .withStyle(ChatFormatting.GOLD));
        }
    }

    /** The Gate at tier 4 opens only once the trial_three advancement is done. */
    private static boolean hasClearedTheTrials(ServerLevel level, ServerPlayer player) {
        MinecraftServer server = level.getServer();
        // With no server, or no such advancement on it, the trials count as not cleared and the
        // Gate stays sealed.
        if (server == null) return false;
        AdvancementHolder trial = server.getAdvancements().get(Natyheim.id("quest/trial_three"));
        return trial != null && player.getAdvancements().getOrStartProgress(trial).isDone();
    }

    /** World origin of an arena. Tiers 1-3 sit in a grid per culture and
     *  tier, SLOTS_X cells per row; the Gate has one fixed position. */
    private static final int SLOTS_X = 64;
    /**
     * Rows are 8192 apart in z, well beyond the three tier bands of 1024 each; 64 slots by 1024
     * rows give 65536 slots, and the hash in arenaSlot is reduced modulo that count.
     */
    private static final int SLOT_ROW_SPACING = 8192;
    private static final int SLOT_ROWS = 1024;

    private static BlockPos arenaOrigin(Culture culture, int tier, long slot) {
        // The Gate ignores culture and slot, so every tier-4 portal leads to the same arena.
        if (tier == 4) return new BlockPos(28672, ARENA_BASE_Y, 4352);
        // For culture ordinal 0, tier 2 and slot 130: column 130 % 64 = 2 gives x = 4096 + 2 × 64
        // = 4224, and row 130 / 64 = 2 gives z = 2048 + 256 + 2 × 8192 = 18688.
        int x = ARENA_SPACING * (culture.ordinal() + 1) + (int) (slot % SLOTS_X) * ARENA_CELL;
        int z = TIER_SPACING * tier + ORIGIN_SHIFT + (int) (slot / SLOTS_X) * SLOT_ROW_SPACING;
        return new BlockPos(x, ARENA_BASE_Y, z);
    }

    /** Which arena cell this portal leads to. Inside the trials dimension the
     *  cell is read back from the portal's position; elsewhere it is hashed
     *  from the portal's position, so nearby portals may share a cell. */
    private static long arenaSlot(ServerLevel from, BlockPos pos, Culture culture) {
        if (from.dimension().equals(TRIALS)) {
            // This reverses arenaOrigin for a portal inside an arena. With culture ordinal 0, a
            // portal at x 4254 and z 18698 gives sx = floor(158 / 64) = 2 and sz = floor(18442 /
            // 8192) = 2, so the slot is 2 × 64 + 2 = 130. A tier offset of at most 3072, plus the
            // shell, stays inside one row, so floorDiv drops it.
            int sx = Math.floorDiv(pos.getX() - ARENA_SPACING * (culture.ordinal() + 1), ARENA_CELL);
            int sz = Math.floorDiv(pos.getZ() - ORIGIN_SHIFT, SLOT_ROW_SPACING);
            // Positions outside the grid fall back to slot 0.
            if (sx < 0 || sx >= SLOTS_X || sz < 0 || sz >= SLOT_ROWS) return 0L;
            return (long) sz * SLOTS_X + sx;
        }
        // Multiplication binds tighter than XOR, so the seed is (x × 3129871) XOR (z × 116129781);
        // y plays no part, and long overflow wraps as Java defines.
        long seed = pos.getX() * 3129871L ^ pos.getZ() * 116129781L;
        long h = seed * seed * 42317861L + seed * 11L;
        // floorMod keeps the slot between 0 and 65535 even when the shifted hash is negative.
        return Math.floorMod(h >> 16, (long) SLOTS_X * SLOT_ROWS);
    }

    /** Builds the arena if its origin is still air, or rebuilds it once it
     *  is cleared and empty. Items lying in the old arena are collected
     *  into {@code recovered}. */
    private static void ensureArena(ServerLevel target, Culture culture, int tier, BlockPos origin,
                                    List<ItemStack> recovered) {
        // Air at the origin means the arena was never built; otherwise it is rebuilt only when
        // readyToRebuild agrees, and left alone while its core is not cleared or a player is
        // inside.
        boolean empty = target.getBlockState(origin).isAir();
        if (!empty && !readyToRebuild(target, origin)) return;

        String name = tier == 4 ? "arena/the_gate" : "arena/" + culture.getSerializedName() + "_t" + tier;
        StructureTemplate template = target.getStructureManager()
                .get(Natyheim.id(name)).orElse(null);
        // A missing template leaves the arena untouched, and nothing is swept.
        if (template == null) {
            Natyheim.LOGGER.error("Missing arena template {}.", name);
            return;
        }
        recovered.addAll(sweep(target, origin));
        // The template holds no block entity data, so the cleared core is removed first and the
        // new one starts the trial again.
        target.removeBlock(origin.offset(CORE_X, CORE_Y, CORE_Z), false);
        template.placeInWorld(target, origin, origin, new StructurePlaceSettings(),
                target.getRandom(), Block.UPDATE_CLIENTS);

        // The Sovereign is spawned only when the Gate is built or rebuilt, at offset (22, 4, 22),
        // two blocks above the core; a null result from spawn skips scaling.
        if (tier == 4) {
            // The Gate is guarded by an Echo Sovereign, scaled to the challenge.
            EchoSovereign sovereign = NatyheimEntities.ECHO_SOVEREIGN.get().spawn(
                    target, origin.offset(ARENA_ENTRY_X, ARENA_ENTRY_Y + 2, ARENA_ENTRY_X),
                    EntitySpawnReason.TRIGGERED);
            if (sovereign != null) ChallengeScaling.apply(sovereign, target);
        }
    }

    /** The bounding box of an arena. */
    private static AABB shell(BlockPos origin) {
        // encapsulatingFullBlocks includes both corner blocks, so the box spans 45 × 22 × 45
        // blocks, inside one 64-block cell.
        return AABB.encapsulatingFullBlocks(origin, origin.offset(44, 21, 44));
    }

    /** An arena may be rebuilt once its core is cleared and no living
     *  player stands inside it. */
    private static boolean readyToRebuild(ServerLevel level, BlockPos origin) {
        // A missing core block entity, or one of another type, counts as not cleared.
        if (!(level.getBlockEntity(origin.offset(CORE_X, CORE_Y, CORE_Z)) instanceof ArenaCoreBlockEntity core)
                || !core.isCleared()) return false;
        // Only living players in this level count, judged by their position point; dead players
        // and other entities do not block a rebuild.
        return level.getPlayers(p -> p.isAlive() && shell(origin).contains(p.position())).isEmpty();
    }

    private static final int CORE_X = 22;
    private static final int CORE_Y = 2;
    private static final int CORE_Z = 22;

    /** Removes every non-player entity in the arena and returns copies of
     *  the dropped items among them. */
    private static List<ItemStack> sweep(ServerLevel level, BlockPos origin) {
        List<ItemStack> collected = new ArrayList<>();
        // Every non-player entity is discarded, mobs included; item stacks are copied first, so
        // the returned stacks are independent of the discarded entities.
        for (Entity entity : level.getEntities((Entity) null, shell(origin),
                e -> !(e instanceof ServerPlayer))) {
            if (entity instanceof ItemEntity item) {
                collected.add(item.getItem().copy());
            }
            entity.discard();
        }
        return collected;
    }
}
