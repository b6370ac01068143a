/*
 * Replaces the whole button draw on screens that FoxChrome skins, and leaves Paper's own keys and
 * unskinned screens to the original renderWidget. Each frame steps a per-button hover fade from
 * the time elapsed since its last draw. It then hands position, state and style to
 * Paper.drawButtonChrome. The label goes one of two ways: the flat style (except on sprite icon
 * buttons) gets a centred or scrolling dark label, and every other style gets the vanilla
 * renderString in a light colour. Pressing shifts either label down one pixel.
 */
package calmefen.client.mixin;

import calmefen.client.title.FoxChrome;
import calmefen.client.ui.Paper;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.SpriteIconButton;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Restyles every {@link AbstractButton} on screens that {@link FoxChrome} skins.
 *
 * Hooks {@code renderWidget} as a whole rather than its sprite blit: the frame is drawn
 * with Paper's button chrome, then the label, and the vanilla draw is cancelled.
 */
@Mixin(AbstractButton.class)
public abstract class AbstractButtonMixin extends AbstractWidget {

        /**
         * Needed only because the mixin extends AbstractWidget, which has no no-argument
         * constructor; a mixin class is never constructed itself.
         */
        protected AbstractButtonMixin(int x, int y, int width, int height, Component message) {
                super(x, y, width, height, message);
        }

        @Shadow
        public abstract void renderString(GuiGraphics guiGraphics, Font font, int color);

        /** Hover fade level and the time of the frame it was last stepped at. */
        @Unique
        private float calmefen$hoverMix;
        /**
         * Zero means the button has not been drawn yet, which is how the first frame is recognised
         * below.
         */
        @Unique
        private long calmefen$lastMs;

        @Inject(method = "renderWidget", at = @At("HEAD"), cancellable = true)
        private void calmefen$renderThemedButton(
                        GuiGraphics graphics, int mouseX, int mouseY, float partialTick, CallbackInfo ci) {
                // Paper's own keys draw their own chrome.
                if ((Object) this instanceof Paper.Key) {
                        // Returning without cancel lets the original renderWidget run.
                        return;
                }

                Minecraft mc = Minecraft.getInstance();
                if (!FoxChrome.shouldSkinWidgets(mc.screen)) {
                        return;
                }

                // The style is used twice: Paper uses it to draw the chrome, and it is compared
                // against one colour value to pick the label path.
                int style = FoxChrome.buttonStyle((AbstractButton) (Object) this, mc.screen);

                // Hover fade, stepped by elapsed time; the first frame starts settled.
                boolean lit = this.active && this.isHoveredOrFocused();
                long now = Util.getMillis();
                // With no previous frame there is no elapsed time to step by, so the fade jumps
                // straight to its end value and a button that appears under the cursor does not
                // fade in.
                if (calmefen$lastMs == 0) {
                        calmefen$hoverMix = lit ? 1f : 0f;
                } else {
                        calmefen$hoverMix = Paper.stepHover(calmefen$hoverMix, lit, now - calmefen$lastMs);
                }
                calmefen$lastMs = now;

                // A press counts only while the cursor is over an active button and the mouse is
                // held, so dragging off the button releases the look.
                boolean pressed = this.active && this.isHovered() && Paper.mouseDown();

                // Keyboard focus without the cursor over the widget.
                boolean focused = this.active && this.isFocused() && !this.isHovered();

                Paper.drawButtonChrome(
                                graphics,
                                this.getX(),
                                this.getY(),
                                this.getWidth(),
                                this.getHeight(),
                                this.active,
                                calmefen$hoverMix,
                                focused,
                                pressed,
                                style,
                                this.alpha);

                // Label: dark ink on the flat style, light text otherwise.
                int a = Mth.ceil(this.alpha * 255f) << 24;
                // The label alpha above is the widget alpha scaled to a byte and rounded up, so
                // alpha 0.5 gives ceil(127.5) = 128 (0x80) in the top byte; it is ORed onto either
                // label colour.
                boolean quiet = style == Paper.CREAM && !((Object) this instanceof SpriteIconButton);
                int drop = pressed ? 1 : 0;
                if (quiet) {
                        int ink = this.active ? 0x472D20 : 0x8F7356;
                        calmefen$drawFlatLabel(
                                        graphics,
                                        mc.font,
                                        this.getMessage(),
                                        this.getX() + 4,
                                        this.getY() + drop,
                                        this.getX() + this.getWidth() - 4,
                                        this.getY() + this.getHeight() + drop,
                                        ink | a);
                } else {
                        int color = (this.active ? 0xFFEDC5 : 0xA6B2AE) | a;
                        // {@code renderString} takes no y, so the press is applied as a
                        // translation of the whole matrix.
                        graphics.pose().pushPose();
                        if (drop != 0) graphics.pose().translate(0, drop, 0);
                        this.renderString(graphics, mc.font, color);
                        graphics.pose().popPose();
                }

                // Cancelling stops the vanilla sprite and label from being drawn over the chrome.
                ci.cancel();
        }

        /**
         * Draws a label centred in its box; a label too wide for the box scrolls back and
         * forth inside a scissor.
         */
        @Unique
        private static void calmefen$drawFlatLabel(
                        GuiGraphics g,
                        Font font,
                        Component text,
                        int x0,
                        int y0,
                        int x1,
                        int y1,
                        int color) {
                int width = font.width(text);
                // Centres by halves of the total and the width, so x0 = 10, x1 = 110 and width 40
                // give 60 - 20 = 40.
                int bx = (x0 + x1) / 2 - width / 2;
                // Example: y0 = 20 and y1 = 40 give (60 - 9) / 2 + 1 = 26.
                int by = (y0 + y1 - 9) / 2 + 1; // MC's own text baseline offset
                int room = x1 - x0;
                // A box with no room draws nothing.
                if (room <= 0) return;
                if (width <= room) {
                        g.drawString(font, text, bx, by, color, false);
                        return;
                }
                int lead = width - room;
                // The period grows half a second per pixel of overflow with a floor of 3 seconds,
                // so 20 pixels of overflow give a 10-second period.
                double period = Math.max(lead * 0.5, 3.0);
                // ease: rest at both ends
                double phase =
                                Math.sin((Math.PI / 2.0) * Math.cos(Math.PI * 2.0 * (Util.getMillis() / 1000.0) / period)) / 2.0 + 0.5;
                // At phase 1 the text moves left by the full overflow, so its right end lines up
                // with x1.
                int scroll = (int) Mth.lerp(phase, 0.0, lead);
                // The scissor clips the moving text to the label box.
                g.enableScissor(x0, y0, x1, y1);
                g.drawString(font, text, x0 - scroll, by, color, false);
                g.disableScissor();
        }
}
