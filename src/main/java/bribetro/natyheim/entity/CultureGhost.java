/*
 * A floating, silent ghost mob bound to one culture, which it keeps as a synced index into
 * Culture.ALL. On the server, each tick it gives off dust in the culture's accent colour every
 * sixth tick and counts its age, fading once the age passes LINGER. Right-clicking it with a relic
 * of its own culture uses up one relic, sends the lore and the nearest ruin's coordinates, and
 * fades at once; any other item only gets an overlay reminder. The culture index and age are
 * saved, so the countdown picks up where it left off after a reload.
 */
package bribetro.natyheim.entity;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.animal.allay.Allay;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import bribetro.natyheim.core.Culture;
import bribetro.natyheim.core.Ruins;
import bribetro.natyheim.item.RelicItem;

/**
 * The ghost of a culture, lingering for a while before it fades.
 *
 * <p>Offered a relic of its own culture, it takes the relic, answers with
 * its lore and the location of the nearest ruin of its people, and fades.
 * Any other item only earns a reminder of which culture it belongs to.</p>
 */
public class CultureGhost extends Allay {
    /**
     * Holds the culture as a position in Culture.ALL rather than the culture itself; culture()
     * turns it back into a culture.
     */
    private static final EntityDataAccessor<Integer> CULTURE =
            SynchedEntityData.defineId(CultureGhost.class, EntityDataSerializers.INT);

    /** Search radius, in chunks, for the nearest ruin of its people. */
    private static final int SEARCH_CHUNKS = 100;

    /** Ticks before it fades on its own (five minutes). */
    private static final int LINGER = 6000;

    /**
     * Server ticks lived so far, restored from save, compared against LINGER in tick.
     */
    private int age;

    public CultureGhost(EntityType<? extends Allay> type, Level level) {
        super(type, level);
        setNoGravity(true);
        setSilent(true);
    }

    /**
     * Immune to all damage except damage that bypasses invulnerability,
     * which is then judged as usual.
     */
    @Override
    public boolean isInvulnerableTo(ServerLevel level, DamageSource damageSource) {
        // Returns true (immune) for every source without the bypass tag; only tagged sources reach
        // the superclass check.
        return !damageSource.is(DamageTypeTags.BYPASSES_INVULNERABILITY)
                || super.isInvulnerableTo(level, damageSource);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Allay.createAttributes()
                .add(Attributes.MAX_HEALTH, 8.0)
                .add(Attributes.FLYING_SPEED, 0.2);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // A default of 0 means the first entry of Culture.ALL until setCulture or a load changes
        // it.
        builder.define(CULTURE, 0);
    }

    @Override
    protected void registerGoals() {
        goalSelector.addGoal(0, new LookAtPlayerGoal(this, Player.class, 12.0F));
    }

    public Culture culture() {
        // floorMod keeps any stored value in range; with five cultures, -1 maps to 4 and 7 maps to
        // 2.
        return Culture.ALL.get(Math.floorMod(entityData.get(CULTURE), Culture.ALL.size()));
    }

    public void setCulture(Culture culture) {
        // indexOf gives -1 for a culture not in ALL, which culture() then resolves to the last
        // entry.
        entityData.set(CULTURE, Culture.ALL.indexOf(culture));
        setCustomName(Component.translatable(
                "natyheim.entity.culture_ghost.named", Component.translatable(culture.translationKey()))
                .withStyle(style -> style.withColor(culture.accentColor())));
        setCustomNameVisible(true);
    }

    @Override
    public void tick() {
        super.tick();
        // Particles and ageing run only on the server, so client copies neither count age nor
        // discard the entity.
        if (level() instanceof ServerLevel server) {
            // At 20 ticks per second this emits dust about three times a second.
            if (tickCount % 6 == 0) {
                DustParticleOptions dust = new DustParticleOptions(culture().accentColor(), 1.1F);
                server.sendParticles(dust, getX(), getY() + 0.4, getZ(), 2, 0.2, 0.25, 0.2, 0.0);
            }
            // The pre-increment makes it fade on the tick age reaches 6001, after 6000 full ticks.
            if (++age > LINGER) {
                fade(server);
            }
        }
    }

    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        ItemStack held = player.getItemInHand(hand);
        // The client side, or a non-server player, gets SUCCESS with no effect; the server does
        // the real work.
        if (!(level() instanceof ServerLevel server) || !(player instanceof ServerPlayer asking)) {
            return InteractionResult.SUCCESS;
        }
        Culture mine = culture();
        // A relic of another culture fails this check and falls through to the reminder.
        if (held.getItem() instanceof RelicItem relic && relic.culture() == mine) {
            // Takes exactly one relic from the held stack; there is no game-mode check.
            held.shrink(1);
            answer(server, asking, mine);
            fade(server);
            return InteractionResult.SUCCESS;
        }
        asking.sendOverlayMessage(Component.translatable(
                "natyheim.ghost.wrong", Component.translatable(mine.translationKey()))
                .withStyle(ChatFormatting.GRAY));
        return InteractionResult.SUCCESS;
    }

    /** Delivers the lore and, if it can manage it, a direction. */
    private void answer(ServerLevel level, ServerPlayer asking, Culture mine) {
        asking.sendSystemMessage(Component.translatable("natyheim.ghost.answer." + mine.getSerializedName())
                .withStyle(style -> style.withColor(mine.accentColor())));
        // Searches from the player's position out to SEARCH_CHUNKS chunks; false means
        // already-found structures are not skipped, and null comes back when none is in range.
        BlockPos theirs = level.findNearestMapStructure(
                Ruins.tagOf(mine), asking.blockPosition(), SEARCH_CHUNKS, false);
        if (theirs == null) {
            asking.sendSystemMessage(Component.translatable("natyheim.ghost.nowhere")
                    .withStyle(ChatFormatting.DARK_GRAY));
            return;
        }
        // Only X and Z are given, with no height.
        asking.sendSystemMessage(Component.translatable("natyheim.ghost.where",
                        theirs.getX(), theirs.getZ())
                .withStyle(ChatFormatting.GRAY));
        // The chime plays at the ghost only when a ruin was found, since the null branch returns
        // first.
        level.playSound(null, blockPosition(), SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.NEUTRAL, 0.8f, 0.7f);
    }

    private void fade(ServerLevel level) {
        DustParticleOptions dust = new DustParticleOptions(culture().accentColor(), 1.5F);
        level.sendParticles(dust, getX(), getY() + 0.5, getZ(), 30, 0.3, 0.5, 0.3, 0.02);
        level.sendParticles(ParticleTypes.SCULK_SOUL,
                getX(), getY() + 0.5, getZ(), 10, 0.2, 0.4, 0.2, 0.01);
        level.playSound(null, blockPosition(), SoundEvents.SOUL_ESCAPE.value(), SoundSource.NEUTRAL, 0.7f, 1.2f);
        // Removes the entity without a death.
        discard();
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        // Stores the raw index, which is resolved against the order of Culture.ALL when loaded.
        output.putInt("Culture", entityData.get(CULTURE));
        output.putInt("Age", age);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // Missing keys fall back to the first culture and to age 0, which restarts the full linger
        // time.
        entityData.set(CULTURE, input.getIntOr("Culture", 0));
        age = input.getIntOr("Age", 0);
    }
}
