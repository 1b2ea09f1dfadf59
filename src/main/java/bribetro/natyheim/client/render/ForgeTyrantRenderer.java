/*
 * Draws the forge tyrant with the stock wither skeleton renderer and a texture of its own that
 * never varies with the render state.
 */
package bribetro.natyheim.client.render;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.WitherSkeletonRenderer;
import net.minecraft.client.renderer.entity.state.SkeletonRenderState;
import net.minecraft.resources.Identifier;

import bribetro.natyheim.Natyheim;

public class ForgeTyrantRenderer extends WitherSkeletonRenderer {
    /**
     * Static and final, so the same Identifier is handed back on every call instead of being
     * rebuilt for each frame.
     */
    private static final Identifier TEXTURE = Natyheim.id("textures/entity/forge_tyrant.png");

    public ForgeTyrantRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public Identifier getTextureLocation(SkeletonRenderState state) { return TEXTURE; }
}
