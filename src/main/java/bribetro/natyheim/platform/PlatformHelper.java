package bribetro.natyheim.platform;

import java.nio.file.Path;
import java.util.function.BiFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import bribetro.natyheim.registry.DeferredRegistry;

/**
 * The (very small) subset of platform facilities that the common code actually
 * needs, so the common code never references a loader class directly.
 */
public interface PlatformHelper {

    /** Human-readable loader name. */
    String platformName();

    /** Whether the given mod namespace is present. */
    boolean isModLoaded(String modId);

    /**
     * Whether the game is running from a development (unobfuscated) workspace.
     */
    boolean isDevelopmentEnvironment();

    /** Directory where mod configuration files should be placed. */
    Path configDirectory();

    /**
     * Commits every entry of a {@link DeferredRegistry} to its underlying
     * registry using the loader's own registration mechanism. Called once
     * by {@link DeferredRegistry#bootstrap()}.
     */
    <T> void bootstrapRegistry(DeferredRegistry<T> registry);

    /**
     * Whether vanilla registries seal once registration closes.
     */
    boolean freezesVanillaRegistries();

    /**
     * Builds a {@link BlockEntityType} for the given blocks. The construction
     * is loader-specific, so it lives in the loader module rather than the
     * common registry descriptors.
     */
    <T extends BlockEntity> BlockEntityType<T> createBlockEntityType(
            BiFunction<BlockPos, BlockState, T> factory, Block... blocks);
}
