package bribetro.natyheim.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.monster.Silverfish;
import net.minecraft.world.level.Level;

/** A burrowing sand worm on the silverfish's body; the Ziggurat Heart's swarm calls it up. */
public class SandWorm extends Silverfish {

    public SandWorm(EntityType<? extends SandWorm> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Silverfish.createAttributes();
    }
}
