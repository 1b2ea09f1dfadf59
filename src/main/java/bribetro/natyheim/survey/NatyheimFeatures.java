/*
 * Registers the three survey worldgen features through one deferred registry under the natyheim
 * namespace, each constructed with the no-config codec.
 */
package bribetro.natyheim.survey;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

import bribetro.natyheim.registry.DeferredRegistry;
import bribetro.natyheim.registry.RegistryEntry;

/* The survey worldgen features. */
public final class NatyheimFeatures {
    private NatyheimFeatures() {}

    /**
     * Every entry below is added through this registry, which is bound to the feature registry key
     * and the built-in feature registry.
     */
    public static final DeferredRegistry<Feature<?>> REGISTRY = DeferredRegistry.of(
            Registries.FEATURE, BuiltInRegistries.FEATURE, "natyheim");

    /**
     * The key passed to each factory is not used; the factory only constructs the feature.
     */
    public static final RegistryEntry<Feature<?>, FindspotFeature> FINDSPOT =
            REGISTRY.register("findspot", key -> new FindspotFeature(NoneFeatureConfiguration.CODEC));

    public static final RegistryEntry<Feature<?>, AncientRoadFeature> ANCIENT_ROAD =
            REGISTRY.register("ancient_road", key -> new AncientRoadFeature(NoneFeatureConfiguration.CODEC));

    public static final RegistryEntry<Feature<?>, SurveyMarkerFeature> SURVEY_MARKER =
            REGISTRY.register("survey_marker", key -> new SurveyMarkerFeature(NoneFeatureConfiguration.CODEC));
}
