/*
 * Maps each of the mod's entity types to the renderer that draws it, without depending on any
 * particular registration API. The caller supplies a Sink callback; registerAll pushes one type
 * and renderer pair into it for each entry, in the order listed. Most entries use this package's
 * texture-swapping subclasses, and the grapple hook uses a stock renderer instead. No state is
 * kept here, so the result depends entirely on what the sink does with each pair.
 */
package bribetro.natyheim.client.render;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

import bribetro.natyheim.registry.NatyheimEntities;

/**
 * Static-only holder; the private constructor prevents instances.
 */
public final class NatyheimEntityRenderers {
    private NatyheimEntityRenderers() {}

    /**
     * The generic method ties the renderer provider's entity type E to the entity type, so a
     * provider built for a different entity class fails to compile instead of failing at run time.
     */
    @FunctionalInterface
    public interface Sink {
        <E extends Entity> void accept(EntityType<? extends E> type,
                                       EntityRendererProvider<E> renderer);
    }

    /**
     * Calls the sink once for each of the 23 entries below. Each entity type is read through get()
     * when this method runs, not when the class loads. If the same type were listed twice, the
     * sink would receive it twice, and the sink alone decides how to handle that.
     */
    public static void registerAll(Sink sink) {
        sink.accept(NatyheimEntities.TOMB_GUARDIAN.get(),     TombGuardianRenderer::new);
        sink.accept(NatyheimEntities.DRAUGR.get(),            DraugrRenderer::new);
        sink.accept(NatyheimEntities.DEEPS_SENTINEL.get(),    DeepsSentinelRenderer::new);
        sink.accept(NatyheimEntities.ECHO_SOVEREIGN.get(),    EchoSovereignRenderer::new);
        sink.accept(NatyheimEntities.MUMMY_LORD.get(),        MummyLordRenderer::new);
        sink.accept(NatyheimEntities.JARL_DRAUGR.get(),       JarlDraugrRenderer::new);
        sink.accept(NatyheimEntities.RONIN_SPIRIT.get(),      RoninSpiritRenderer::new);
        sink.accept(NatyheimEntities.MARSHAL_WRAITH.get(),    MarshalWraithRenderer::new);
        sink.accept(NatyheimEntities.ORACLE_KEEPER.get(),     OracleKeeperRenderer::new);
        sink.accept(NatyheimEntities.FORGE_TYRANT.get(),      ForgeTyrantRenderer::new);
        sink.accept(NatyheimEntities.PALE_WARDEN.get(),       PaleWardenRenderer::new);
        sink.accept(NatyheimEntities.RELIC_GOLEM.get(),       RelicGolemRenderer::new);
        sink.accept(NatyheimEntities.SILENT_GUARDIAN.get(),   SilentGuardianRenderer::new);
        sink.accept(NatyheimEntities.SPHINX.get(),            SphinxRenderer::new);
        sink.accept(NatyheimEntities.SAND_WORM.get(),         SandWormRenderer::new);
        sink.accept(NatyheimEntities.SPIRIT_BIRD.get(),       SpiritBirdRenderer::new);
        sink.accept(NatyheimEntities.ARCHIVIST.get(),         ArchivistRenderer::new);
        sink.accept(NatyheimEntities.FENCE.get(),             FenceRenderer::new);
        sink.accept(NatyheimEntities.CULTURE_TRADER.get(),    CultureTraderRenderer::new);
        sink.accept(NatyheimEntities.MIMIC_GUARDIAN.get(),    MimicGuardianRenderer::new);
        sink.accept(NatyheimEntities.ECHO_TWIN.get(),         EchoTwinRenderer::new);
        sink.accept(NatyheimEntities.CULTURE_GHOST.get(),     CultureGhostRenderer::new);
        // The only entry that uses the game's own thrown-item renderer instead of one of this
        // package's classes.
        sink.accept(NatyheimEntities.GRAPPLE_HOOK.get(),      ThrownItemRenderer::new);
    }
}
