package bribetro.natyheim.compat;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Vanilla.
 *
 * <p>Looks up vanilla entity types and blocks by path, lazily and cached.
 * {@code mob("wolf")} says what it means, and a name that does not resolve
 * fails at its first use.
 */
public final class Vanilla {

    /**
     * Concurrent maps, so lookups may come from more than one thread. When lookup throws, nothing
     * is cached, and the next call tries again and throws again.
     */
    private static final Map<String, EntityType<?>> ENTITIES = new ConcurrentHashMap<>();
    private static final Map<String, Block> BLOCKS = new ConcurrentHashMap<>();

    private Vanilla() {}

    public static EntityType<?> entity(String name) {
        return ENTITIES.computeIfAbsent(name,
                key -> lookup(BuiltInRegistries.ENTITY_TYPE, "entity type", key));
    }

    /** An entity type taken as a living one; the cast is not checked. */
    @SuppressWarnings("unchecked")
    public static EntityType<? extends LivingEntity> mob(String name) {
        // A non-living type is returned without complaint here and fails only where it is used as
        // a living one.
        return (EntityType<? extends LivingEntity>) entity(name);
    }

    public static Block block(String name) {
        return BLOCKS.computeIfAbsent(name,
                key -> lookup(BuiltInRegistries.BLOCK, "block", key));
    }

    public static BlockState state(String name) {
        // The block's default state, with every property at its default.
        return block(name).defaultBlockState();
    }

    private static <T> T lookup(Registry<T> registry, String kind, String name) {
        // Always looked up in the minecraft namespace. A name that does not resolve throws
        // IllegalStateException at its first use, not at class load.
        return registry.getOptional(Identifier.withDefaultNamespace(name))
                .orElseThrow(() -> new IllegalStateException(
                        "No vanilla " + kind + " called minecraft:" + name
                                + " — it was removed or renamed in this game version"));
    }
}
