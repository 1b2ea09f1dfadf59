package bribetro.natyheim.block;

/** Lets the block open the client-only screen without referencing the screen class directly. */
public final class MemoryStoneHook {
    /**
     * Until an opener is set, open() does nothing.
     */
    private static Runnable opener = () -> {};

    private MemoryStoneHook() {}

    public static void setOpener(Runnable screenOpener) {
        // Each call replaces the previous opener.
        opener = screenOpener;
    }

    public static void open() {
        opener.run();
    }
}
