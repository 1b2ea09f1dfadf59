// Stand-in for Minecraft's AttributeSupplier: the attributes an entity type starts with, and their base values.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Holder;

public class AttributeSupplier {
    private final Map<Attribute, AttributeInstance> instances;

    private AttributeSupplier(Map<Attribute, AttributeInstance> instances) { this.instances = instances; }

    public static Builder builder() { return new Builder(); }

    /** A fresh instance per entity; null when the type has no such attribute. */
    AttributeInstance create(Holder<Attribute> attribute) {
        AttributeInstance base = instances.get(attribute.value());
        return base == null ? null : new AttributeInstance(base.getBaseValue());
    }

    public double getBaseValue(Holder<Attribute> attribute) {
        AttributeInstance base = instances.get(attribute.value());
        if (base == null) throw new IllegalArgumentException("Can't find attribute " + attribute.value().getDescriptionId());
        return base.getBaseValue();
    }

    public static class Builder {
        private final Map<Attribute, AttributeInstance> instances = new LinkedHashMap<>();

        public Builder add(Holder<Attribute> attribute) { return add(attribute, attribute.value().getDefaultValue()); }

        public Builder add(Holder<Attribute> attribute, double value) {
            instances.put(attribute.value(), new AttributeInstance(value));
            return this;
        }

        public AttributeSupplier build() { return new AttributeSupplier(new LinkedHashMap<>(instances)); }
    }
}
