// Stand-in for Minecraft's BlockPosArgument: three block coordinates, absolute or "~"-relative to the source.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

public class BlockPosArgument implements ArgumentType<BlockPosArgument.Coordinates> {
    public static BlockPosArgument blockPos() { return new BlockPosArgument(); }

    /**
     * No loaded or in-world check is made. Minecraft throws for an unloaded or out-of-world
     * position.
     */
    public static BlockPos getLoadedBlockPos(CommandContext<CommandSourceStack> context, String name) {
        Coordinates c = context.getArgument(name, Coordinates.class);
        Vec3 at = context.getSource().getPosition();
        return BlockPos.containing(c.x.resolve(at.x), c.y.resolve(at.y), c.z.resolve(at.z));
    }

    @Override
    public Coordinates parse(StringReader reader) throws CommandSyntaxException {
        Coordinate x = coordinate(reader);
        expectSpace(reader);
        Coordinate y = coordinate(reader);
        expectSpace(reader);
        return new Coordinates(x, y, coordinate(reader));
    }

    private static void expectSpace(StringReader reader) throws CommandSyntaxException {
        if (!reader.canRead() || reader.peek() != ' ') throw new CommandSyntaxException("Incomplete (expected 3 coordinates)", reader);
        reader.skip();
    }

    private static Coordinate coordinate(StringReader reader) throws CommandSyntaxException {
        boolean relative = reader.canRead() && reader.peek() == '~';
        if (relative) reader.skip();
        // Only "~" and whole-number offsets are read. Minecraft also accepts "^" local coordinates
        // and fractional relative offsets.
        if (relative && (!reader.canRead() || reader.peek() == ' ')) return new Coordinate(true, 0);
        return new Coordinate(relative, reader.readInt());
    }

    /** One axis: a block coordinate, or an offset from the source's position. */
    record Coordinate(boolean relative, int value) {
        double resolve(double origin) { return relative ? origin + value : value; }
    }

    /** The three parsed axes. */
    public record Coordinates(Coordinate x, Coordinate y, Coordinate z) {}
}
