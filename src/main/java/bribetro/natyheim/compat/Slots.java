package bribetro.natyheim.compat;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;

/**
 * Slots.
 *
 * <p>Maps an interaction hand to its equipment slot.
 */
public final class Slots {

    private Slots() {}

    public static EquipmentSlot of(InteractionHand hand) {
        // InteractionHand has only two values, so anything but the main hand is the offhand.
        return hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND;
    }
}
