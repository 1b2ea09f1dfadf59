package bribetro.natyheim;

import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import bribetro.natyheim.codex.CodexEntries;
import bribetro.natyheim.platform.Services;
import bribetro.natyheim.registry.NatyheimBlockEntities;
import bribetro.natyheim.registry.NatyheimBlocks;
import bribetro.natyheim.registry.NatyheimCharms;
import bribetro.natyheim.registry.NatyheimComponents;
import bribetro.natyheim.registry.NatyheimEntities;
import bribetro.natyheim.registry.NatyheimItems;
import bribetro.natyheim.registry.NatyheimSounds;
import bribetro.natyheim.registry.NatyheimTabs;
import bribetro.natyheim.survey.NatyheimFeatures;
import bribetro.natyheim.worldgen.NatyheimProcessors;

/**
 * Common entry point. Registration runs in a fixed order:
 *
 * 1. Config.
 * 2. Components.
 * 3. Blocks with their items, then charms.
 * 4. Items.
 * 5. Entity types, block entities, and tabs.
 * 6. Sounds, processors, features, and codex entries.
 */
public final class Natyheim {
    public static final String MOD_ID = "natyheim";
    /**
     * Shared with Config, which logs through it during load.
     */
    public static final Logger LOGGER = LoggerFactory.getLogger("Natyheim");

    private Natyheim() {}

    public static void init() {
        // Config first: a bad natyheim.json must degrade to defaults rather than
        // take the registries down with it.
        Config.load();
        // Each step after config may read the values Config.load set, which is why load must
        // finish first.
        NatyheimComponents.REGISTRY.bootstrap();
        NatyheimBlocks.items();
        NatyheimBlocks.REGISTRY.bootstrap();
        NatyheimCharms.all();
        NatyheimItems.REGISTRY.bootstrap();
        NatyheimEntities.REGISTRY.bootstrap();
        NatyheimBlockEntities.REGISTRY.bootstrap();
        NatyheimTabs.REGISTRY.bootstrap();
        NatyheimSounds.REGISTRY.bootstrap();
        NatyheimProcessors.bootstrap();
        NatyheimFeatures.REGISTRY.bootstrap();
        CodexEntries.bootstrap();
        LOGGER.info(
                "Natyheim: Forgotten Past — the echoes stir on {}.",
                Services.PLATFORM.platformName());
    }

    /** Builds a namespaced id in the mod's namespace. */
    public static Identifier id(String path) {
        // Every mod id lives in this namespace: id("codex") gives natyheim:codex, the form
        // Knowledge and Ledger scopes match on.
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }
}
