/*
 * Renders the fence as a wandering trader, swapping in a fixed texture and leaving the rest of the
 * inherited rendering as it is.
 */
package bribetro.natyheim.client.render;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.WanderingTraderRenderer;
import net.minecraft.client.renderer.entity.state.VillagerRenderState;
import net.minecraft.resources.Identifier;

import bribetro.natyheim.Natyheim;

public class FenceRenderer extends WanderingTraderRenderer {
    /**
     * Created once when the class loads; the override below returns it no matter what the render
     * state contains.
     */
    private static final Identifier TEXTURE = Natyheim.id("textures/entity/fence.png");

    public FenceRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public Identifier getTextureLocation(VillagerRenderState state) { return TEXTURE; }
}
