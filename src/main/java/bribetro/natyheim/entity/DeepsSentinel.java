package bribetro.natyheim.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.monster.skeleton.WitherSkeleton;
import net.minecraft.world.level.Level;

/**
 * Wither skeleton standing guard in the deeps, summoned by an {@link OracleKeeper}.
 */
public class DeepsSentinel extends WitherSkeleton {

    public DeepsSentinel(EntityType<? extends DeepsSentinel> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return WitherSkeleton.createAttributes();
    }
}
