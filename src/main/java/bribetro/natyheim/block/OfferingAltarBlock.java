/*
 * Handles a player using an item on the altar. Relics are offered for repatriation first, and can
 * then lift a curse owed to their culture; a short list of vanilla items buys a three-minute
 * effect instead. Repatriation, Curses and the relic's culture decide the relic path on the
 * server, while the blessing path needs only blessingFor and holder.
 */
package bribetro.natyheim.block;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import bribetro.natyheim.core.Culture;
import bribetro.natyheim.dig.Curses;
import bribetro.natyheim.evidence.Repatriation;
import bribetro.natyheim.item.RelicItem;

/** Takes relics for repatriation or curse lifting, and certain common
 *  items in exchange for a three-minute blessing. */
public class OfferingAltarBlock extends Block {
    /**
     * 3600 ticks is three minutes at the standard 20 ticks per second.
     */
    private static final int DURATION = 3600;

    public OfferingAltarBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level,
                                          BlockPos pos, Player player, InteractionHand hand,
                                          BlockHitResult hit) {
        // A relic is first offered for repatriation.
        if (stack.getItem() instanceof RelicItem relic
                && player instanceof ServerPlayer server
                && level instanceof ServerLevel serverLevel) {
            // This path runs only on the server with a ServerPlayer; a relic accepted by
            // Repatriation.offer ends the interaction here.
            if (Repatriation.offer(serverLevel, server, pos, stack)) {
                return InteractionResult.SUCCESS;
            }

            // A relic of the culture the player's curse is owed to lifts the curse.
            Culture owed = Curses.owed(server);
            // A matching relic is used up only when Curses.lift reports success; a failed lift, or
            // no curse owed, falls through to the blessing lookup below.
            if (owed != null && owed == relic.culture()) {
                if (Curses.lift(serverLevel, server, pos)) {
                    stack.shrink(1);
                    return InteractionResult.SUCCESS;
                }
            } else if (owed != null) {
                // A relic of another culture is refused with a hint.
                server.sendOverlayMessage(Component.translatable("natyheim.curse.wrong_people",
                        Component.translatable(owed.translationKey())).withStyle(ChatFormatting.GRAY));
                return InteractionResult.SUCCESS;
            }
        }

        MobEffect blessing = blessingFor(stack);
        if (blessing == null) return InteractionResult.PASS;
        // Both client and server reach this point; blessingFor decides PASS or SUCCESS on each
        // side, but the stack is shrunk and the effect given only on the server.
        if (level.isClientSide()) return InteractionResult.SUCCESS;

        stack.shrink(1);
        // Amplifier 0 is level I; the effect is ambient, with its particles and icon shown.
        player.addEffect(new MobEffectInstance(holder(blessing), DURATION, 0, true, true, true));
        if (level instanceof ServerLevel serverLevel) {
            serverLevel.sendParticles(ParticleTypes.SOUL_FIRE_FLAME,
                    pos.getX() + 0.5, pos.getY() + 1.1, pos.getZ() + 0.5,
                    20, 0.2, 0.3, 0.2, 0.02);
        }
        // A null player means the sound goes to everyone nearby, the offering player included.
        level.playSound(null, pos, SoundEvents.BEACON_POWER_SELECT, SoundSource.BLOCKS, 1f, 1f);
        player.sendOverlayMessage(Component.translatable("natyheim.altar.accepted"));
        return InteractionResult.SUCCESS;
    }

    /** The effect granted for each accepted offering, or null if none. */
    private static MobEffect blessingFor(ItemStack stack) {
        // The checks run in order; any other item gives null, and the altar passes the interaction
        // on.
        if (stack.is(Items.IRON_INGOT)) return MobEffects.STRENGTH.value();
        if (stack.is(Items.GOLD_INGOT)) return MobEffects.LUCK.value();
        if (stack.is(Items.GUNPOWDER)) return MobEffects.RESISTANCE.value();
        if (stack.is(Items.ENDER_PEARL)) return MobEffects.SPEED.value();
        if (stack.is(Items.GLOWSTONE_DUST)) return MobEffects.NIGHT_VISION.value();
        return null;
    }

    private static Holder<MobEffect> holder(MobEffect effect) {
        return BuiltInRegistries.MOB_EFFECT.wrapAsHolder(effect);
    }
}
