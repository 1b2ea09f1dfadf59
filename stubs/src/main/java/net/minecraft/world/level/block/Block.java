// Stand-in for Minecraft's Block: a block type with its state definition and default state.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import java.util.function.Function;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A block type whose constructor builds the state definition from createBlockStateDefinition and
 * registers any() as the default, which subclasses then replace through registerDefaultState.
 */
public class Block extends BlockBehaviour implements ItemLike {
    public static final int UPDATE_CLIENTS = 2;
    public static final int UPDATE_ALL = 3;
    protected final StateDefinition<Block, BlockState> stateDefinition;
    private BlockState defaultState;

    public Block(Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        createBlockStateDefinition(builder);
        this.stateDefinition = builder.create();
        registerDefaultState(stateDefinition.any());
    }

    public static <B extends Block> MapCodec<B> simpleCodec(Function<Properties, B> factory) {
        return MapCodec.of((block, map) -> {}, map -> factory.apply(Properties.of()));
    }

    protected MapCodec<? extends Block> codec() { return simpleCodec(Block::new); }

    /** A shape centred in the block, width and heights in sixteenths. */
    public static VoxelShape column(double width, double minY, double maxY) {
        double half = width / 32.0;
        return Shapes.box(0.5 - half, minY / 16.0, 0.5 - half, 0.5 + half, maxY / 16.0, 0.5 + half);
    }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {}

    protected final void registerDefaultState(BlockState state) { this.defaultState = state; }

    public final BlockState defaultBlockState() { return defaultState; }

    public StateDefinition<Block, BlockState> getStateDefinition() { return stateDefinition; }

    public BlockState getStateForPlacement(BlockPlaceContext context) { return defaultBlockState(); }

    /**
     * Minecraft also spawns break particles here; this stub only gives the state back.
     */
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) { return state; }

    public void stepOn(Level level, BlockPos pos, BlockState state, Entity entity) {}

    public Identifier id() { return properties.id != null ? properties.id.identifier() : BuiltInRegistries.BLOCK.getKey(this); }

    public String getDescriptionId() {
        Identifier id = id();
        return "block." + id.getNamespace() + "." + id.getPath().replace('/', '.');
    }

    /** The item registered under this block's id, or null. */
    @Override
    public Item asItem() { return BuiltInRegistries.ITEM.getValue(id()); }

    @Override
    public String toString() { return "Block{" + id() + "}"; }
}
