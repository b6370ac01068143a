// Stand-in for Minecraft's GuiGraphics: draws nothing, but records each text, fill and blit with its place, so a run can print what a screen shows.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.event.RenderTooltipEvent;
import net.neoforged.neoforge.common.NeoForge;

public class GuiGraphics {
    /** One thing drawn: its kind ("text", "fill", "blit", "item", "tooltip"), place, size, colour and text. */
    public record Drawn(String kind, int x, int y, int width, int height, int color, String text) {
        @Override
        public String toString() {
            return kind + " @" + x + "," + y + (width != 0 || height != 0 ? " " + width + "x" + height : "")
                    + (text.isEmpty() ? "" : " " + text);
        }
    }

    private final List<Drawn> drawn = new ArrayList<>();
    private final PoseStack pose = new PoseStack();
    private final int guiWidth;
    private final int guiHeight;

    public GuiGraphics(int guiWidth, int guiHeight) {
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
    }

    public List<Drawn> drawn() {
        return drawn;
    }

    public List<String> texts() {
        return drawn.stream().filter(d -> d.kind.equals("text") || d.kind.equals("tooltip")).map(Drawn::text).toList();
    }

    private void record(String kind, int x, int y, int width, int height, int color, String text) {
        int left = pose.x(x), top = pose.y(y);
        drawn.add(new Drawn(kind, left, top, pose.x(x + width) - left, pose.y(y + height) - top, color, text));
    }

    public PoseStack pose() {
        return pose;
    }

    public int guiWidth() {
        return guiWidth;
    }

    public int guiHeight() {
        return guiHeight;
    }

    public void flush() {
    }

    /**
     * Records and clips nothing, so drawing outside the rectangle still lands in drawn(), whereas
     * Minecraft discards it until disableScissor.
     */
    public void enableScissor(int left, int top, int right, int bottom) {
    }

    public void disableScissor() {
    }

    public void fill(int left, int top, int right, int bottom, int color) {
        record("fill", Math.min(left, right), Math.min(top, bottom), Math.abs(right - left), Math.abs(bottom - top), color, "");
    }

    /**
     * Records only the top colour, whereas Minecraft blends from the top colour to the bottom one.
     */
    public void fillGradient(int left, int top, int right, int bottom, int from, int to) {
        fill(left, top, right, bottom, from);
    }

    public void hLine(int from, int to, int y, int color) {
        fill(Math.min(from, to), y, Math.max(from, to) + 1, y + 1, color);
    }

    public void vLine(int x, int from, int to, int color) {
        fill(x, Math.min(from, to) + 1, x + 1, Math.max(from, to), color);
    }

    /**
     * Recorded as one "outline" entry, where Minecraft draws four one-pixel fills.
     */
    public void renderOutline(int x, int y, int width, int height, int color) {
        record("outline", x, y, width, height, color, "");
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        if (text != null && !text.isEmpty()) {
            record("text", x, y, font.width(text), font.lineHeight, color, text);
        }
        return x + font.width(text == null ? "" : text);
    }

    public int drawString(Font font, String text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        return drawString(font, text.getString(), x, y, color, shadow);
    }

    public int drawString(Font font, Component text, int x, int y, int color) {
        return drawString(font, text.getString(), x, y, color, true);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        return drawString(font, text.text(), x, y, color, shadow);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawString(font, text.getString(), x - font.width(text) / 2, y, color, true);
    }

    /**
     * The UV region and texture size are ignored, so only the texture name and the destination box
     * are recorded.
     */
    public void blit(ResourceLocation texture, int x, int y, int width, int height, float u, float v,
                     int uWidth, int vHeight, int textureWidth, int textureHeight) {
        record("blit", x, y, width, height, 0, texture.toString());
    }

    public void blit(ResourceLocation texture, int x, int y, int width, int height, int u, int v,
                     int uWidth, int vHeight, int textureWidth, int textureHeight) {
        blit(texture, x, y, width, height, (float) u, (float) v, uWidth, vHeight, textureWidth, textureHeight);
    }

    public void blitSprite(ResourceLocation sprite, int x, int y, int width, int height) {
        record("blit", x, y, width, height, 0, sprite.toString());
    }

    public void renderItem(ItemStack stack, int x, int y) {
        if (!stack.isEmpty()) {
            record("item", x, y, 16, 16, 0, stack.toString());
        }
    }

    /**
     * Records nothing, unlike Minecraft, which draws the stack count and the durability bar.
     */
    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) {
    }

    /** Records the tooltip with the background colour that listeners chose for it. */
    public void renderTooltip(Font font, Component text, int mouseX, int mouseY) {
        renderTooltip(font, ItemStack.EMPTY, text, mouseX, mouseY);
    }

    public void renderTooltip(Font font, ItemStack stack, int mouseX, int mouseY) {
        renderTooltip(font, stack, stack.getHoverName(), mouseX, mouseY);
    }

    /**
     * Recorded at the cursor itself, while Minecraft places the tooltip box offset from it.
     */
    private void renderTooltip(Font font, ItemStack stack, Component text, int mouseX, int mouseY) {
        RenderTooltipEvent.Color colors = NeoForge.EVENT_BUS.post(new RenderTooltipEvent.Color(stack));
        record("tooltip", mouseX, mouseY, font.width(text), font.lineHeight, colors.getBackgroundStart(), text.getString());
    }
}
