/*
 * Draws the fox loading splash over the game's loading overlay each frame, with the overlay's
 * progress, and fading out in the second after the overlay starts its own fade-out. Only a
 * resource reload fades in; the first load has no font yet, so the splash is compact.
 */
package calmefen.client.mixin;

import calmefen.client.title.FoxSplash;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.LoadingOverlay;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LoadingOverlay.class)
public abstract class LoadingOverlayMixin {
    @Shadow
    @Final
    private boolean fadeIn;

    @Shadow
    private float currentProgress;

    @Shadow
    private long fadeOutStart;

    @Inject(method = "render", at = @At("TAIL"))
    private void calmefen$drawSplash(GuiGraphics graphics, int mouseX, int mouseY, float partialTick, CallbackInfo ci) {
        float fade = fadeOutStart > -1L ? 1F - Math.clamp((Util.getMillis() - fadeOutStart) / 1000F - 1F, 0F, 1F) : 1F;
        FoxSplash.render(graphics, graphics.guiWidth(), graphics.guiHeight(), currentProgress, fade, !fadeIn);
    }
}
