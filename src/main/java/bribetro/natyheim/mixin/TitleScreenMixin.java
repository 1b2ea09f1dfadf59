package bribetro.natyheim.mixin;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import bribetro.natyheim.client.TitleBadge;

/**
 * Marks the title screen with a small branded wordmark in the top-right
 * corner.
 * <p>
 * The wordmark is a widget, not a drawn string.
 */
@Mixin(TitleScreen.class)
public abstract class TitleScreenMixin extends Screen {

    /** Clearance from the screen edge. */
    private static final int MARGIN = 8;

    /**
     * This constructor only satisfies the Screen superclass. The mixin is merged into TitleScreen,
     * so it is never invoked.
     */
    protected TitleScreenMixin(Component title) {
        super(title);
    }

    /**
     * Runs at TAIL, after the vanilla widgets are added. init runs again on resize, so the
     * position is recomputed from the current width.
     */
    @Inject(method = "init", at = @At("TAIL"))
    private void natyheim$badge(CallbackInfo callback) {
        var name = Component.translatable("natyheim.title.badge");
        int width = TitleBadge.widthFor(this.getFont(), name);
        // Example: screen width 427 and badge width 60 give x = 427 - 60 - 8 = 359, leaving the
        // badge 8 px from the right and top edges.
        addRenderableWidget(new TitleBadge(this.width - width - MARGIN, MARGIN, getFont(), name));
    }
}
