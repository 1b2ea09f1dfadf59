// Stand-in for Minecraft's Player: a named living entity with an inventory, abilities, experience, item cooldowns and the messages it is sent.
package net.minecraft.world.entity.player;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public abstract class Player extends LivingEntity {
    private final String name;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    public final InventoryMenu inventoryMenu;
    public int experienceLevel;
    public int totalExperience;
    public float experienceProgress;
    private float foodExhaustion;
    /** Everything the player is sent that a person would read, in order. */
    public final List<Message> messages = new ArrayList<>();

    protected Player(Level level, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
        // As an offline server names its players.
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.inventoryMenu = new InventoryMenu(inventory, true, this);
    }

    /**
     * Defines nothing here; the game's player syncs data such as its skin parts and main arm.
     */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    @Override
    public String getScoreboardName() { return name; }

    @Override
    public Component getName() { return Component.literal(name); }

    public Inventory getInventory() { return inventory; }

    public Abilities getAbilities() { return abilities; }

    /** Abilities only need sending to the client, which the stand-in has not. */
    public void onUpdateAbilities() {}

    public ItemCooldowns getCooldowns() { return cooldowns; }

    public boolean isCreative() { return abilities.instabuild; }

    public float getLuck() {
        AttributeInstance luck = getAttribute(Attributes.LUCK);
        return luck == null ? 0.0F : (float) luck.getValue();
    }

    /**
     * Only adds up here, never capped or turned into hunger; the game skips invulnerable players
     * and caps exhaustion at 40.
     */
    public void causeFoodExhaustion(float amount) { foodExhaustion += amount; }

    public float getFoodExhaustion() { return foodExhaustion; }

    public int getXpNeededForNextLevel() {
        return experienceLevel >= 30 ? 112 + (experienceLevel - 30) * 9 : experienceLevel >= 15 ? 37 + (experienceLevel - 15) * 5 : 7 + experienceLevel * 2;
    }

    /**
     * Leaves the score alone; the game also adds the points to it.
     */
    public void giveExperiencePoints(int points) {
        experienceProgress += (float) points / getXpNeededForNextLevel();
        totalExperience = Math.max(0, totalExperience + points);
        while (experienceProgress >= 1.0F) {
            experienceProgress = (experienceProgress - 1.0F) * getXpNeededForNextLevel();
            experienceLevel++;
            experienceProgress /= getXpNeededForNextLevel();
        }
        while (experienceProgress < 0.0F && experienceLevel > 0) {
            experienceLevel--;
            // The fraction is carried down unscaled; the game rescales it to the lower level's
            // point count.
            experienceProgress += 1.0F;
        }
        if (experienceProgress < 0.0F) experienceProgress = 0.0F;
    }

    /** Throws the stack into the level at the player's eyes; the item entity holds that very stack. */
    public ItemEntity drop(ItemStack stack, boolean throwRandomly) {
        if (stack.isEmpty()) return null;
        // No motion is given and throwRandomly is ignored; the game throws the item forward or
        // scatters it.
        ItemEntity item = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        item.setDefaultPickUpDelay();
        level().addFreshEntity(item);
        return item;
    }

    /**
     * A melee hit: the target takes the player's attack damage with the held weapon's, plus the weapon's bonus against it;
     * if it does, the held item is told (postHurtEnemy).
     */
    public void attack(Entity target) {
        // Ignores attack cooldown, critical hits, sweeps and knockback, all of which the game's
        // attack applies.
        ItemStack weapon = getMainHandItem();
        DamageSource source = new DamageSource(DamageTypes.PLAYER_ATTACK, this);
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE) + weapon.getItem().attackDamage;
        damage += weapon.getItem().getAttackDamageBonus(target, damage, source);
        if (level() instanceof ServerLevel level && target.hurtServer(level, source, damage) && target instanceof LivingEntity living) {
            weapon.getItem().postHurtEnemy(weapon, living, this);
        }
    }

    public void sendSystemMessage(Component message) { messages.add(new Message("chat", message)); }

    public void sendOverlayMessage(Component message) { messages.add(new Message("overlay", message)); }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) { return inventory.getItem(slotIndex(slot)); }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { inventory.setItem(slotIndex(slot), stack); }

    private int slotIndex(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.getSelectedSlot();
            case OFFHAND -> Inventory.SLOT_OFFHAND;
            case FEET -> 36;
            case LEGS -> 37;
            case CHEST -> 38;
            case HEAD -> 39;
        };
    }

    @Override
    public void tick() {
        super.tick();
        cooldowns.tick();
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        inventory.save(output);
        output.putInt("XpLevel", experienceLevel);
        output.putInt("XpTotal", totalExperience);
        output.putFloat("XpP", experienceProgress);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        inventory.load(input);
        experienceLevel = input.getIntOr("XpLevel", 0);
        totalExperience = input.getIntOr("XpTotal", 0);
        experienceProgress = input.getFloatOr("XpP", 0.0F);
    }

    /** One thing sent to the player: kind is chat, overlay, title or subtitle. */
    public record Message(String kind, Component text) {
        @Override
        public String toString() { return "[" + kind + "] " + text.getString(); }
    }
}
