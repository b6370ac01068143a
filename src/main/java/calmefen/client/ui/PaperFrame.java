/*
 * Draws framed panels in two styles that share one timber border routine. frame puts a washi
 * texture and filigree inside the border; lacquerFrame puts a gradient fill, a seam and filigree
 * inside it. The border draws two drop shadows, nested outlines, grain streaks and four corner
 * joints, and every colour is scaled by the same alpha so the whole panel can fade.
 */
package calmefen.client.ui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

/** Draws the timber border around washi paper and lacquered panels. */
final class PaperFrame {
    private static final int BRASS_LIGHT = 0xFFFFF2BE;
    private static final int DARK_WOOD = 0xFF311A15;

    private PaperFrame() {}

    /** Colours of the nested outlines that make up the timber border, outermost first. */
    private static final int[] TIMBER = {
        DARK_WOOD, 0xFF8E482B, 0xFFD59255, 0xFF5F321E, 0xFF71391E,
        Paper.GOLD, Paper.INK
    };

    private static final ResourceLocation WASHI =
            ResourceLocation.parse("calmefen_spawn:textures/gui/washi.png");

    /** Draws an offset drop shadow along the right and bottom edges. */
    private static void frameShadow(GuiGraphics g, int x, int y, int w, int h, int offsetX, int offsetY, int color) {
        g.fill(x + w, y + offsetY, x + w + offsetX, y + h, color);
        g.fill(x + offsetX, y + h, x + w + offsetX, y + h + offsetY, color);
    }

    private static void drawTimberBorder(GuiGraphics g, int x, int y, int w, int h, float alpha) {
        frameShadow(g, x, y, w, h, 4, 5, Paper.mulAlpha(0x3A080B0A, alpha));
        frameShadow(g, x, y, w, h, 2, 3, Paper.mulAlpha(0x640C0F0D, alpha));
        // Outline i is inset i pixels. The third ring (i = 2) is drawn as separate edges so that
        // its top, left, and bottom-right edges get their own colours.
        for (int i = 0; i < TIMBER.length; i++) {
            int color = Paper.mulAlpha(TIMBER[i], alpha);
            if (i == 2) {
                g.hLine(x + 2, x + w - 3, y + 2, color);
                g.vLine(x + 2, y + 2, y + h - 3, Paper.mulAlpha(0xFFCA864A, alpha));
                int low = Paper.mulAlpha(0xFF7D4123, alpha);
                g.hLine(x + 2, x + w - 3, y + h - 3, low);
                g.vLine(x + w - 3, y + 2, y + h - 3, low);
            } else {
                g.renderOutline(x + i, y + i, w - 2 * i, h - 2 * i, color);
            }
        }
        // Grain streaks are skipped on narrow frames and faint fades. With w = 100 they start at x
        // + 16, x + 38 and x + 60, and stop before x + 82.
        if (w > 48 && alpha > 0.25F) {
            int grain = Paper.mulAlpha(0x28351D18, alpha);
            for (int px = x + 16; px < x + w - 18; px += 22) {
                g.hLine(px, px + 7, y + 3, grain);
                g.hLine(px + 5, px + 12, y + h - 4, grain);
            }
        }
        // Timber joints.
        for (int i = 0; i < 4; i++) {
            // Bit 0 of i picks left or right and i < 2 picks top or bottom, giving one 6 by 6
            // joint in each corner, 2 pixels in from the edges.
            int jx = (i & 1) == 0 ? x + 2 : x + w - 8;
            int jy = i < 2 ? y + 2 : y + h - 8;
            g.fill(jx, jy, jx + 6, jy + 6, Paper.mulAlpha(Paper.INK, alpha));
            g.fill(jx + 1, jy + 1, jx + 5, jy + 5, Paper.mulAlpha(Paper.GOLD, alpha));
            g.fill(jx + 2, jy + 2, jx + 4, jy + 4, Paper.mulAlpha(Paper.SUB, alpha));
            g.fill(jx + 1, jy + 1, jx + 2, jy + 2, Paper.mulAlpha(BRASS_LIGHT, alpha));
        }
    }

    static void frame(GuiGraphics g, int x, int y, int w, int h) {
        drawTimberBorder(g, x, y, w, h, 1.0F);
        // The texture is stretched over the area inside the 7 pixel border, which is the band the
        // seven timber rings occupy.
        g.blit(WASHI, x + 7, y + 7, w - 14, h - 14, 0.0F, 0.0F, 256, 210, 256, 210);
        g.hLine(x + 7, x + w - 8, y + 7, 0x245C3518);
        g.hLine(x + 7, x + w - 8, y + 8, 0x105C3518);
        g.vLine(x + 7, y + 7, y + h - 8, 0x145C3518);
        Paper.filigree(g, x + 10, y + 10, w - 20, h - 20, 0x4EB57D42);
    }

    static void lacquerFrame(GuiGraphics g, int x, int y, int w, int h, float alpha) {
        // Panels that are nearly invisible or under 18 pixels in either direction draw nothing;
        // that keeps room for the 7 pixel border on both sides.
        if (alpha <= 0.01F || w < 18 || h < 18) {
            return;
        }
        drawTimberBorder(g, x, y, w, h, alpha);
        int inset = 7;
        g.fillGradient(x + inset, y + inset, x + w - inset, y + h - inset,
                Paper.mulAlpha(0xFF214844, alpha), Paper.mulAlpha(0xFF132B2B, alpha));
        Paper.norenSeam(g, x + inset, y + inset, w - inset * 2, h - inset * 2, alpha);
        g.hLine(x + inset, x + w - inset - 1, y + inset, Paper.mulAlpha(0x28FFF2C2, alpha));
        g.hLine(x + inset, x + w - inset - 1, y + h - inset - 1, Paper.mulAlpha(0x40071212, alpha));
        Paper.filigree(g, x + inset + 3, y + inset + 3, w - 2 * inset - 6, h - 2 * inset - 6,
                Paper.mulAlpha(0x88E7AF60, alpha));
    }
}
