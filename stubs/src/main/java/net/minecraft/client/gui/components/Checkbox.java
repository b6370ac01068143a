// Stand-in for Minecraft's Checkbox: a box that toggles when pressed.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.network.chat.Component;

public class Checkbox extends AbstractButton {
    private static final ResourceLocation CHECKBOX = ResourceLocation.withDefaultNamespace("widget/checkbox");
    private static final ResourceLocation CHECKBOX_SELECTED = ResourceLocation.withDefaultNamespace("widget/checkbox_selected");
    private boolean selected;

    public Checkbox(int x, int y, int size, Component message, boolean selected) {
        super(x, y, size, size, message);
        this.selected = selected;
    }

    public boolean selected() {
        return selected;
    }

    @Override
    public void onPress() {
        selected = !selected;
    }

    /**
     * Only the box sprite is recorded, whereas Minecraft also draws the label beside it and uses
     * highlighted sprites when focused.
     */
    @Override
    public void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.blitSprite(selected ? CHECKBOX_SELECTED : CHECKBOX, getX(), getY(), getHeight(), getHeight());
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        defaultButtonNarrationText(output);
    }
}
