/*
 * Fabric startup. It runs the shared mod setup first, then hooks the command registration event
 * and registers default attributes for each mod entity type. Finally it adds the mod's placed
 * features to every overworld biome through the biome modification API.
 */
package bribetro.natyheim.fabric;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.biome.v1.BiomeModifications;
import net.fabricmc.fabric.api.biome.v1.BiomeSelectors;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.levelgen.GenerationStep;

import bribetro.natyheim.Natyheim;
import bribetro.natyheim.command.NatyheimCommands;
import bribetro.natyheim.registry.NatyheimEntities;

/** Fabric entrypoint. */
public final class NatyheimFabric implements ModInitializer {

    @Override
    public void onInitialize() {
        // Shared setup runs before the entity and attribute suppliers below are resolved with
        // get().
        Natyheim.init();

        // Only the dispatcher is forwarded; the registry access and environment arguments are
        // ignored.
        CommandRegistrationCallback.EVENT.register((dispatcher, registries, environment) ->
                NatyheimCommands.register(dispatcher));

        // Entity attributes.
        NatyheimEntities.attributes().forEach((type, attributes) ->
                FabricDefaultAttributeRegistry.register(type.get(), attributes.get()));

        // Ore features into the biome modification API.
        for (String ore : new String[]{"ore_silver", "ore_amber", "ore_bone_fossil",
                "ore_bronze", "ore_orichalcum", "ore_tamahagane", "ore_star_metal"}) {
            // Each name becomes a placed-feature key through Natyheim.id and is added at the
            // underground ores step.
            BiomeModifications.addFeature(BiomeSelectors.foundInOverworld(),
                    GenerationStep.Decoration.UNDERGROUND_ORES,
                    ResourceKey.create(Registries.PLACED_FEATURE, Natyheim.id(ore)));
        }

        // Surface features.
        for (String feature : new String[]{
                "findspot", "ancient_road", "survey_marker"}) {
            // Surface features use the vegetal decoration step, which generation runs after the
            // underground ores step.
            BiomeModifications.addFeature(BiomeSelectors.foundInOverworld(),
                    GenerationStep.Decoration.VEGETAL_DECORATION,
                    ResourceKey.create(Registries.PLACED_FEATURE, Natyheim.id(feature)));
        }
    }
}
