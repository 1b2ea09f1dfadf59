/*
 * Checks Strata's lookups on a stone column filled from y 0 to 69 at x = z = 0. The surface is
 * read as 70. Depth is the surface minus y and is clamped at 0 above the surface. Layer names
 * follow depth bands, and a deepslate block below a position can change its layer. The tests also
 * cover a layer's age and starting depth, the order of layers by age, and a foreign block above a
 * position marking it disturbed.
 */
package bribetro.strata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class StrataTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own server and
     * overworld, and one test's blocks never reach the other.
     */
    private final ServerLevel level = new MinecraftServer().overworld();

    private void column(int top) {
        // Stone fills y = 0 through top - 1; nothing is placed at or above top.
        for (int y = 0; y < top; y++) level.setBlockAndUpdate(new BlockPos(0, y, 0), Blocks.STONE.defaultBlockState());
    }

    @Test
    void depthSurfaceLayerAndAgeOfAPosition() {
        column(70);
        assertEquals(70, Strata.surfaceAt(level, new BlockPos(0, 5, 0)));
        // 70 - 57 = 13, which falls in the ruin band.
        assertEquals(13, Strata.depthAt(level, new BlockPos(0, 57, 0)));
        assertEquals("ruin", Strata.layerAt(level, new BlockPos(0, 57, 0)));
        assertEquals("topsoil", Strata.layerAt(level, new BlockPos(0, 68, 0)));
        // Directly below y 68, whose depth of 2 read as topsoil a line earlier; afterwards the
        // same depth reads as deeps.
        level.setBlockAndUpdate(new BlockPos(0, 67, 0), Blocks.DEEPSLATE.defaultBlockState());
        assertEquals("deeps", Strata.layerAt(level, new BlockPos(0, 68, 0)));
        assertEquals(3, Strata.age("ruin"));
        assertTrue(Strata.older("founding", "ruin"));
        assertTrue(Strata.undisturbed(level, new BlockPos(0, 20, 0)));
        // Before this, everything above y 20 up to the surface was stone. One purpur block at y 30
        // is enough to mark y 20 as disturbed.
        level.setBlockAndUpdate(new BlockPos(0, 30, 0), Blocks.PURPUR_BLOCK.defaultBlockState());
        assertFalse(Strata.undisturbed(level, new BlockPos(0, 20, 0)));
    }

    @Test
    void theFirstBandReachedInLayersOrderWinsAndDepthClampsAtZero() {
        column(70);
        // Depth 40 at y 30 is founding, and depth 5 at y 65 is settlement.
        assertEquals("founding", Strata.layerAt(level, new BlockPos(0, 30, 0)));
        assertEquals("settlement", Strata.layerAt(level, new BlockPos(0, 65, 0)));
        // 70 - 90 = -20, clamped to 0.
        assertEquals(0, Strata.depthAt(level, new BlockPos(0, 90, 0)));
        assertEquals(31, Strata.depthOf("founding"));
        // y 39 has depth 70 - 39 = 31, exactly where founding starts, and the shared instance
        // gives the same answer.
        assertEquals("founding", Strata.shared().layerAt(level, new BlockPos(0, 39, 0)));
    }
}
