// Stand-in for Minecraft's BlockState: a block with its property values; states are shared, so == compares them.
package net.minecraft.world.level.block.state;

import java.util.Collection;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.tags.TagLoader;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.SupportType;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;

public class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;
    final StateDefinition definition;

    BlockState(Block block, Map<Property<?>, Comparable<?>> values, StateDefinition definition) {
        this.block = block;
        this.values = values;
        this.definition = definition;
    }

    public Block getBlock() { return block; }

    public boolean is(Block other) { return block == other; }

    public boolean is(TagKey<Block> tag) { return TagLoader.contains(tag, BuiltInRegistries.BLOCK.getKey(block)); }

    public boolean isAir() { return block == Blocks.AIR; }

    public boolean hasProperty(Property<?> property) { return values.containsKey(property); }

    public Collection<Property<?>> getProperties() { return values.keySet(); }

    public <T extends Comparable<T>> T getValue(Property<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + this);
        return property.getValueClass().cast(value);
    }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        if (!values.containsKey(property)) throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + this);
        // A value outside the property's possible values makes a new state in this stub, unlike
        // Minecraft, which throws.
        Map<Property<?>, Comparable<?>> changed = new java.util.LinkedHashMap<>(values);
        changed.put(property, value);
        return definition.state(changed);
    }

    public SoundType getSoundType() { return block.properties().soundType; }

    public int getLightEmission() { return block.properties().lightEmission.applyAsInt(this); }

    public boolean canOcclude() { return block.properties().canOcclude; }

    /** Full opaque cube: collides, occludes and is not a fluid. */
    public boolean isSolidRender() { return !isAir() && canOcclude() && block.properties().hasCollision && getFluidState().isEmpty(); }

    public boolean isSolid() { return !isAir() && block.properties().hasCollision && getFluidState().isEmpty(); }

    public boolean blocksMotion() { return isSolid(); }

    /**
     * Face and support type are ignored here, unlike Minecraft, which tests the shape of that
     * face.
     */
    public boolean isFaceSturdy(BlockGetter level, BlockPos pos, Direction face, SupportType support) { return isSolid(); }

    /** No stand-in block holds a fluid. */
    public FluidState getFluidState() { return FluidState.EMPTY; }

    public boolean hasBlockEntity() { return block instanceof EntityBlock; }

    public boolean canSurvive(LevelReader level, BlockPos pos) { return block.canSurvive(this, level, pos); }

    public void tick(ServerLevel level, BlockPos pos, RandomSource random) { block.tick(this, level, pos, random); }

    public void onPlace(Level level, BlockPos pos, BlockState old, boolean moving) { block.onPlace(this, level, pos, old, moving); }

    public void affectNeighborsAfterRemoval(ServerLevel level, BlockPos pos, boolean moving) { block.affectNeighborsAfterRemoval(this, level, pos, moving); }

    public InteractionResult useItemOn(ItemStack stack, Level level, Player player, InteractionHand hand, BlockHitResult hit) {
        return block.useItemOn(stack, this, level, hit.getBlockPos(), player, hand, hit);
    }

    public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hit) {
        return block.useWithoutItem(this, level, hit.getBlockPos(), player, hit);
    }

    /** What a comparator facing away from the block reads (0 for a block that gives no signal). */
    public int getAnalogOutputSignal(Level level, BlockPos pos, Direction direction) {
        return block.hasAnalogOutputSignal(this) ? block.getAnalogOutputSignal(this, level, pos, direction) : 0;
    }

    public void entityInside(Level level, BlockPos pos, net.minecraft.world.entity.Entity entity, net.minecraft.world.entity.InsideBlockEffectApplier applier, boolean intersects) {
        block.entityInside(this, level, pos, entity, applier, intersects);
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("Block{" + BuiltInRegistries.BLOCK.getKey(block) + "}");
        if (!values.isEmpty()) {
            text.append('[');
            values.forEach((p, v) -> text.append(text.charAt(text.length() - 1) == '[' ? "" : ",").append(p.getName()).append('=').append(name(p, v)));
            text.append(']');
        }
        return text.toString();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Comparable<T>> String name(Property<T> property, Comparable<?> value) { return property.getName((T) value); }
}
