// Stand-in for Fabric's ModInitializer: the "main" entrypoint the loader runs once at start.
package net.fabricmc.api;

@FunctionalInterface
public interface ModInitializer {
    void onInitialize();
}
