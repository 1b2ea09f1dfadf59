/*
 * Toggles a grapple hook entity from the item's use action. On the server, use first looks for a
 * hook owned by the player within 45 blocks: if one is found it is discarded with a retrieve
 * sound, and if not, a new hook is spawned just below eye level and fired along the player's look.
 * Only throwing costs one point of durability and starts a 10-tick cooldown. On the client, use
 * does nothing but report success.
 */
package bribetro.natyheim.item;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;

import bribetro.natyheim.compat.Slots;
import bribetro.natyheim.entity.GrappleHook;
import bribetro.natyheim.registry.NatyheimEntities;

/**
 * Grapple Hook item. Right-click hurls the hook; if you already have a hook
 * out, right-click instead retracts it.
 */
public class GrappleItem extends Item {

    /**
     * Launch speed given to shootFromRotation, which is also given 0.4 as inaccuracy.
     */
    private static final float VELOCITY = 1.9F;

    public GrappleItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        if (level instanceof ServerLevel server) {
            // This check runs first, so a second use retracts the hook instead of throwing another
            // one. Retracting costs no durability and sets no cooldown.
            GrappleHook existing = outstanding(server, player);
            if (existing != null) {
                existing.discard();
                level.playSound(null, player.blockPosition(), SoundEvents.FISHING_BOBBER_RETRIEVE,
                        SoundSource.PLAYERS, 0.7F, 1.0F);
                return InteractionResult.SUCCESS;
            }
            GrappleHook hook = new GrappleHook(NatyheimEntities.GRAPPLE_HOOK.get(), level);
            // The hook starts 0.15 blocks below eye height.
            hook.setPos(player.getX(), player.getEyeY() - 0.15, player.getZ());
            // The owner is set before spawning so that outstanding's owner filter matches this
            // hook on a later use.
            hook.setOwner(player);
            hook.shootFromRotation(player, player.getXRot(), player.getYRot(), 0.0F, VELOCITY, 0.4F);
            server.addFreshEntity(hook);
            level.playSound(null, player.blockPosition(), SoundEvents.FISHING_BOBBER_THROW,
                    SoundSource.PLAYERS, 0.8F, 0.8F);
            ItemStack stack = player.getItemInHand(hand);
            // Durability is taken from the stack in the used hand, with the slot derived from the
            // hand by Slots.of.
            stack.hurtAndBreak(1, player, Slots.of(hand));
            // Ten ticks is half a second between throws.
            player.getCooldowns().addCooldown(stack, 10);
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.SUCCESS;
    }

    /** The player's own hook within reach, if one is out. */
    private static GrappleHook outstanding(ServerLevel level, Player player) {
        // The player's bounding box is grown by 45 blocks on every side. A hook farther away than
        // that is not found, so using the item then throws a new one.
        double reach = 45.0;
        // With several matching hooks, only the first returned is discarded per use.
        return level.getEntitiesOfClass(GrappleHook.class,
                        player.getBoundingBox().inflate(reach), h -> h.getOwner() == player)
                .stream().findFirst().orElse(null);
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, TooltipDisplay display,
            Consumer<Component> lines, TooltipFlag flag) {
        lines.accept(Component.translatable("natyheim.grapple.desc")
                .withStyle(ChatFormatting.GRAY));
        lines.accept(Component.translatable("natyheim.grapple.hint")
                .withStyle(ChatFormatting.DARK_GRAY));
    }
}
