// Stand-in for Minecraft's EntityType: makes entities of one kind; holds its size and id. Registers the vanilla types the mod names.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Silverfish;
import net.minecraft.world.entity.monster.illager.Pillager;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    /**
     * The player factory is null, so create throws NullPointerException for PLAYER in this stub,
     * where Minecraft's empty factory gives null.
     */
    public static final EntityType<Player> PLAYER = register("player", Builder.<Player>of(null, MobCategory.MISC).sized(0.6F, 1.8F).eyeHeight(1.62F),
            LivingEntity.createLivingAttributes().add(Attributes.ATTACK_DAMAGE, 1.0).add(Attributes.MOVEMENT_SPEED, 0.1).add(Attributes.LUCK).add(Attributes.ARMOR));
    public static final EntityType<ItemEntity> ITEM = register("item", Builder.<ItemEntity>of(ItemEntity::new, MobCategory.MISC).sized(0.25F, 0.25F), null);
    public static final EntityType<Zombie> HUSK = register("husk", Builder.of(Zombie::new, MobCategory.MONSTER).sized(0.6F, 1.95F),
            Zombie.createAttributes());
    public static final EntityType<Silverfish> SILVERFISH = register("silverfish", Builder.of(Silverfish::new, MobCategory.MONSTER).sized(0.4F, 0.3F),
            Silverfish.createAttributes());
    public static final EntityType<Pillager> PILLAGER = register("pillager", Builder.of(Pillager::new, MobCategory.MONSTER).sized(0.6F, 1.95F),
            Pillager.createAttributes());
    /**
     * Blaze, endermite, skeleton, enderman and vex build a plain Monster here, and husk builds a
     * Zombie, so none has the behaviour of Minecraft's own class for it.
     */
    public static final EntityType<Monster> BLAZE = register("blaze", Builder.of(Monster::new, MobCategory.MONSTER).sized(0.6F, 1.8F).fireImmune(),
            Monster.createMonsterAttributes());
    public static final EntityType<Monster> ENDERMITE = register("endermite", Builder.of(Monster::new, MobCategory.MONSTER).sized(0.4F, 0.3F),
            Monster.createMonsterAttributes());
    // The arena rosters name these by id.
    public static final EntityType<Monster> SKELETON = register("skeleton", Builder.of(Monster::new, MobCategory.MONSTER).sized(0.6F, 1.99F),
            net.minecraft.world.entity.monster.skeleton.AbstractSkeleton.createAttributes());
    public static final EntityType<net.minecraft.world.entity.monster.skeleton.WitherSkeleton> WITHER_SKELETON = register("wither_skeleton",
            Builder.of(net.minecraft.world.entity.monster.skeleton.WitherSkeleton::new, MobCategory.MONSTER).sized(0.7F, 2.4F).fireImmune(),
            net.minecraft.world.entity.monster.skeleton.AbstractSkeleton.createAttributes());
    public static final EntityType<net.minecraft.world.entity.monster.illager.Vindicator> VINDICATOR = register("vindicator",
            Builder.of(net.minecraft.world.entity.monster.illager.Vindicator::new, MobCategory.MONSTER).sized(0.6F, 1.95F),
            net.minecraft.world.entity.monster.illager.Vindicator.createAttributes());
    public static final EntityType<Monster> ENDERMAN = register("enderman", Builder.of(Monster::new, MobCategory.MONSTER).sized(0.6F, 2.9F),
            Monster.createMonsterAttributes());
    public static final EntityType<Monster> VEX = register("vex", Builder.of(Monster::new, MobCategory.MONSTER).sized(0.4F, 0.8F).fireImmune(),
            Monster.createMonsterAttributes());
    public static final EntityType<Villager> VILLAGER = register("villager", Builder.of(Villager::new, MobCategory.MISC).sized(0.6F, 1.95F),
            Villager.createAttributes());

    private final EntityFactory<T> factory;
    private final float width, height, eyeHeight;
    private final boolean fireImmune;
    private final int clientTrackingRange;
    private final ResourceKey<EntityType<?>> key;

    private EntityType(Builder<T> builder, ResourceKey<EntityType<?>> key) {
        this.factory = builder.factory;
        this.width = builder.width;
        this.height = builder.height;
        this.eyeHeight = builder.eyeHeight < 0 ? builder.height * 0.85F : builder.eyeHeight;
        this.fireImmune = builder.fireImmune;
        this.clientTrackingRange = builder.clientTrackingRange;
        this.key = key;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Entity> EntityType<T> register(String id, Builder<T> builder, AttributeSupplier.Builder attributes) {
        ResourceKey<EntityType<?>> key = ResourceKey.create(Registries.ENTITY_TYPE, Identifier.withDefaultNamespace(id));
        EntityType<T> type = Registry.register(BuiltInRegistries.ENTITY_TYPE, key, builder.build(key));
        if (attributes != null) DefaultAttributes.put((EntityType<? extends LivingEntity>) type, attributes.build());
        return type;
    }

    public T create(Level level, EntitySpawnReason reason) { return factory.create(this, level); }

    /** Makes the entity at the block's centre, finalizes a mob's spawn, and adds it to the level. */
    public T spawn(ServerLevel level, BlockPos pos, EntitySpawnReason reason) {
        T entity = create(level, reason);
        if (entity == null) return null;
        // Unlike Minecraft, the random yaw is left in 0 to 360 rather than wrapped to -180 to 180,
        // and a mob's head and body rotation aren't set to it.
        entity.snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, level.getRandom().nextFloat() * 360.0F, 0.0F);
        if (entity instanceof Mob mob) mob.finalizeSpawn(level, level.getCurrentDifficultyAt(pos), reason, null);
        level.addFreshEntity(entity);
        return entity;
    }

    public float getWidth() { return width; }

    public float getHeight() { return height; }

    public float getEyeHeight() { return eyeHeight; }

    public boolean fireImmune() { return fireImmune; }

    /** In chunks: players this near see the entity (startSeenByPlayer). */
    public int clientTrackingRange() { return clientTrackingRange; }

    public String getDescriptionId() { return "entity." + key.identifier().getNamespace() + "." + key.identifier().getPath(); }

    public Component getDescription() { return Component.translatable(getDescriptionId()); }

    @Override
    public String toString() { return key.identifier().toString(); }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private float width = 0.6F, height = 1.8F, eyeHeight = -1.0F;
        private boolean fireImmune;
        private int clientTrackingRange = 5;

        private Builder(EntityFactory<T> factory) { this.factory = factory; }

        /**
         * The category is dropped, so types here keep none, unlike Minecraft's, which keep it for
         * getCategory and spawn caps.
         */
        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory); }

        public Builder<T> sized(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder<T> eyeHeight(float eyeHeight) {
            this.eyeHeight = eyeHeight;
            return this;
        }

        public Builder<T> fireImmune() {
            fireImmune = true;
            return this;
        }

        public Builder<T> clientTrackingRange(int range) {
            clientTrackingRange = range;
            return this;
        }

        /** Only how often clients hear of it; nothing to keep here. */
        public Builder<T> updateInterval(int interval) { return this; }

        public EntityType<T> build(ResourceKey<EntityType<?>> key) { return new EntityType<>(this, key); }
    }
}
