/*
 * Defines a Ravager-based guardian that cannot move, never despawns and acts only when a player
 * interacts with it. Offering an item whose class is RelicItem uses up one of them. It then clears
 * every RuneSealBlock in a cube around the mob, buffs the player, records a codex entry and sends
 * a success message. Any other interaction, even with an empty hand, makes the player its target,
 * deals damage and sends a failure message.
 */
package bribetro.natyheim.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Ravager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

import bribetro.natyheim.block.RuneSealBlock;
import bribetro.natyheim.codex.CodexEntries;
import bribetro.natyheim.codex.CodexProgress;
import bribetro.natyheim.item.RelicItem;

/**
 * A stationary riddle keeper. An offering of a Relic makes it break the
 * nearby rune seals; anything else angers it.
 */
public class Sphinx extends Ravager {

    /**
     * Radius of the seal search. The cube spans 2 * 10 + 1 = 21 blocks per side, which is 9261
     * positions.
     */
    private static final int SEAL_RANGE = 10;

    public Sphinx(EntityType<? extends Ravager> type, Level level) {
        super(type, level);
        // Marks the mob persistent, on top of removeWhenFarAway returning false.
        this.setPersistenceRequired();
    }

    public static AttributeSupplier.Builder createAttributes() {
        // MOVEMENT_SPEED 0 keeps it in place, and knockback resistance 1.0 stops hits from pushing
        // it.
        return Ravager.createAttributes()
                .add(Attributes.MAX_HEALTH, 100.0)
                .add(Attributes.ATTACK_DAMAGE, 10.0)
                .add(Attributes.MOVEMENT_SPEED, 0.0) // it sits like a riddle
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0)
                .add(Attributes.SCALE, 1.5);
    }

    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        ItemStack held = player.getItemInHand(hand);
        // On the client it reports success without acting, so every effect happens once, on the
        // server.
        if (!(level() instanceof ServerLevel level)) return InteractionResult.SUCCESS;

        if (held.getItem() instanceof RelicItem) {
            // The relic is used up before the scan, whether or not any seals are in range.
            held.shrink(1);
            // Its wards vanish, the rune-seals fail; it blesses the asker.
            for (BlockPos pos : BlockPos.betweenClosed(blockPosition().offset(-SEAL_RANGE, -SEAL_RANGE, -SEAL_RANGE),
                    blockPosition().offset(SEAL_RANGE, SEAL_RANGE, SEAL_RANGE))) {
                if (level.getBlockState(pos).getBlock() instanceof RuneSealBlock) {
                    // immutable() is needed because betweenClosed reuses one mutable position that
                    // changes on every iteration.
                    level.setBlockAndUpdate(pos.immutable(), Blocks.AIR.defaultBlockState());
                }
            }
            player.addEffect(new MobEffectInstance(MobEffects.HERO_OF_THE_VILLAGE, 200, 0));
            player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 100, 1));
            level.playSound(null, blockPosition(), SoundEvents.BEACON_POWER_SELECT, SoundSource.HOSTILE, 1.5F, 0.8F);
            CodexProgress.recordForPlayer(player, CodexEntries.LORE_SPHINX);
            player.sendSystemMessage(Component.translatable("natyheim.sphinx.correct"));
            return InteractionResult.SUCCESS;
        }

        // A wrong offering — or no offering — is an attack on a proud stone.
        setTarget(player);
        // 6.0 damage, which is three hearts before armour, counted as an attack by this mob.
        player.hurtServer(level, level.damageSources().mobAttack(this), 6.0F);
        player.sendSystemMessage(Component.translatable("natyheim.sphinx.wrong"));
        // Both branches return SUCCESS, so the interaction is always consumed.
        return InteractionResult.SUCCESS;
    }

    @Override
    public boolean removeWhenFarAway(double dist) {
        return false;
    }
}
