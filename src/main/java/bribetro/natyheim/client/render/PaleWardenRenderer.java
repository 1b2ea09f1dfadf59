/*
 * Draws the pale warden with the stock vindicator renderer and a fixed texture that does not
 * depend on the illager render state.
 */
package bribetro.natyheim.client.render;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.VindicatorRenderer;
import net.minecraft.client.renderer.entity.state.IllagerRenderState;
import net.minecraft.resources.Identifier;

import bribetro.natyheim.Natyheim;

public class PaleWardenRenderer extends VindicatorRenderer {
    /**
     * Built once when the class loads and returned unchanged by each texture lookup.
     */
    private static final Identifier TEXTURE = Natyheim.id("textures/entity/pale_warden.png");

    public PaleWardenRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public Identifier getTextureLocation(IllagerRenderState state) { return TEXTURE; }
}
