// Stand-in for Minecraft's AbstractSliderButton: a slider holding a value from 0 to 1.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractSliderButton extends AbstractWidget {
    protected double value;

    public AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.value = value;
    }

    @Override
    public void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Plain fills stand in for the track and handle sprites that Minecraft blits.
        graphics.fill(getX(), getY(), getX() + getWidth(), getY() + getHeight(), 0xFF303030);
        int handle = getX() + (int) (value * (getWidth() - 8));
        graphics.fill(handle, getY(), handle + 8, getY() + getHeight(), 0xFFC0C0C0);
    }
}
