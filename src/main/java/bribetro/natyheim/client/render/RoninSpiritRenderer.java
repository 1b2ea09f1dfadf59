/*
 * Draws the ronin spirit as a vindicator whose texture is replaced by a fixed one; the render
 * state argument is ignored.
 */
package bribetro.natyheim.client.render;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.VindicatorRenderer;
import net.minecraft.client.renderer.entity.state.IllagerRenderState;
import net.minecraft.resources.Identifier;

import bribetro.natyheim.Natyheim;

public class RoninSpiritRenderer extends VindicatorRenderer {
    /**
     * Created once at class load, so every instance of this renderer shares the same texture
     * Identifier.
     */
    private static final Identifier TEXTURE = Natyheim.id("textures/entity/ronin_spirit.png");

    public RoninSpiritRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public Identifier getTextureLocation(IllagerRenderState state) { return TEXTURE; }
}
