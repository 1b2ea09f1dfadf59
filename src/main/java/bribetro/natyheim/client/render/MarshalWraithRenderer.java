/*
 * Draws the marshal wraith with the stock pillager renderer, replacing only the texture and
 * ignoring the illager render state it receives.
 */
package bribetro.natyheim.client.render;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.PillagerRenderer;
import net.minecraft.client.renderer.entity.state.IllagerRenderState;
import net.minecraft.resources.Identifier;

import bribetro.natyheim.Natyheim;

public class MarshalWraithRenderer extends PillagerRenderer {
    /**
     * Static and final, so the texture is resolved once and reused by every texture lookup.
     */
    private static final Identifier TEXTURE = Natyheim.id("textures/entity/marshal_wraith.png");

    public MarshalWraithRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public Identifier getTextureLocation(IllagerRenderState state) { return TEXTURE; }
}
