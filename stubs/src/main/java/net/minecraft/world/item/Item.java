// Stand-in for Minecraft's Item: its id, stack size and durability, and the use callbacks the host calls.
package net.minecraft.world.item;

import java.util.function.Consumer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.equipment.ArmorMaterial;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

public class Item implements ItemLike {
    private final ResourceKey<Item> id;
    private final int maxStackSize;
    private final int maxDamage;
    /** What a held tool adds to its holder's attack damage, as the game's tool properties give it an attack damage modifier. */
    public final float attackDamage;

    public Item(Properties properties) {
        this.id = properties.id;
        this.maxStackSize = properties.maxStackSize;
        this.maxDamage = properties.maxDamage;
        this.attackDamage = properties.attackDamage;
    }

    @Override
    public Item asItem() { return this; }

    public String getDescriptionId() { return "item." + id.identifier().getNamespace() + "." + id.identifier().getPath(); }

    public Component getName(ItemStack stack) { return Component.translatable(getDescriptionId()); }

    public int getDefaultMaxStackSize() { return maxStackSize; }

    public int getMaxDamage() { return maxDamage; }

    public InteractionResult use(Level level, Player player, InteractionHand hand) { return InteractionResult.PASS; }

    public InteractionResult useOn(UseOnContext context) { return InteractionResult.PASS; }

    /** Damage an attack with this item adds against the target; none unless the item says. */
    public float getAttackDamageBonus(Entity target, float damage, DamageSource damageSource) { return 0.0F; }

    public void postHurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {}

    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display, Consumer<Component> lines,
            TooltipFlag flag) {}

    @Override
    public String toString() { return id == null ? "item" : id.identifier().toString(); }

    /** What a tooltip is built in; the stand-in has no client context. */
    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() {};
    }

    public static class Properties {
        ResourceKey<Item> id;
        int maxStackSize = 64;
        int maxDamage;
        float attackDamage;

        public Properties setId(ResourceKey<Item> id) {
            this.id = id;
            return this;
        }

        public Properties stacksTo(int size) {
            this.maxStackSize = size;
            return this;
        }

        public Properties durability(int uses) {
            this.maxDamage = uses;
            this.maxStackSize = 1;
            return this;
        }

        public Properties rarity(Rarity rarity) { return this; }

        /** Items do not burn in the stand-in. */
        public Properties fireResistant() { return this; }

        /** The stand-in has no jukebox. */
        public Properties jukeboxPlayable(ResourceKey<JukeboxSong> song) { return this; }

        public Properties sword(ToolMaterial material, float damage, float speed) { return tool(material, damage); }

        public Properties pickaxe(ToolMaterial material, float damage, float speed) { return tool(material, damage); }

        public Properties axe(ToolMaterial material, float damage, float speed) { return tool(material, damage); }

        public Properties shovel(ToolMaterial material, float damage, float speed) { return tool(material, damage); }

        public Properties hoe(ToolMaterial material, float damage, float speed) { return tool(material, damage); }

        /** A tool's durability, and its attack damage: its own plus its material's bonus. */
        private Properties tool(ToolMaterial material, float damage) {
            this.attackDamage = damage + material.attackDamageBonus();
            return durability(material.durability());
        }

        public Properties humanoidArmor(ArmorMaterial material, ArmorType type) {
            return durability(type.getDurability(material.durability()));
        }
    }
}
