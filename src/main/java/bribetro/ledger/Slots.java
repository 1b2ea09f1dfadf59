package bribetro.ledger;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.scores.DisplaySlot;
import net.minecraft.world.scores.Objective;

/**
 * Maps {@link Ledger.Slot} onto the vanilla display slots and reads or writes the
 * objective shown in them.
 */
final class Slots {
    /**
     * Holds only static helpers over the vanilla scoreboard.
     */
    private Slots() {}

    static void put(ServerLevel level, Ledger.Slot slot, Objective objective) {
        // A null objective clears the slot.
        level.getScoreboard().setDisplayObjective(vanilla(slot), objective);
    }

    static Objective shown(ServerLevel level, Ledger.Slot slot) {
        return level.getScoreboard().getDisplayObjective(vanilla(slot));
    }

    private static DisplaySlot vanilla(Ledger.Slot slot) {
        // A switch expression with no default must cover every constant, so adding a Ledger.Slot
        // value without a case here fails to compile.
        return switch (slot) {
            case LIST -> DisplaySlot.LIST;
            case SIDEBAR -> DisplaySlot.SIDEBAR;
            case BELOW_NAME -> DisplaySlot.BELOW_NAME;
        };
    }
}
