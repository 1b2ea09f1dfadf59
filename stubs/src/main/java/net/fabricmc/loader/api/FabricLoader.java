// Stand-in for Fabric's FabricLoader: the loaded mods and the game's folders.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    /** The ids of what is loaded: the game and loader, and each mod the host read a fabric.mod.json for. */
    public final Set<String> mods = new HashSet<>(Set.of("minecraft", "java", "fabricloader", "fabric-api"));
    /** The game folder (system property fabric.gameDir, else the working directory). */
    public Path gameDir = Path.of(System.getProperty("fabric.gameDir", "."));

    private FabricLoader() {}

    public static FabricLoader getInstance() { return INSTANCE; }

    public boolean isModLoaded(String id) { return mods.contains(id); }

    /** As Fabric's: the system property fabric.development. */
    public boolean isDevelopmentEnvironment() { return Boolean.getBoolean("fabric.development"); }

    public Path getConfigDir() { return gameDir.resolve("config"); }
}
