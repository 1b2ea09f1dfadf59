package bribetro.natyheim.block;

import net.minecraft.core.BlockPos;

/**
 * Lets client code register how the board's screen is opened, so that this class
 * and the block itself carry no client references.
 */
public final class EvidenceBoardHook {

    /**
     * The default does nothing, so opening the board before any opener is registered is silently
     * ignored.
     */
    private static java.util.function.Consumer<BlockPos> opener = pos -> { };

    private EvidenceBoardHook() {
    }

    public static void setOpener(java.util.function.Consumer<BlockPos> screenOpener) {
        opener = screenOpener;
    }

    public static void open(BlockPos pos) {
        opener.accept(pos);
    }
}
