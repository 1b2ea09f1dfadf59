package bribetro.natyheim.mixin;

import net.minecraft.client.Minecraft;
import net.minecraft.sounds.Music;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import bribetro.natyheim.client.NatyheimMusic;

/**
 * Lets the mod override the situational music. Injecting at the return with
 * {@code cancellable} lets {@link NatyheimMusic#forSituation} replace the
 * vanilla answer; when it returns {@code null} the vanilla answer is left
 * untouched.
 */
@Mixin(Minecraft.class)
public abstract class SituationalMusicMixin {

    @Inject(method = "getSituationalMusic", at = @At("RETURN"), cancellable = true)
    private void natyheim$theme(CallbackInfoReturnable<Music> callback) {
        // The vanilla choice is passed in so the override can depend on it. The double cast is
        // needed because this class is not a Minecraft subtype at compile time.
        Music ours = NatyheimMusic.forSituation((Minecraft) (Object) this, callback.getReturnValue());
        // A null result means there is no override, and the vanilla music stands.
        if (ours != null) {
            callback.setReturnValue(ours);
        }
    }
}
