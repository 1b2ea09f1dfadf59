/*
 * Server-side omen roll. Each use starts a 200-tick cooldown, then draws 0–19 and picks one of
 * four bands, each applying its own effects or experience. omen then plays an amethyst chime whose
 * pitch marks the outcome and shows the omen's key as an overlay message. The client only reports
 * success.
 */
package bribetro.natyheim.item;

import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

/**
 * Oracle's Bones: each cast rolls one of four omens — fair, strong, great or
 * ill — granting effects (or, for an ill omen, penalties), with a chime and an
 * overlay message naming the omen.
 */
public class OracleBonesItem extends Item {

    /**
     * 200 ticks is 10 seconds between casts.
     */
    private static final int COOLDOWN = 200; // 10 s

    public OracleBonesItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        if (level.isClientSide()) return InteractionResult.SUCCESS;
        // The cooldown is set before the roll, so it applies whatever the outcome.
        player.getCooldowns().addCooldown(player.getItemInHand(hand), COOLDOWN);

        // Ten of twenty values give fair (50%), six give strong (30%), two give great (10%) and
        // two give ill (10%).
        int roll = player.getRandom().nextInt(20);
        if (roll < 10) {
            // 20 × 60 = 1200 ticks, so Luck lasts one minute.
            player.addEffect(new MobEffectInstance(MobEffects.LUCK, 20 * 60, 0));
            omen(level, player, "natyheim.oracle.fair", 1.2F);
        } else if (roll < 16) {
            // Strength lasts 30 seconds and Regeneration lasts 10 seconds, both at amplifier 0.
            player.addEffect(new MobEffectInstance(MobEffects.STRENGTH, 20 * 30, 0));
            player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 20 * 10, 0));
            omen(level, player, "natyheim.oracle.strong", 1.0F);
        } else if (roll < 18) {
            player.giveExperiencePoints(50);
            player.addEffect(new MobEffectInstance(MobEffects.HERO_OF_THE_VILLAGE, 20 * 60, 0));
            omen(level, player, "natyheim.oracle.great", 1.6F);
        } else {
            // The ill omen gives 30 seconds of Unluck and 15 seconds of Weakness.
            player.addEffect(new MobEffectInstance(MobEffects.UNLUCK, 20 * 30, 0));
            player.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 20 * 15, 0));
            omen(level, player, "natyheim.oracle.ill", 0.6F);
        }
        return InteractionResult.SUCCESS;
    }

    /**
     * Only the pitch changes between omens: 1.6 for great, 1.2 for fair, 1.0 for strong, and a low
     * 0.6 for ill.
     */
    private static void omen(Level level, Player player, String key, float pitch) {
        level.playSound(null, player.blockPosition(), SoundEvents.AMETHYST_BLOCK_CHIME,
                SoundSource.PLAYERS, 1.0F, pitch);
        player.sendOverlayMessage(Component.translatable(key));
    }
}
