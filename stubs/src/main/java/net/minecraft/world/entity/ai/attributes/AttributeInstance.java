// Stand-in for Minecraft's AttributeInstance: an entity's base value of one attribute and its modifiers.
package net.minecraft.world.entity.ai.attributes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.Identifier;

public class AttributeInstance {
    private double baseValue;
    private final Map<Identifier, AttributeModifier> modifiers = new LinkedHashMap<>();

    public AttributeInstance(double baseValue) { this.baseValue = baseValue; }

    public double getBaseValue() { return baseValue; }

    public boolean hasModifier(Identifier id) { return modifiers.containsKey(id); }

    public void addPermanentModifier(AttributeModifier modifier) {
        if (modifiers.putIfAbsent(modifier.id(), modifier) != null) throw new IllegalArgumentException("Modifier is already applied on this attribute!");
    }

    public void addOrReplacePermanentModifier(AttributeModifier modifier) {
        removeModifier(modifier.id());
        addPermanentModifier(modifier);
    }

    public boolean removeModifier(Identifier id) {
        return modifiers.remove(id) != null;
    }

    /** The modifiers, as they are saved with the entity. */
    JsonArray save() {
        // Only the modifiers are written; the game's save also keeps the base value, so a changed
        // base value is not carried through a save and load here.
        JsonArray saved = new JsonArray();
        for (AttributeModifier m : modifiers.values()) {
            JsonObject modifier = new JsonObject();
            modifier.addProperty("id", m.id().toString());
            modifier.addProperty("amount", m.amount());
            modifier.addProperty("operation", m.operation().name());
            saved.add(modifier);
        }
        return saved;
    }

    void load(JsonArray saved) {
        for (JsonElement e : saved) {
            JsonObject m = e.getAsJsonObject();
            addOrReplacePermanentModifier(new AttributeModifier(Identifier.parse(m.get("id").getAsString()),
                    m.get("amount").getAsDouble(), AttributeModifier.Operation.valueOf(m.get("operation").getAsString())));
        }
    }

    /** Base plus the added values, times (1 + the base multipliers), times each total multiplier. */
    public double getValue() {
        double base = baseValue;
        for (AttributeModifier m : modifiers.values()) if (m.operation() == AttributeModifier.Operation.ADD_VALUE) base += m.amount();
        double value = base;
        for (AttributeModifier m : modifiers.values()) if (m.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_BASE) value += base * m.amount();
        for (AttributeModifier m : modifiers.values()) if (m.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL) value *= 1.0 + m.amount();
        // The game clamps this result to the attribute's allowed range; here it is returned
        // unclamped, so modifiers can push it past any limit.
        return value;
    }
}
