// Stand-in for Minecraft's LoadingOverlay: the overlay shown while resources load. It holds the eased progress, the
// moment its fade-out began (-1 before) and whether it fades in (a reload rather than the first load); it draws nothing.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphics;

public class LoadingOverlay extends Overlay {
    private final boolean fadeIn;
    private float currentProgress;
    private long fadeOutStart = -1L;

    public LoadingOverlay(boolean fadeIn) {
        this.fadeIn = fadeIn;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }
}
