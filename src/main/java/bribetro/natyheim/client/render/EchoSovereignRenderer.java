/*
 * Renders the echo sovereign as a wither skeleton with a fixed texture; nothing in the render
 * state changes which texture is chosen.
 */
package bribetro.natyheim.client.render;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.WitherSkeletonRenderer;
import net.minecraft.client.renderer.entity.state.SkeletonRenderState;
import net.minecraft.resources.Identifier;

import bribetro.natyheim.Natyheim;

public class EchoSovereignRenderer extends WitherSkeletonRenderer {
    /**
     * One shared Identifier created when the class loads, so the texture lookup allocates nothing
     * per call.
     */
    private static final Identifier TEXTURE = Natyheim.id("textures/entity/echo_sovereign.png");

    public EchoSovereignRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public Identifier getTextureLocation(SkeletonRenderState state) { return TEXTURE; }
}
