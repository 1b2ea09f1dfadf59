package bribetro.natyheim.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.level.Level;

/**
 * The Norse undead that back a {@link JarlDraugr}: a zombie that, like its jarl, does not burn in
 * daylight.
 */
public class Draugr extends Zombie {

    public Draugr(EntityType<? extends Draugr> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Zombie.createAttributes();
    }

    @Override
    protected boolean isSunSensitive() {
        return false;
    }
}
