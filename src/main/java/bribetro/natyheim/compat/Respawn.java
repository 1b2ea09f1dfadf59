package bribetro.natyheim.compat;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/**
 * Respawn.
 *
 * <p>Reads the world spawn, whose getter changed name and shape between game versions.
 */
public final class Respawn {

    private Respawn() {}

    /** The world spawn block, as the overworld keeps it. */
    public static BlockPos worldSpawn(ServerLevel level) {
        return level.getRespawnData().pos();
    }
}
