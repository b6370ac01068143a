// Stand-in for Minecraft's LayeredDraw: only the layer type this mod registers.
package net.minecraft.client.gui;

public class LayeredDraw {
    @FunctionalInterface
    public interface Layer {
        void render(GuiGraphics graphics, float partialTick);
    }
}
