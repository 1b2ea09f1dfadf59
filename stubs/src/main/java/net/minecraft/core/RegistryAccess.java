// Stand-in for Minecraft's RegistryAccess: every registry of the stand-in host.
package net.minecraft.core;

public interface RegistryAccess extends HolderLookup.Provider {
    RegistryAccess INSTANCE = new RegistryAccess() {};
}
