/*
 * Draws the culture ghost through the stock allay renderer and replaces only its texture, ignoring
 * whatever render state is passed in.
 */
package bribetro.natyheim.client.render;

import net.minecraft.client.renderer.entity.AllayRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.AllayRenderState;
import net.minecraft.resources.Identifier;

import bribetro.natyheim.Natyheim;

public class CultureGhostRenderer extends AllayRenderer {
    /**
     * Created once when the class loads; each call to getTextureLocation hands back this same
     * Identifier.
     */
    private static final Identifier TEXTURE = Natyheim.id("textures/entity/culture_ghost.png");

    public CultureGhostRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public Identifier getTextureLocation(AllayRenderState state) { return TEXTURE; }
}
