// Stand-in for Minecraft's StructureStart: a structure placed at a chunk, with its pieces; valid when it has any.
package net.minecraft.world.level.levelgen.structure;

import java.util.List;
import net.minecraft.world.level.ChunkPos;

public class StructureStart {
    public static final StructureStart INVALID_START = new StructureStart(null, new ChunkPos(0, 0), 0, List.of());
    private final Structure structure;
    private final List<StructurePiece> pieces;

    /**
     * The chunk position and reference count are dropped in this stub; Minecraft's start keeps
     * both.
     */
    public StructureStart(Structure structure, ChunkPos chunkPos, int references, List<StructurePiece> pieces) {
        this.structure = structure;
        this.pieces = pieces;
    }

    public boolean isValid() { return !pieces.isEmpty(); }

    public Structure getStructure() { return structure; }

    public List<StructurePiece> getPieces() { return pieces; }

    /** The box around all pieces. */
    public BoundingBox getBoundingBox() {
        int x0 = Integer.MAX_VALUE, y0 = Integer.MAX_VALUE, z0 = Integer.MAX_VALUE, x1 = Integer.MIN_VALUE, y1 = Integer.MIN_VALUE, z1 = Integer.MIN_VALUE;
        for (StructurePiece piece : pieces) {
            BoundingBox b = piece.getBoundingBox();
            x0 = Math.min(x0, b.minX()); y0 = Math.min(y0, b.minY()); z0 = Math.min(z0, b.minZ());
            x1 = Math.max(x1, b.maxX()); y1 = Math.max(y1, b.maxY()); z1 = Math.max(z1, b.maxZ());
        }
        // With no pieces this stub returns the box 0,0,0 to 0,0,0, where Minecraft throws an
        // IllegalStateException.
        return pieces.isEmpty() ? new BoundingBox(0, 0, 0, 0, 0, 0) : new BoundingBox(x0, y0, z0, x1, y1, z1);
    }
}
