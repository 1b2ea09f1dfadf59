/*
 * Client startup for Fabric. It runs the shared client setup, then hands Fabric's renderer
 * registry method to NatyheimEntityRenderers so each renderer is registered through it.
 */
package bribetro.natyheim.fabric;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;

import bribetro.natyheim.client.NatyheimClient;
import bribetro.natyheim.client.render.NatyheimEntityRenderers;

/** Fabric client entrypoint. */
public final class NatyheimFabricClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        NatyheimClient.init();
        NatyheimEntityRenderers.registerAll(EntityRendererRegistry::register);
    }
}
