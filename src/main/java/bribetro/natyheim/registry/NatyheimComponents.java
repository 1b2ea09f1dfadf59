/*
 * Declares the mod's custom item data components and registers them on a DeferredRegistry bound to
 * the data-component registry. Each component pairs a persistent codec, used when item stacks are
 * saved, with a stream codec, used to sync the value to clients. Both codecs must describe the
 * same value type, or saved and synced data would disagree. The fields hold registry entries, and
 * the static accessors unwrap them so callers get the DataComponentType itself. Values cover
 * cultures, identifiers, integers, booleans and a Provenance record.
 */
package bribetro.natyheim.registry;

import com.mojang.serialization.Codec;

import java.util.List;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.resources.Identifier;

import bribetro.natyheim.core.Culture;
import bribetro.natyheim.dig.Provenance;

/**
 * Custom data components carried by Natyheim items. Each is persisted with a codec
 * and synchronized to clients with a stream codec.
 */
public final class NatyheimComponents {
    /**
     * Built from both the resource key and the built-in registry object for data component types,
     * with the string "natyheim" supplied alongside. Every component field below registers through
     * this instance as the class initialises, so this field must stay above them: static
     * initialisers run in textual order.
     */
    public static final DeferredRegistry<DataComponentType<?>> REGISTRY =
            DeferredRegistry.of(Registries.DATA_COMPONENT_TYPE, BuiltInRegistries.DATA_COMPONENT_TYPE, "natyheim");

    /** Cultures recorded as fragments of a core. */
    public static final RegistryEntry<DataComponentType<?>, DataComponentType<List<Culture>>> CORE_FRAGMENTS = REGISTRY.register("core_fragments",
            key -> DataComponentType.<List<Culture>>builder()
                    .persistent(Culture.LIST_CODEC)
                    .networkSynchronized(Culture.LIST_STREAM_CODEC)
                    .build());
    /** Knowledge entries recorded in a codex. */
    public static final RegistryEntry<DataComponentType<?>, DataComponentType<List<Identifier>>> CODEX_ENTRIES = REGISTRY.register("codex_entries",
            key -> DataComponentType.<List<Identifier>>builder()
                    .persistent(Identifier.CODEC.listOf())
                    .networkSynchronized(Identifier.STREAM_CODEC.apply(ByteBufCodecs.list()))
                    .build());
    /** Reference to a lore document. */
    public static final RegistryEntry<DataComponentType<?>, DataComponentType<Identifier>> LORE_ENTRY = REGISTRY.register("lore_entry",
            key -> DataComponentType.<Identifier>builder()
                    .persistent(Identifier.CODEC)
                    .networkSynchronized(Identifier.STREAM_CODEC)
                    .build());
    /** Expedition rank. */
    public static final RegistryEntry<DataComponentType<?>, DataComponentType<Integer>> EXPEDITION_RANK = REGISTRY.register("expedition_rank",
            key -> DataComponentType.<Integer>builder()
                    .persistent(Codec.INT)
                    .networkSynchronized(ByteBufCodecs.VAR_INT)
                    .build());
    /** Expedition goal. */
    public static final RegistryEntry<DataComponentType<?>, DataComponentType<Integer>> EXPEDITION_GOAL = REGISTRY.register("expedition_goal",
            key -> DataComponentType.<Integer>builder()
                    .persistent(Codec.INT)
                    .networkSynchronized(ByteBufCodecs.VAR_INT)
                    .build());
    /** Amount collected toward the expedition goal. */
    public static final RegistryEntry<DataComponentType<?>, DataComponentType<Integer>> EXPEDITION_AMOUNT = REGISTRY.register("expedition_amount",
            key -> DataComponentType.<Integer>builder()
                    .persistent(Codec.INT)
                    .networkSynchronized(ByteBufCodecs.VAR_INT)
                    .build());
    /** Current page index. */
    public static final RegistryEntry<DataComponentType<?>, DataComponentType<Integer>> PAGE_CURSOR = REGISTRY.register("page_cursor",
            key -> DataComponentType.<Integer>builder()
                    .persistent(Codec.INT)
                    .networkSynchronized(ByteBufCodecs.VAR_INT)
                    .build());
    /** Track scores. */
    public static final RegistryEntry<DataComponentType<?>, DataComponentType<List<Integer>>> TRACK_SCORES = REGISTRY.register("track_scores",
            key -> DataComponentType.<List<Integer>>builder()
                    .persistent(Codec.INT.listOf())
                    .networkSynchronized(ByteBufCodecs.VAR_INT.apply(ByteBufCodecs.list()))
                    .build());
    /** Achieved milestones, as ids. */
    public static final RegistryEntry<DataComponentType<?>, DataComponentType<List<Identifier>>> MILESTONES = REGISTRY.register("milestones",
            key -> DataComponentType.<List<Identifier>>builder()
                    .persistent(Identifier.CODEC.listOf())
                    .networkSynchronized(Identifier.STREAM_CODEC.apply(ByteBufCodecs.list()))
                    .build());

    /** The culture this item originates from. */
    public static final RegistryEntry<DataComponentType<?>, DataComponentType<Culture>> ORIGIN = REGISTRY.register("origin",
            key -> DataComponentType.<Culture>builder()
                    .persistent(Culture.CODEC)
                    .networkSynchronized(Culture.STREAM_CODEC)
                    .build());
    /** Whether the item is corroded. */
    public static final RegistryEntry<DataComponentType<?>, DataComponentType<Boolean>> CORRODED = REGISTRY.register("corroded",
            key -> DataComponentType.<Boolean>builder()
                    .persistent(Codec.BOOL)
                    .networkSynchronized(ByteBufCodecs.BOOL)
                    .build());
    /** Whether the item has been forged. */
    public static final RegistryEntry<DataComponentType<?>, DataComponentType<Boolean>> FORGED = REGISTRY.register("forged",
            key -> DataComponentType.<Boolean>builder()
                    .persistent(Codec.BOOL)
                    .networkSynchronized(ByteBufCodecs.BOOL)
                    .build());
    /** Whether the item has been examined. */
    public static final RegistryEntry<DataComponentType<?>, DataComponentType<Boolean>> EXAMINED = REGISTRY.register("examined",
            key -> DataComponentType.<Boolean>builder()
                    .persistent(Codec.BOOL)
                    .networkSynchronized(ByteBufCodecs.BOOL)
                    .build());
    /** Whether the item has been claimed. */
    public static final RegistryEntry<DataComponentType<?>, DataComponentType<Boolean>> CLAIMED = REGISTRY.register("claimed",
            key -> DataComponentType.<Boolean>builder()
                    .persistent(Codec.BOOL)
                    .networkSynchronized(ByteBufCodecs.BOOL)
                    .build());

    /** Where this item came from. */
    public static final RegistryEntry<DataComponentType<?>, DataComponentType<Provenance>> PROVENANCE = REGISTRY.register("provenance",
            key -> DataComponentType.<Provenance>builder()
                    .persistent(Provenance.CODEC)
                    .networkSynchronized(Provenance.STREAM_CODEC)
                    .build());
    /** Whether the item is a replica. */
    public static final RegistryEntry<DataComponentType<?>, DataComponentType<Boolean>> REPLICA = REGISTRY.register("replica",
            key -> DataComponentType.<Boolean>builder()
                    .persistent(Codec.BOOL)
                    .networkSynchronized(ByteBufCodecs.BOOL)
                    .build());
    /** Whether the item has been transcribed. */
    public static final RegistryEntry<DataComponentType<?>, DataComponentType<Boolean>> TRANSCRIBED = REGISTRY.register("transcribed",
            key -> DataComponentType.<Boolean>builder()
                    .persistent(Codec.BOOL)
                    .networkSynchronized(ByteBufCodecs.BOOL)
                    .build());

    /**
     * Private, so the class can only be used through its static members.
     */
    private NatyheimComponents() {
    }

    /**
     * Each accessor forwards to its entry's get(). This narrows the wildcard registry type to the
     * concrete DataComponentType, so callers read and set typed values on stacks without casts.
     */
    public static DataComponentType<List<Culture>> coreFragments() {
        return CORE_FRAGMENTS.get();
    }

    /**
     * Values are lists of Identifier, saved with Identifier.CODEC.listOf() and sent as a
     * length-prefixed list through ByteBufCodecs.list().
     */
    public static DataComponentType<List<Identifier>> codexEntries() {
        return CODEX_ENTRIES.get();
    }

    /**
     * Holds a single Identifier rather than a list, unlike codexEntries.
     */
    public static DataComponentType<Identifier> loreEntry() {
        return LORE_ENTRY.get();
    }

    /**
     * Integer components like this one are saved with Codec.INT but sent with
     * ByteBufCodecs.VAR_INT. This is a variable-length encoding in which a small non-negative
     * value such as 3 takes one byte and any negative value takes five.
     */
    public static DataComponentType<Integer> expeditionRank() {
        return EXPEDITION_RANK.get();
    }

    public static DataComponentType<Integer> expeditionGoal() {
        return EXPEDITION_GOAL.get();
    }

    /**
     * Goal and amount are separate components with the same codec pair. Nothing here ties amount
     * to goal, so any bound such as amount not exceeding goal is up to the code that writes them.
     */
    public static DataComponentType<Integer> expeditionAmount() {
        return EXPEDITION_AMOUNT.get();
    }

    /**
     * Boolean flag components such as this one use Codec.BOOL on disk and ByteBufCodecs.BOOL, a
     * single byte, on the wire.
     */
    public static DataComponentType<Boolean> transcribed() {
        return TRANSCRIBED.get();
    }

    /**
     * Holds a page index. No range is set here, so code reading it has to keep it within the pages
     * it actually has.
     */
    public static DataComponentType<Integer> pageCursor() {
        return PAGE_CURSOR.get();
    }

    /**
     * A list of integers, sent as a VarInt length followed by each element as its own VarInt.
     */
    public static DataComponentType<List<Integer>> trackScores() {
        return TRACK_SCORES.get();
    }

    /**
     * Uses the same codec pair as codexEntries but is a distinct component type, so the two lists
     * are stored separately on one stack.
     */
    public static DataComponentType<List<Identifier>> milestones() {
        return MILESTONES.get();
    }

    /**
     * Uses Culture.CODEC and Culture.STREAM_CODEC for one value, where coreFragments uses the list
     * codecs of the same type.
     */
    public static DataComponentType<Culture> origin() {
        return ORIGIN.get();
    }

    public static DataComponentType<Boolean> corroded() {
        return CORRODED.get();
    }

    public static DataComponentType<Boolean> forged() {
        return FORGED.get();
    }

    public static DataComponentType<Boolean> examined() {
        return EXAMINED.get();
    }

    public static DataComponentType<Boolean> claimed() {
        return CLAIMED.get();
    }

    /**
     * Provenance supplies its own codec pair. Any change to its fields has to be reflected in both
     * CODEC and STREAM_CODEC together.
     */
    public static DataComponentType<Provenance> provenance() {
        return PROVENANCE.get();
    }

    /**
     * Another boolean flag, sharing the Codec.BOOL and ByteBufCodecs.BOOL pair with corroded,
     * forged, examined, claimed and transcribed.
     */
    public static DataComponentType<Boolean> replica() {
        return REPLICA.get();
    }
}
