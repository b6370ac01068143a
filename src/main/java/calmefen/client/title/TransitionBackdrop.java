/*
 * Draws the backdrops for the terrain, connect, progress, level and message transition screens.
 * Every method except message first paints the shared scene, which is the title scene centred on
 * the screen under a dark gradient. Each then calls plaque to place a lacquer frame with a
 * medallion, and lays out its content relative to that frame: lantern rows animated from the
 * system clock, progress bars and text. message skips the scene, so it draws over whatever is
 * already on screen.
 */
package calmefen.client.title;

import calmefen.client.ui.Paper;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;

final class TransitionBackdrop {
    private TransitionBackdrop() {
    }

    /**
     * showTexture only chooses between two slightly different gradient colour pairs. terrain
     * passes true and the other scenes pass false.
     */
    private static void scene(GuiGraphics g, int w, int h, boolean showTexture) {
        FoxTitle.scene(g, w, h, w / 2.0, h / 2.0, true);
        g.fillGradient(0, 0, w, h, showTexture ? 0x7A0D1D1C : 0x7C0E1E1D, showTexture ? 0xA0091413 : 0xA00A1615);
    }

    /**
     * Centres a frame of the given width on cx and hangs the medallion 18 px above its top. The
     * left edge is returned so callers can offset content from it. For example, cx 320 and width
     * 224 give left 208.
     */
    private static int plaque(GuiGraphics g, int cx, int top, int width, int height) {
        int left = cx - width / 2;
        Paper.lacquerFrame(g, left, top, width, height);
        Paper.medallion(g, cx, top - 18);
        return left;
    }

    static void terrain(GuiGraphics g, int w, int h) {
        scene(g, w, h, true);
        int cx = w / 2;
        int top = h / 2 - 62;
        int left = plaque(g, cx, top, 224, 124);
        Paper.center(g, TitleText.COPY.get("loading"), cx, top + 22, Paper.CREAM, 1F, true);
        // Dividing the clock by 260 advances the lantern phase by one unit every 260 ms, the same
        // speed used on every screen here.
        Paper.lanternRow(g, cx, top + 42, 5, 18, Util.getMillis() / 260D, 1F);
        Paper.progressBar(g, left + 26, top + 72, 172, 10, -1F, 1F, true);
        // The divider runs from left+22 to left+201, which leaves about 22 px of margin inside the
        // 224-wide plaque.
        g.hLine(left + 22, left + 201, top + 92, 0x55E7AF60);
        Paper.center(g, TitleText.MENU.text("subtitle"), cx, top + 100, Paper.GOLD, 1F);
    }

    static void connect(GuiGraphics g, int w, int h) {
        scene(g, w, h, false);
        int cx = w / 2;
        int cy = h / 2;
        int left = plaque(g, cx, cy - 76, 248, 104);
        Paper.lanternRow(g, cx, cy - 26, 3, 22, Util.getMillis() / 260D, 1F);
        Paper.progressBar(g, left + 28, cy - 4, 192, 10, -1F, 1F, true);
        Paper.center(g, TitleText.SIGNATURE, cx, cy + 10, Paper.GOLD, 1F);
    }

    static void progress(GuiGraphics g, int w, int h) {
        scene(g, w, h, false);
        int cx = w / 2;
        // Unlike the other screens, this layout uses fixed y values rather than h, so it stays
        // anchored to the top of the screen.
        int left = plaque(g, cx, 46, 256, 112);
        Paper.progressBar(g, left + 28, 112, 200, 10, -1F, 1F, true);
        Paper.lanternRow(g, cx, 130, 3, 24, Util.getMillis() / 260D, 1F);
        Paper.center(g, TitleText.MENU.text("title"), cx, 168, Paper.CREAM, 1F, true);
    }

    static void level(GuiGraphics g, int w, int h) {
        scene(g, w, h, false);
        int cx = w / 2;
        int cy = h / 2;
        plaque(g, cx, cy - 92, 216, 172);
        // Draws a 98 px square centred on (cx, cy), framed by outlines 2 px and 1 px outside it.
        // The plaque spans cy-92 to cy+80, so the signature at cy+90 sits just below it.
        int fox = 98;
        int left = cx - fox / 2;
        int top = cy - fox / 2;
        g.renderOutline(left - 2, top - 2, fox + 4, fox + 4, Paper.GOLD);
        g.renderOutline(left - 1, top - 1, fox + 2, fox + 2, Paper.INK);
        g.fill(left, top, left + fox, top + fox, 0xE00B1A1A);
        Paper.center(g, TitleText.SIGNATURE, cx, cy + 90, Paper.CREAM, 1F, true);
    }

    static void message(GuiGraphics g, int w, int h) {
        int cx = w / 2;
        int top = h / 2 - 48;
        plaque(g, cx, top, 248, 96);
        Paper.lanternRow(g, cx, top + 72, 3, 20, Util.getMillis() / 260D, 0.92F);
        // The subtitle at top+106 falls below the 96 px tall plaque.
        Paper.center(g, TitleText.MENU.text("subtitle"), cx, top + 106, Paper.GOLD, 1F);
    }
}
