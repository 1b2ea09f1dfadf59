package bribetro.natyheim.registry;

import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/**
 * A registered entry: a key bound now and realised later.
 *
 * <p>Content constants are declared at class-initialisation time, before their
 * factory can safely run. So registration is two-phase: the entry exists
 * immediately over its final key, and is bound to a built instance when
 * registration happens.</p>
 *
 * <p>The entry can stand in for the object it resolves to ({@link Supplier}), so
 * consuming code neither knows nor cares which side of registration it stands on.</p>
 *
 * @param <T> the registry's base type
 * @param <R> the type this entry resolves to
 */
public final class RegistryEntry<T, R extends T> implements Supplier<R> {
    private final ResourceKey<T> key;
    private final String name;
    private final Function<ResourceKey<T>, R> factory;
    /**
     * Null until bind() runs. get() checks this field and throws while it is null.
     */
    private Supplier<R> resolved;

    RegistryEntry(ResourceKey<T> key, String name, Function<ResourceKey<T>, R> factory) {
        this.key = key;
        this.name = name;
        this.factory = factory;
    }

    /** Builds the instance from the key it will be registered under. Phase two only. */
    public R create() {
        // Runs the factory on every call. It neither caches the result nor binds the entry.
        return factory.apply(key);
    }

    /**
     * A later bind replaces an earlier one. get() asks the bound supplier on every read.
     */
    public void bind(Supplier<R> supplier) {
        this.resolved = supplier;
    }

    /**
     * Resolves to the real instance.
     * Reading it before registration is a bug, reported as one.
     */
    @Override
    public R get() {
        // The field is read once, so the null check and the call both use the same supplier.
        Supplier<R> supplier = resolved;
        if (supplier == null) {
            throw new IllegalStateException("Registry entry " + key.identifier() + " was read before it was registered.");
        }
        return supplier.get();
    }

    public ResourceKey<T> key() {
        return key;
    }

    public Identifier id() {
        return key.identifier();
    }

    public String name() {
        return name;
    }

    public Function<ResourceKey<T>, R> factory() {
        return factory;
    }
}
