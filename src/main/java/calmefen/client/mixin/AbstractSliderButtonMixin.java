/*
 * Takes over the slider draw on skinned screens and cancels the vanilla one; on other screens it
 * returns early and the original renderWidget runs. Paper draws the track and handle from the
 * shadowed slider value plus the active, hover and focus flags. The label is then drawn with
 * vanilla's scrolling string, so long text still scrolls.
 */
package calmefen.client.mixin;

import calmefen.client.title.FoxChrome;
import calmefen.client.ui.Paper;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Draws vanilla sliders with Paper's slider chrome on screens that {@link FoxChrome}
 * skins, then the scrolling label, and cancels the vanilla draw.
 */
@Mixin(AbstractSliderButton.class)
public abstract class AbstractSliderButtonMixin extends AbstractWidget {

        /**
         * The slider's current value, read straight from the vanilla field so Paper places the
         * handle where vanilla would.
         */
        @Shadow
        protected double value;

        protected AbstractSliderButtonMixin(int x, int y, int width, int height, Component message) {
                super(x, y, width, height, message);
        }

        @Inject(method = "renderWidget", at = @At("HEAD"), cancellable = true)
        private void calmefen$renderThemedSlider(
                GuiGraphics graphics, int mouseX, int mouseY, float partialTick, CallbackInfo ci) {
                Minecraft mc = Minecraft.getInstance();
                if (!FoxChrome.shouldSkinWidgets(mc.screen)) {
                        return;
                }

                // Hover and focus are passed separately, unlike the button mixin's combined check,
                // so Paper can tell the two apart.
                Paper.drawVanillaSlider(
                                graphics,
                                this.getX(),
                                this.getY(),
                                this.getWidth(),
                                this.getHeight(),
                                this.value,
                                this.active,
                                this.isHovered(),
                                this.isFocused(),
                                this.alpha);

                // Label colour: light when active, grey when inactive, with the widget's alpha.
                int argb = (this.active ? 0xFFEDC5 : 0x9AA5A3) | Mth.ceil(this.alpha * 255f) << 24;
                // The 2 is the horizontal inset of the label area; text wider than what is left
                // scrolls inside it.
                this.renderScrollingString(graphics, mc.font, 2, argb);
                // Cancels after the label so the vanilla slider is not drawn on top.
                ci.cancel();
        }
}
