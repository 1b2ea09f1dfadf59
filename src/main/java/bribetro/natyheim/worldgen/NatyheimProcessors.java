package bribetro.natyheim.worldgen;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessor;

import bribetro.natyheim.platform.Services;

/**
 * The structure processors Natyheim adds to vanilla's structure-processor registry. There is one — {@link #PUZZLE_SHUFFLE},
 * the puzzle-shuffle that re-keys each puzzle site's hidden order at generation.
 */
public final class NatyheimProcessors {

    // Exposed so other code can hold the type; set by bootstrap() or type(), null until one of them runs.
    public static MapCodec<? extends StructureProcessor> PUZZLE_SHUFFLE;

    private NatyheimProcessors() {
    }

    /** Register the processors into the structure-processor registry, unless the platform freezes vanilla registries. */
    public static void bootstrap() {
        // When registration is skipped here, PUZZLE_SHUFFLE stays null until type() runs.
        if (Services.PLATFORM.freezesVanillaRegistries()) {
            return;
        }
        // register returns the value it registered, so the field holds
        // PuzzleShuffleProcessor.CODEC either way.
        PUZZLE_SHUFFLE = Registry.register(BuiltInRegistries.STRUCTURE_PROCESSOR,
                Identifier.fromNamespaceAndPath("natyheim", "puzzle_shuffle"), PuzzleShuffleProcessor.CODEC);
    }

    /**
     * The puzzle-shuffle codec, also stored in {@link #PUZZLE_SHUFFLE}. Same object {@link #bootstrap()} registers.
     */
    public static MapCodec<? extends StructureProcessor> type() {
        // Repeated calls store the same object again, whether or not bootstrap() registered it.
        PUZZLE_SHUFFLE = PuzzleShuffleProcessor.CODEC;
        return PUZZLE_SHUFFLE;
    }
}
