/*
 * Renders short strings as scaled 5 by 5 bitmap glyphs centred on a given x, with letters
 * case-folded to upper case. The width routine and the drawing loop share the same advance rules,
 * so the centring matches what is drawn: glyphs take five pixel units, spaces three, with a gap
 * between neighbours.
 */
package calmefen.client.ui;

import net.minecraft.client.gui.GuiGraphics;

/** Draws words in a blocky 5×5 pixel font. */
final class PixelFont {

    private PixelFont() {}

    /** 5×5 bitmaps, five bits per row from the top, leftmost pixel in the high bit; unknown characters are blank. */
    private static int glyph(char c) {
        return switch (Character.toUpperCase(c)) {
            case '%' -> 0x19D1173;
            case '-' -> 0x3800;
            case '.' -> 0x84;
            case '0' -> 0xE9D72E;
            case '1' -> 0x46108E;
            case '2' -> 0xE8991F;
            case '3' -> 0x1E0B83E;
            case '4' -> 0x1297C42;
            case '5' -> 0x1F8783E;
            case '6' -> 0xE87A2E;
            case '7' -> 0x1F11108;
            case '8' -> 0xE8BA2E;
            case '9' -> 0xE8BC2E;
            case 'A' -> 0xE8FE31;
            case 'C' -> 0xF8420F;
            case 'D' -> 0x1E8C63E;
            case 'E' -> 0x1F87A1F;
            case 'F' -> 0x1F87A10;
            case 'G' -> 0xF84E2E;
            case 'I' -> 0xE2108E;
            case 'L' -> 0x108421F;
            case 'M' -> 0x11DD631;
            case 'N' -> 0x11CD671;
            case 'O' -> 0xE8C62E;
            case 'R' -> 0x1E8FA51;
            case 'S' -> 0xF8383E;
            case 'T' -> 0x1F21084;
            case 'X' -> 0x1151151;
            default -> 0;
        };
    }

    static int pixelWordWidth(String text, int pixel, int gap) {
        if (text == null || text.isEmpty()) {
            return 0;
        }
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            // "1 %" with pixel 2 and gap 1 measures 10 + 1 + 6 + 1 + 10 = 28; no gap follows the
            // last character.
            width += text.charAt(i) == ' ' ? pixel * 3 : pixel * 5;
            if (i + 1 < text.length()) {
                width += gap;
            }
        }
        return width;
    }

    static void pixelWord(GuiGraphics g, String text, int cx, int y, int pixel, int gap, int color, int shadow) {
        // Nothing is drawn when the colour's alpha byte is zero; the shadow is likewise skipped
        // below when its own alpha is zero.
        if (text == null || text.isEmpty() || (color >>> 24) == 0) {
            return;
        }
        int x = cx - pixelWordWidth(text, pixel, gap) / 2;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == ' ') {
                x += pixel * 3 + gap;
                continue;
            }
            int bits = glyph(c);
            for (int row = 0; row < 5; row++) {
                // Row 0 sits in the highest five bits, so each row is shifted right by (4 - row) *
                // 5 and masked to five bits.
                int row5 = bits >> (4 - row) * 5 & 31;
                int ry = y + row * pixel;
                int bit = 0;
                while (bit < 5) {
                    if ((row5 & 1 << 4 - bit) == 0) {
                        bit++;
                        continue;
                    }
                    // A run of set bits in a row is merged into one fill instead of one fill per
                    // pixel.
                    int start = bit;
                    while (bit < 5 && (row5 & 1 << 4 - bit) != 0) {
                        bit++;
                    }
                    int fx = x + start * pixel;
                    int fr = x + bit * pixel;
                    if (shadow >>> 24 > 0) {
                        // The shadow copy is offset one pixel unit right and down and drawn before
                        // the glyph run.
                        g.fill(fx + pixel, ry + pixel, fr + pixel, ry + pixel * 2, shadow);
                    }
                    g.fill(fx, ry, fr, ry + pixel, color);
                }
            }
            x += pixel * 5 + gap;
        }
    }
}
