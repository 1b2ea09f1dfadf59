// Stand-in for Minecraft's ReputationEventType: a kind of event that changes a villager's view of an entity.
package net.minecraft.world.entity.ai.village;

public record ReputationEventType(String name) {
    public static final ReputationEventType TRADE = new ReputationEventType("trade");
}
