// Stand-in for Minecraft's AbstractSelectionList: a scrolling list with a background, separators and a selection frame.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

public abstract class AbstractSelectionList extends AbstractContainerWidget {
    public AbstractSelectionList(int x, int y, int width, int height) {
        super(x, y, width, height, Component.empty());
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // No entries are drawn between enabling and disabling the scissor, unlike Minecraft, which
        // renders the list's items there.
        renderListBackground(graphics);
        graphics.enableScissor(getX(), getY(), getRight(), getBottom());
        graphics.disableScissor();
        renderListSeparators(graphics);
    }

    protected void renderListBackground(GuiGraphics graphics) {
        graphics.fill(getX(), getY(), getRight(), getBottom(), 0x80000000);
    }

    protected void renderListSeparators(GuiGraphics graphics) {
        graphics.hLine(getX(), getRight(), getY() - 1, 0xFFFFFFFF);
        graphics.hLine(getX(), getRight(), getBottom(), 0xFFFFFFFF);
    }

    /**
     * Records only an outline and ignores innerColor, whereas Minecraft fills both colours.
     */
    protected void renderSelection(GuiGraphics graphics, int top, int width, int height, int outerColor, int innerColor) {
        graphics.renderOutline(getX() + (getWidth() - width) / 2, top - 2, width, height + 4, outerColor);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
    }
}
