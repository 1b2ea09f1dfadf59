package bribetro.natyheim.fabric;

import java.nio.file.Path;
import java.util.Set;
import java.util.function.BiFunction;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import bribetro.natyheim.platform.PlatformHelper;
import bribetro.natyheim.registry.DeferredRegistry;
import bribetro.natyheim.registry.RegistryEntry;

/** Fabric's side of {@link PlatformHelper}. */
public final class FabricPlatformHelper implements PlatformHelper {

    @Override
    public String platformName() {
        return "Fabric";
    }

    @Override
    public boolean isModLoaded(String modId) {
        return FabricLoader.getInstance().isModLoaded(modId);
    }

    @Override
    public boolean isDevelopmentEnvironment() {
        return FabricLoader.getInstance().isDevelopmentEnvironment();
    }

    @Override
    public Path configDirectory() {
        return FabricLoader.getInstance().getConfigDir();
    }

    @Override
    public <T> void bootstrapRegistry(DeferredRegistry<T> registry) {
        // In declaration order, each entry bound before the next factory runs, since a factory may
        // read an earlier entry of the same registry.
        for (RegistryEntry<T, ? extends T> entry : registry.entries()) {
            register(registry.registry(), entry);
        }
    }

    private static <T, R extends T> void register(Registry<T> registry, RegistryEntry<T, R> entry) {
        R value = entry.create();
        Registry.register(registry, entry.key(), value);
        entry.bind(() -> value);
    }

    @Override
    public boolean freezesVanillaRegistries() {
        // Fabric leaves vanilla registries open during mod init.
        return false;
    }

    @Override
    public <T extends BlockEntity> BlockEntityType<T> createBlockEntityType(
            BiFunction<BlockPos, BlockState, T> factory, Block... blocks) {
        // Built only; bootstrapRegistry registers it.
        return new BlockEntityType<>(factory::apply, Set.of(blocks));
    }
}
