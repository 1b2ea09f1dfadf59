// Stand-in for Minecraft's AttributeMap: an entity's attribute instances, made from its type's supplier.
package net.minecraft.world.entity.ai.attributes;

import com.google.gson.JsonObject;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public class AttributeMap {
    private final AttributeSupplier supplier;
    private final Map<Attribute, AttributeInstance> instances = new HashMap<>();

    public AttributeMap(AttributeSupplier supplier) { this.supplier = supplier; }

    public AttributeInstance getInstance(Holder<Attribute> attribute) {
        return instances.computeIfAbsent(attribute.value(), a -> supplier.create(attribute));
    }

    /** Each instance's modifiers by attribute id, as the game saves them with the entity. */
    public JsonObject save() {
        JsonObject saved = new JsonObject();
        instances.forEach((attribute, instance) -> saved.add(BuiltInRegistries.ATTRIBUTE.getKey(attribute).toString(), instance.save()));
        return saved;
    }

    public void load(JsonObject saved) {
        // An id whose attribute the type's supplier lacks gives a null instance here, so load
        // throws; the game skips such an attribute instead.
        for (String id : saved.keySet())
            getInstance(BuiltInRegistries.ATTRIBUTE.wrapAsHolder(BuiltInRegistries.ATTRIBUTE.getValue(Identifier.parse(id)))).load(saved.getAsJsonArray(id));
    }

    public double getValue(Holder<Attribute> attribute) {
        AttributeInstance instance = getInstance(attribute);
        return instance != null ? instance.getValue() : supplier.getBaseValue(attribute);
    }
}
