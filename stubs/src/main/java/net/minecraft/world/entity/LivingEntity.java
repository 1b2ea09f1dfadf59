// Stand-in for Minecraft's LivingEntity: health, hurt and death, status effects that tick down, attributes (saved with their modifiers) and equipment.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    protected boolean dead;
    public int invulnerableTime;
    /** The damage of the last hit, which a hit within its cooldown must exceed. */
    protected float lastHurt;
    public int hurtTime;
    public int deathTime;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        attributes = new AttributeMap(DefaultAttributes.getSupplier(type));
        health = getMaxHealth();
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder()
                .add(Attributes.MAX_HEALTH)
                .add(Attributes.KNOCKBACK_RESISTANCE)
                .add(Attributes.MOVEMENT_SPEED)
                .add(Attributes.SCALE);
    }

    // --- attributes ---

    public AttributeInstance getAttribute(Holder<Attribute> attribute) { return attributes.getInstance(attribute); }

    public double getAttributeValue(Holder<Attribute> attribute) { return attributes.getValue(attribute); }

    public int getArmorValue() {
        AttributeInstance armor = getAttribute(Attributes.ARMOR);
        return armor == null ? 0 : (int) Math.floor(armor.getValue());
    }

    // --- health ---

    public float getHealth() { return health; }

    public void setHealth(float health) { this.health = Math.max(0.0F, Math.min(health, getMaxHealth())); }

    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }

    public void heal(float amount) {
        if (health > 0.0F) setHealth(health + amount);
    }

    public boolean isDeadOrDying() { return health <= 0.0F; }

    @Override
    public boolean isAlive() { return !isRemoved() && health > 0.0F; }

    /** Takes the damage unless invulnerable or dead; within the cooldown of the last hit only what exceeds that hit; dies at zero health. */
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isInvulnerableTo(level, source) || isDeadOrDying()) return false;
        // Damage is taken in full here, so none of Minecraft's armour, Resistance, enchantment or
        // absorption reductions, blocking or knockback happen.
        float taken = amount;
        if (invulnerableTime > 10) {
            if (amount <= lastHurt) return false;
            taken = amount - lastHurt;
        } else {
            invulnerableTime = 20;
            hurtTime = 10;
        }
        lastHurt = amount;
        setHealth(health - taken);
        if (isDeadOrDying()) die(source);
        return true;
    }

    public void die(DamageSource source) {
        if (isRemoved() || dead) return;
        // Unlike Minecraft's death, death here drops no loot.
        dead = true;
        // The game's player_killed_entity trigger, for the player credited with the kill.
        if (source.getEntity() instanceof ServerPlayer killer) killer.trigger("minecraft:player_killed_entity",
                conditions -> conditions.getAsJsonObject("entity").get("type").getAsString().equals(BuiltInRegistries.ENTITY_TYPE.getKey(getType()).toString()));
    }

    public boolean isInvertedHealAndHarm() { return false; }

    /**
     * Only the level is compared here, whereas Minecraft also casts a ray between the eyes, so
     * blocks in the way or a distance beyond 128 blocks break the sight line there.
     */
    public boolean hasLineOfSight(Entity target) { return target.level() == level(); }

    protected SoundEvent getHurtSound(DamageSource source) { return null; }

    protected SoundEvent getDeathSound() { return null; }

    // --- effects ---

    public Collection<MobEffectInstance> getActiveEffects() { return activeEffects.values(); }

    public boolean hasEffect(Holder<MobEffect> effect) { return activeEffects.containsKey(effect.value()); }

    public MobEffectInstance getEffect(Holder<MobEffect> effect) { return activeEffects.get(effect.value()); }

    public boolean addEffect(MobEffectInstance instance) { return addEffect(instance, null); }

    /** A new effect is added; a present one takes over a stronger or longer instance. */
    public boolean addEffect(MobEffectInstance instance, Entity source) {
        MobEffectInstance present = activeEffects.get(instance.getEffect().value());
        if (present == null) {
            activeEffects.put(instance.getEffect().value(), new MobEffectInstance(instance));
            return true;
        }
        return present.update(instance);
    }

    public boolean removeEffect(Holder<MobEffect> effect) { return activeEffects.remove(effect.value()) != null; }

    protected void tickEffects() {
        for (Iterator<MobEffectInstance> it = activeEffects.values().iterator(); it.hasNext(); ) {
            // Effects only count down in this stub and never act, so poison or regeneration change
            // no health; a duration of -1, infinite in Minecraft, ends on the first tick here
            // because its tick answers false.
            if (!it.next().tick()) it.remove();
        }
    }

    // --- equipment ---

    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }

    public ItemStack getOffhandItem() { return getItemBySlot(EquipmentSlot.OFFHAND); }

    // --- rotation ---

    public void setYHeadRot(float yHeadRot) {}

    public void setYBodyRot(float yBodyRot) {}

    // --- ticking ---

    /** Effects tick down; a dead entity is taken away 20 ticks after it died (players stay); else aiStep. */
    @Override
    public void tick() {
        super.tick();
        if (isRemoved()) return;
        if (invulnerableTime > 0) invulnerableTime--;
        if (hurtTime > 0) hurtTime--;
        tickEffects();
        if (isDeadOrDying()) {
            if (++deathTime >= 20 && !(this instanceof Player)) remove(RemovalReason.KILLED);
            return;
        }
        aiStep();
    }

    /** Moves by the delta movement, which then slows as in air. */
    public void aiStep() { applyDeltaMovement(0.91); }

    // --- saving ---

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putFloat("Health", health);
        output.json.add("attributes", attributes.save());
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        if (input.json.has("attributes")) attributes.load(input.json.getAsJsonObject("attributes"));
        health = input.getFloatOr("Health", getMaxHealth());
    }
}
