/*
 * A ravager with nothing added: the constructor passes type and level straight up, and the
 * attribute builder returns the ravager's defaults unchanged.
 */
package bribetro.natyheim.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.monster.Ravager;
import net.minecraft.world.level.Level;

/** A relic-bound golem on the ravager's body. */
public class RelicGolem extends Ravager {

    public RelicGolem(EntityType<? extends RelicGolem> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Ravager.createAttributes();
    }
}
