/*
 * Renders the archivist with the stock wandering trader renderer, changing only the texture, which
 * stays the same for every render state.
 */
package bribetro.natyheim.client.render;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.WanderingTraderRenderer;
import net.minecraft.client.renderer.entity.state.VillagerRenderState;
import net.minecraft.resources.Identifier;

import bribetro.natyheim.Natyheim;

public class ArchivistRenderer extends WanderingTraderRenderer {
    /**
     * Static and final, so the path is turned into an Identifier once and every renderer instance
     * shares it.
     */
    private static final Identifier TEXTURE = Natyheim.id("textures/entity/archivist.png");

    public ArchivistRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public Identifier getTextureLocation(VillagerRenderState state) { return TEXTURE; }
}
