/*
 * Renders the culture trader as a wandering trader whose texture is swapped for a fixed one,
 * whatever the render state holds.
 */
package bribetro.natyheim.client.render;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.WanderingTraderRenderer;
import net.minecraft.client.renderer.entity.state.VillagerRenderState;
import net.minecraft.resources.Identifier;

import bribetro.natyheim.Natyheim;

public class CultureTraderRenderer extends WanderingTraderRenderer {
    /**
     * Static and final, so the texture is resolved once and shared by all instances instead of
     * being rebuilt on every frame.
     */
    private static final Identifier TEXTURE = Natyheim.id("textures/entity/culture_trader.png");

    public CultureTraderRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public Identifier getTextureLocation(VillagerRenderState state) { return TEXTURE; }
}
