/*
 * On skinned screens, the checkbox's box sprite blit is replaced with Paper's checkbox, drawn from
 * the widget's active, selected and hover-or-focus state; elsewhere the original blit runs. Only
 * the box is replaced: renderWidget's other draws, such as its label, are untouched.
 */
package calmefen.client.mixin;

import calmefen.client.title.FoxChrome;
import calmefen.client.ui.Paper;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Themes {@code Checkbox} by redirecting its box sprite blit to Paper's checkbox on
 * screens that {@link FoxChrome} skins.
 */
@Mixin(Checkbox.class)
public abstract class CheckboxMixin {

    /**
     * The vanilla checked state, read so Paper can draw the tick.
     */
    @Shadow
    private boolean selected;

    @Redirect(
            method = "renderWidget",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/client/gui/GuiGraphics;blitSprite(Lnet/minecraft/resources/ResourceLocation;IIII)V"
            )
    )
    private void calmefen$renderThemedCheckbox(
            GuiGraphics graphics, ResourceLocation sprite, int x, int y, int w, int h
    ) {
        // Unskinned screens get the exact blit that was intercepted.
        if (!FoxChrome.shouldSkinWidgets(Minecraft.getInstance().screen)) {
            graphics.blitSprite(sprite, x, y, w, h);
            return;
        }
        Checkbox cb = (Checkbox) (Object) this;
        // Only the width is passed as the box size, and the alpha is fixed at full.
        Paper.drawVanillaCheckbox(
                graphics, x, y, w, cb.isActive(), this.selected, cb.isHoveredOrFocused(), 1f
        );
    }
}
