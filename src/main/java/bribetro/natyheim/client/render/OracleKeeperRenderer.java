/*
 * Renders the oracle keeper as a wither skeleton with a fixed texture; only the texture lookup is
 * overridden.
 */
package bribetro.natyheim.client.render;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.WitherSkeletonRenderer;
import net.minecraft.client.renderer.entity.state.SkeletonRenderState;
import net.minecraft.resources.Identifier;

import bribetro.natyheim.Natyheim;

public class OracleKeeperRenderer extends WitherSkeletonRenderer {
    /**
     * Static and final, so the Identifier is built once and shared by every instance instead of
     * being created on every frame.
     */
    private static final Identifier TEXTURE = Natyheim.id("textures/entity/oracle_keeper.png");

    public OracleKeeperRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public Identifier getTextureLocation(SkeletonRenderState state) { return TEXTURE; }
}
