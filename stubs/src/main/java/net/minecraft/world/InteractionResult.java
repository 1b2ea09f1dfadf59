// Stand-in for Minecraft's InteractionResult: the answer of a use; TRY_WITH_EMPTY_HAND asks the host to retry without the item.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS, CONSUME, PASS, TRY_WITH_EMPTY_HAND;

    public boolean consumesAction() { return this == SUCCESS || this == CONSUME; }
}
