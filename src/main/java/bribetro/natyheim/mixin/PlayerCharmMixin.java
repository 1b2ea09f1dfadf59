package bribetro.natyheim.mixin;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import bribetro.natyheim.charm.CharmEffects;
import bribetro.natyheim.charm.CharmHolder;
import bribetro.natyheim.charm.CharmInventory;
import bribetro.natyheim.core.WorldEvents;

/**
 * Gives every {@link Player} a charm inventory and rides the player save/load
 * cycle and its tick.
 */
@Mixin(Player.class)
public abstract class PlayerCharmMixin implements CharmHolder {

    @Unique
    private final CharmInventory natyheim$charms = new CharmInventory();

    @Override
    public CharmInventory natyheim$charms() {
        return natyheim$charms;
    }

    /**
     * Runs at TAIL, after vanilla has written its own player data, so the charms are added to the
     * same save.
     */
    @Inject(method = "addAdditionalSaveData", at = @At("TAIL"))
    private void natyheim$saveCharms(ValueOutput output, CallbackInfo callback) {
        natyheim$charms.save(output);
    }

    /**
     * Loads into the inventory that already exists rather than replacing it, after vanilla has
     * read its own data.
     */
    @Inject(method = "readAdditionalSaveData", at = @At("TAIL"))
    private void natyheim$loadCharms(ValueInput input, CallbackInfo callback) {
        natyheim$charms.load(input);
    }

    /** The per-player tick of the world events and the worn charms; both skip the client. */
    @Inject(method = "tick", at = @At("TAIL"))
    private void natyheim$tick(CallbackInfo callback) {
        WorldEvents.tick((Player) (Object) this);
        CharmEffects.tick((Player) (Object) this);
    }
}
