/*
 * An allay with nothing added: the constructor passes type and level straight up, and the
 * attribute builder returns the allay's defaults unchanged.
 */
package bribetro.natyheim.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.animal.allay.Allay;
import net.minecraft.world.level.Level;

/** A small spirit bird on the allay's body. */
public class SpiritBird extends Allay {

    public SpiritBird(EntityType<? extends SpiritBird> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Allay.createAttributes();
    }
}
