package bribetro.natyheim.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.level.Level;

/**
 * Undead warden of the Egyptian tombs, drawn as a husk. Left open, since {@link MummyLord} builds
 * its boss on it.
 */
public class TombGuardian extends Zombie {

    public TombGuardian(EntityType<? extends TombGuardian> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Zombie.createAttributes();
    }
}
