/*
 * A zombie with no behaviour of its own: the constructor hands type and level to Zombie, and its
 * attributes are the zombie's, unchanged.
 */
package bribetro.natyheim.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.level.Level;

/** A guardian in a zombie's shape. */
public class MimicGuardian extends Zombie {

    public MimicGuardian(EntityType<? extends MimicGuardian> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Zombie.createAttributes();
    }
}
