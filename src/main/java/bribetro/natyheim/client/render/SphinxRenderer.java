/*
 * Renders the sphinx as a ravager with a fixed texture of its own, leaving the rest of the
 * inherited rendering as it is.
 */
package bribetro.natyheim.client.render;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.RavagerRenderer;
import net.minecraft.client.renderer.entity.state.RavagerRenderState;
import net.minecraft.resources.Identifier;

import bribetro.natyheim.Natyheim;

public class SphinxRenderer extends RavagerRenderer {
    /**
     * A single shared Identifier, built at class load and returned on every texture lookup.
     */
    private static final Identifier TEXTURE = Natyheim.id("textures/entity/sphinx.png");

    public SphinxRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public Identifier getTextureLocation(RavagerRenderState state) { return TEXTURE; }
}
