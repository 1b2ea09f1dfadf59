/*
 * Washes one stack of spoil at a time for a fixed number of server ticks and then rolls a loot
 * table chosen from the stack's block sound type. A caller puts a stack in with load, and
 * serverTick then counts up, showing falling-block particles along the way. At the end, wash
 * empties the sieve and drops whatever the roll gives at the top of the block. The WORKING
 * block-state flag mirrors whether a charge is held, and only the charge itself is saved.
 */
package bribetro.natyheim.block;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Containers;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;

import bribetro.natyheim.Natyheim;
import bribetro.natyheim.registry.NatyheimBlockEntities;

/**
 * Holds one piece of spoil and, after a short wash, drops whatever the sieve loot table for its soil
 * (gravel, sand or soil, told apart by the block's sound type) rolls.
 */
public class SieveBlockEntity extends BlockEntity {

    /**
     * 34 server ticks, about 1.7 seconds at the normal 20 ticks per second.
     */
    private static final int WASH_TICKS = 34;

    /**
     * An empty charge means idle; ticks and washer only matter while a charge is held.
     */
    private ItemStack charge = ItemStack.EMPTY;
    private int ticks;
    private UUID washer;

    public SieveBlockEntity(BlockPos pos, BlockState state) {
        super(NatyheimBlockEntities.SIEVE.get(), pos, state);
    }

    /**
     * Spoil means any stack that table() maps to a loot table.
     */
    public static boolean isSpoil(ItemStack stack) {
        return table(stack) != null;
    }

    public boolean busy() {
        return !charge.isEmpty();
    }

    /**
     * An existing charge would be replaced without being dropped, so callers check busy() first.
     * The washer's UUID is kept so their luck can be read when the wash ends.
     */
    public void load(ItemStack spoil, Player player) {
        this.charge = spoil;
        this.ticks = 0;
        this.washer = player.getUUID();
        showWorking(true);
        setChanged();
    }

    private void showWorking(boolean working) {
        // Block state is only written on the server, and not before the entity is in a level.
        if (level == null || level.isClientSide()) {
            return;
        }
        BlockState state = getBlockState();
        // Writes only when the flag really changes, which spares a full block update on every
        // call.
        if (state.hasProperty(SieveBlock.WORKING) && state.getValue(SieveBlock.WORKING) != working) {
            level.setBlock(worldPosition, state.setValue(SieveBlock.WORKING, working), Block.UPDATE_ALL);
        }
    }

    public void serverTick(ServerLevel level) {
        if (charge.isEmpty()) {
            return;
        }
        // The counter starts from zero at each load, so the first effects come at tick 4.
        ticks++;

        // Every fourth tick, so bursts come at ticks 4, 8 … 32, eight in all; tick 34 is not a
        // multiple of 4 and gets none.
        if (ticks % 4 == 0 && charge.getItem() instanceof BlockItem placed) {
            BlockState falling = placed.getBlock().defaultBlockState();
            level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, falling),
                    worldPosition.getX() + 0.5, worldPosition.getY() + 0.55, worldPosition.getZ() + 0.5,
                    5, 0.24, 0.05, 0.24, 0.02);
            level.playSound(null, worldPosition, SoundEvents.GRAVEL_HIT,
                    SoundSource.BLOCKS, 0.45F, 0.9F + level.getRandom().nextFloat() * 0.3F);
        }

        if (ticks < WASH_TICKS) {
            return;
        }
        wash(level);
    }

    private void wash(ServerLevel level) {
        Identifier which = table(charge);
        ItemStack spoil = charge;
        // The sieve is emptied before anything is rolled, so the block is free again even when no
        // table matches or the roll comes up empty.
        charge = ItemStack.EMPTY;
        ticks = 0;
        showWorking(false);
        setChanged();

        if (which == null) {
            // No table for this soil: the spoil is used up without loot
            return;
        }

        LootTable loot = level.getServer().reloadableRegistries()
                .getLootTable(ResourceKey.create(Registries.LOOT_TABLE, which));
        LootParams.Builder params = new LootParams.Builder(level)
                .withParameter(LootContextParams.ORIGIN, Vec3.atCenterOf(worldPosition));
        // The washer is looked up among online players; if they have logged off, the roll runs
        // without luck or a looting entity.
        ServerPlayer player = washer == null ? null : level.getServer().getPlayerList().getPlayer(washer);
        if (player != null) {
            // The washer's luck counts toward the roll
            params.withLuck(player.getLuck()).withParameter(LootContextParams.THIS_ENTITY, player);
        }

        // Rolled with the chest parameter set, which needs only the origin; the player parameter
        // is added just when one was found.
        ObjectArrayList<ItemStack> washed = loot.getRandomItems(params.create(LootContextParamSets.CHEST));
        level.playSound(null, worldPosition, SoundEvents.SAND_BREAK,
                SoundSource.BLOCKS, 0.7F, 1.2F);

        if (washed.isEmpty()) {
            level.sendParticles(ParticleTypes.SPLASH, worldPosition.getX() + 0.5, worldPosition.getY() + 0.2,
                    worldPosition.getZ() + 0.5, 8, 0.22, 0.05, 0.22, 0.05);
            return;
        }
        for (ItemStack found : washed) {
            Containers.dropItemStack(level, worldPosition.getX() + 0.5, worldPosition.getY() + 0.9,
                    worldPosition.getZ() + 0.5, found);
        }
        level.sendParticles(ParticleTypes.END_ROD, worldPosition.getX() + 0.5, worldPosition.getY() + 0.9,
                worldPosition.getZ() + 0.5, 10, 0.2, 0.1, 0.2, 0.01);
    }

    /** The loot table to shake a given piece of spoil down with; null if nothing here knows its soil. */
    private static Identifier table(ItemStack stack) {
        // Only block items qualify. The soil is told by the sound type of the block's default
        // state, so a new block with gravel sounds is washed as gravel.
        if (!(stack.getItem() instanceof BlockItem placed)) {
            return null;
        }
        SoundType sound = placed.getBlock().defaultBlockState().getSoundType();
        if (sound == SoundType.GRAVEL) {
            return Natyheim.id("sieve/gravel");
        }
        if (sound == SoundType.SAND) {
            return Natyheim.id("sieve/sand");
        }
        if (sound == SoundType.GRASS || sound == SoundType.MUD || sound == SoundType.ROOTED_DIRT
                || sound == SoundType.PACKED_MUD || sound == SoundType.WET_GRASS) {
            return Natyheim.id("sieve/soil");
        }
        return null;
    }

    /**
     * Drops the held stack at the block's corner coordinates and clears it; an idle sieve drops
     * nothing.
     */
    public void dropContents(Level level, BlockPos pos) {
        if (!charge.isEmpty()) {
            Containers.dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), charge);
            charge = ItemStack.EMPTY;
        }
    }

    @Override
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        // The block is being removed; the contents drop while this entity still exists.
        dropContents(level, pos);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // Only the charge is read back. ticks starts at zero and washer is null after a load, so a
        // reloaded wash runs its full 34 ticks and rolls without a player's luck.
        charge = input.read("Charge", ItemStack.CODEC).orElse(ItemStack.EMPTY);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        // An idle sieve writes no Charge entry, which loads back as EMPTY.
        if (!charge.isEmpty()) {
            output.store("Charge", ItemStack.CODEC, charge);
        }
    }
}
