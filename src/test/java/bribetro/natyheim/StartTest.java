/*
 * Boots the game once for the class through a static block and then checks two start-up outcomes.
 * The first test walks every deferred registry and checks that each entry resolves to the very
 * object the game registry holds, then checks spot items, charms, entity attributes, the feature
 * count, a structure processor and the platform line in the log. The second test drives
 * Config.load through a missing file, a hand-written file and an unreadable path, and restores the
 * shared static settings afterwards.
 */
package bribetro.natyheim;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import bribetro.natyheim.registry.DeferredRegistry;
import bribetro.natyheim.registry.NatyheimBlockEntities;
import bribetro.natyheim.registry.NatyheimBlocks;
import bribetro.natyheim.registry.NatyheimCharms;
import bribetro.natyheim.registry.NatyheimComponents;
import bribetro.natyheim.registry.NatyheimEntities;
import bribetro.natyheim.registry.NatyheimItems;
import bribetro.natyheim.registry.NatyheimSounds;
import bribetro.natyheim.registry.NatyheimTabs;
import bribetro.natyheim.registry.RegistryEntry;
import bribetro.natyheim.survey.NatyheimFeatures;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.BlockItem;
import org.junit.jupiter.api.Test;

class StartTest {
    static {
        Game.overworld();
    }

    @Test
    void theStartRegistersEveryEntryOfTheModAndLogsItsPlatform() throws Exception {
        List<DeferredRegistry<?>> registries = List.of(NatyheimComponents.REGISTRY, NatyheimBlocks.REGISTRY, NatyheimItems.REGISTRY,
                NatyheimEntities.REGISTRY, NatyheimBlockEntities.REGISTRY, NatyheimTabs.REGISTRY, NatyheimSounds.REGISTRY,
                NatyheimFeatures.REGISTRY);
        for (DeferredRegistry<?> registry : registries) {
            for (RegistryEntry<?, ?> entry : registry.entries()) {
                // assertSame checks identity rather than equality, so a registry that built a
                // second copy of an entry would fail; the entry id is the failure message.
                assertSame(entry.get(), registry.registry().getValue(entry.id()), entry.id().toString());
            }
        }
        assertTrue(BuiltInRegistries.ITEM.getValue(Natyheim.id("rune_stone")) instanceof BlockItem);
        NatyheimCharms.all().forEach(charm -> assertEquals(charm.id(), BuiltInRegistries.ITEM.getKey(charm.get())));
        NatyheimEntities.attributes().keySet().forEach(type -> assertNotNull(DefaultAttributes.getSupplier(type.get())));
        assertEquals(3, NatyheimFeatures.REGISTRY.entries().size());
        assertTrue(BuiltInRegistries.STRUCTURE_PROCESSOR.containsKey(Natyheim.id("puzzle_shuffle")));
        // The log is read from disk, so this only passes once start-up has written the platform
        // line to target/latest.log.
        assertTrue(Files.readString(Path.of("target/latest.log")).contains("the echoes stir on Fabric."));
    }

    @Test
    void configIsWrittenWithDefaultsReadBackAndSurvivesABrokenFile() throws Exception {
        Path file = FabricLoader.getInstance().getConfigDir().resolve("natyheim.json");
        try {
            Files.deleteIfExists(file);
            Config.load();
            assertTrue(Files.readString(file).contains("\"world_events\": true"));
            Files.writeString(file, "{\"world_events\": false, \"season_bonus_rolls\": 2.7}");
            Config.load();
            assertFalse(Config.worldEvents);
            assertEquals(2, Config.seasonBonusRolls);
            Files.delete(file);
            Files.createDirectory(file);
            Config.worldEvents = true;
            Config.load();
            assertTrue(Config.worldEvents);
        } finally {
            // Config holds static fields, so they are reset and the file removed even when an
            // assertion fails, or later tests would start from this test's values.
            Config.worldEvents = true;
            Config.seasonBonusRolls = 1;
            Files.deleteIfExists(file);
        }
    }
}
