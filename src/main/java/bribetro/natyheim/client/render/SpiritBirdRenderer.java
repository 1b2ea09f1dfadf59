/*
 * Draws the spirit bird with the stock allay renderer, replacing only the texture and ignoring the
 * allay render state.
 */
package bribetro.natyheim.client.render;

import net.minecraft.client.renderer.entity.AllayRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.AllayRenderState;
import net.minecraft.resources.Identifier;

import bribetro.natyheim.Natyheim;

public class SpiritBirdRenderer extends AllayRenderer {
    /**
     * Static and final, so the texture is resolved once rather than on each frame.
     */
    private static final Identifier TEXTURE = Natyheim.id("textures/entity/spirit_bird.png");

    public SpiritBirdRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public Identifier getTextureLocation(AllayRenderState state) { return TEXTURE; }
}
