// Stand-in for Minecraft's LivingEntityRenderer: a renderer that answers the texture of a render state.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;

public abstract class LivingEntityRenderer<T extends LivingEntity, S extends LivingEntityRenderState> extends EntityRenderer<T, S> {
    private final Identifier texture;

    protected LivingEntityRenderer(EntityRendererProvider.Context context, String texture) {
        super(context);
        this.texture = Identifier.withDefaultNamespace("textures/entity/" + texture + ".png");
    }

    /**
     * Ignores the state; in Minecraft each renderer picks its texture.
     */
    public Identifier getTextureLocation(S state) { return texture; }
}
