package bribetro.natyheim.registry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

import bribetro.natyheim.platform.Services;

/**
 * A pending registry of {@code T}. Entries are declared through
 * {@link #register}, each as a {@link RegistryEntry}. Once all entries are
 * declared, the registry is bootstrapped via {@link #bootstrap()} which hands
 * them to the current loader's registration mechanism.
 *
 * <p>This type compiles against both loaders; the loader-specific plumbing is
 * isolated behind {@link bribetro.natyheim.platform.PlatformHelper}.</p>
 */
public final class DeferredRegistry<T> {

    private final ResourceKey<? extends Registry<T>> registryKey;
    private final Registry<T> registry;
    private final String namespace;
    /**
     * Entries keep declaration order and only grow before bootstrap.
     */
    private final List<RegistryEntry<T, ? extends T>> entries = new ArrayList<>();

    /**
     * Once true, register throws and bootstrap returns at once. It is never reset.
     */
    private boolean bootstrapped;

    private DeferredRegistry(ResourceKey<? extends Registry<T>> registryKey,
                             Registry<T> registry,
                             String namespace) {
        this.registryKey = registryKey;
        this.registry = registry;
        this.namespace = namespace;
    }

    /**
     * @param registryKey the key of the registry being extended (e.g. {@code Registries.BLOCK})
     * @param registry the underlying registry instance
     * @param namespace the mod id used as the namespace of every entry
     */
    public static <T> DeferredRegistry<T> of(ResourceKey<? extends Registry<T>> registryKey,
                                             Registry<T> registry,
                                             String namespace) {
        return new DeferredRegistry<>(registryKey, registry, namespace);
    }

    /**
     * Declares an entry. Fails once the registry has been bootstrapped.
     *
     * @param name the registry path of the entry (e.g. {@code "iron_siren"})
     * @param factory builds the object once the entry's key is known
     */
    public <R extends T> RegistryEntry<T, R> register(String name, Function<ResourceKey<T>, R> factory) {
        // An entry declared after bootstrap would never reach the underlying registry, so it is
        // rejected loudly.
        if (bootstrapped) {
            throw new IllegalStateException("Cannot declare '" + name + "' after "
                + registryKey.identifier() + " was bootstrapped.");
        }
        // The id is namespace plus name, e.g. natyheim:iron_siren. Duplicate names are not checked
        // here.
        ResourceKey<T> key = ResourceKey.create(registryKey, Identifier.fromNamespaceAndPath(namespace, name));
        RegistryEntry<T, R> entry = new RegistryEntry<>(key, name, factory);
        entries.add(entry);
        return entry;
    }

    /**
     * Commits every declared entry to the underlying registry. Idempotent.
     */
    public void bootstrap() {
        if (bootstrapped) {
            return;
        }
        // The flag is set before handing off. A failing platform call is therefore not retried,
        // and a register call made during bootstrap throws.
        bootstrapped = true;
        Services.PLATFORM.bootstrapRegistry(this);
    }

    public ResourceKey<? extends Registry<T>> registryKey() {
        return registryKey;
    }

    public Registry<T> registry() {
        return registry;
    }

    public String namespace() {
        return namespace;
    }

    /**
     * A read-only view of the live list. Callers cannot add entries behind the bootstrap guard.
     */
    public List<RegistryEntry<T, ? extends T>> entries() {
        return Collections.unmodifiableList(entries);
    }
}
