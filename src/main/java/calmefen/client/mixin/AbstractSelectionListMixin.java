/*
 * Restyles three parts of the scrolling list widget: the background panel, the edge separators and
 * the selected-row box. Each hook checks FoxChrome first and returns without cancelling on screens
 * it does not skin, so vanilla draws as usual. The scrollbar works differently: every
 * blitSprite(ResourceLocation, int, int, int, int) call inside renderWidget is redirected. The
 * redirect either forwards to the original blit or fills the sprite's rectangle with a themed
 * trough or handle.
 */
package calmefen.client.mixin;

import calmefen.client.title.FoxChrome;
import calmefen.client.ui.Paper;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractContainerWidget;
import net.minecraft.client.gui.components.AbstractSelectionList;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * The list widgets' own frames, restyled in place on screens that {@link FoxChrome} skins.
 *
 * Background, separators and the selection box replace vanilla's draws outright; the
 * scrollbar's sprite blits are redirected.
 */
@Mixin(AbstractSelectionList.class)
public abstract class AbstractSelectionListMixin extends AbstractContainerWidget {

        /**
         * Present only to satisfy the superclass constructor; the mixin class itself is never
         * constructed.
         */
        protected AbstractSelectionListMixin(
                int x, int y, int width, int height, Component message) {
                super(x, y, width, height, message);
        }

        /** The panel behind the entries. */
        @Inject(method = "renderListBackground", at = @At("HEAD"), cancellable = true)
        private void calmefen$renderListBg(GuiGraphics graphics, CallbackInfo ci) {
                if (!FoxChrome.shouldSkinWidgets(Minecraft.getInstance().screen)) {
                        return;
                }
                int l = this.getX();
                int u = this.getY();
                int r = this.getRight();
                int b = this.getBottom();
                // The gradient runs from the first colour at the top to the second at the bottom,
                // over the list's full bounds.
                graphics.fillGradient(l, u, r, b, 0x940D2120, 0xAA081616); // AA RRGGBB
                // The seam is drawn across the same rectangle as the panel, given as width and
                // height.
                Paper.norenSeam(graphics, l, u, r - l, b - u, 0.5f);
                ci.cancel();
        }

        @Inject(method = "renderListSeparators", at = @At("HEAD"), cancellable = true)
        private void calmefen$renderListDividers(GuiGraphics graphics, CallbackInfo ci) {
                if (!FoxChrome.shouldSkinWidgets(Minecraft.getInstance().screen)) {
                        return;
                }
                int l = this.getX();
                // hLine includes both end columns, so one is taken off the right edge to keep the
                // rule inside the widget.
                int r = this.getRight() - 1;
                int u = this.getY();
                int b = this.getBottom();
                // Each edge gets a pair of lines: dark outside and amber inside, at u - 1 and u on
                // top and at b and b + 1 on the bottom.
                graphics.hLine(l, r, u - 1, 0xFF351D18); // AA RRGGBB
                graphics.hLine(l, r, u, 0xAAE7AF60);
                graphics.hLine(l, r, b, 0xAAE7AF60);
                graphics.hLine(l, r, b + 1, 0xFF351D18);
                ci.cancel();
        }

        /** A row standing up off the page, not a wash over it. */
        @Inject(method = "renderSelection", at = @At("HEAD"), cancellable = true)
        private void calmefen$renderSelectionCard(
                GuiGraphics graphics,
                int mouseY,
                int entryWidth,
                int entryHeight,
                int border,
                int inner,
                CallbackInfo ci) {
                if (!FoxChrome.shouldSkinWidgets(Minecraft.getInstance().screen)) {
                        return;
                }
                // The card is centred on the list. With x = 10, width = 220 and entryWidth = 200,
                // it runs from l = 20 to r = 220.
                int l = this.getX() + (this.width - entryWidth) / 2;
                int r = this.getX() + (this.width + entryWidth) / 2;
                // The parameter named mouseY is used as the row's top here; the card extends 2
                // pixels above it and 2 below the entry height.
                int top = mouseY - 2;
                int bot = mouseY + entryHeight + 2;
                graphics.fill(l, top, r, bot, Paper.GOLD); // border
                graphics.fillGradient(l + 1, top + 1, r - 1, bot - 1, 0xAA215450, 0xB8173B3C);

                // A faint highlight along the top inner edge.
                graphics.hLine(l + 1, r - 2, top + 1, 0x48FFF6D4);
                // A solid strip 3 pixels wide on the left, in the same colour as the border.
                graphics.fill(l + 1, top + 1, l + 4, bot - 1, Paper.GOLD); // left accent strip
                ci.cancel();
        }

        /** The scrollbar's two sprites: a plinth for the travel, a cursor for its place. */
        @Redirect(
                method = "renderWidget",
                at =
                        @At(
                                value = "INVOKE",
                                target =
                                        "Lnet/minecraft/client/gui/GuiGraphics;blitSprite(Lnet/minecraft/resources/ResourceLocation;IIII)V"))
        private void calmefen$renderScrollbar(
                GuiGraphics graphics,
                ResourceLocation sprite,
                int x,
                int y,
                int width,
                int height) {
                // Unskinned screens get the exact blit that was intercepted.
                if (!FoxChrome.shouldSkinWidgets(Minecraft.getInstance().screen)) {
                        graphics.blitSprite(sprite, x, y, width, height);
                        return;
                }
                // A sprite whose path contains "background" gets a dark trough with a line on each
                // side. Any other sprite caught here gets the bordered amber gradient with a light
                // top line.
                boolean thumb = sprite.getPath().contains("background");
                if (thumb) {
                        graphics.fill(x, y, x + width, y + height, 0xB80B1919); // AA RRGGBB
                        graphics.vLine(x, y, y + height - 1, 0x55472D20);
                        graphics.vLine(x + width - 1, y, y + height - 1, 0x44E7AF60);
                } else {
                        graphics.fill(x, y, x + width, y + height, Paper.INK);
                        graphics.fillGradient(x + 1, y + 1, x + width - 1, y + height - 1, 0xFFF0C372, 0xFFB87833);
                        graphics.hLine(x + 1, x + width - 2, y + 1, 0x70FFF8DC);
                }
        }
}
