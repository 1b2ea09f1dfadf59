/*
 * Renders the relic golem with the stock ravager renderer, changing only the texture, which stays
 * the same whatever the render state holds.
 */
package bribetro.natyheim.client.render;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.RavagerRenderer;
import net.minecraft.client.renderer.entity.state.RavagerRenderState;
import net.minecraft.resources.Identifier;

import bribetro.natyheim.Natyheim;

public class RelicGolemRenderer extends RavagerRenderer {
    /**
     * Static and final: one shared Identifier per class, with no allocation on each call.
     */
    private static final Identifier TEXTURE = Natyheim.id("textures/entity/relic_golem.png");

    public RelicGolemRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public Identifier getTextureLocation(RavagerRenderState state) { return TEXTURE; }
}
