/*
 * Draws a 192 by 62 phone wallpaper from a status tag. First it paints one of three base scenes,
 * chosen by style: a rail scene, a bridge scene or a cropped inn texture. It then layers a season
 * tint, a night shade, weather effects (lightning, rain or snow) or stars on a clear night, and
 * finally a dark gradient. The status flags and strings are read fresh on every call. The caller's
 * animation counter is the only input that moves anything, so the class keeps no state between
 * frames.
 */
package calmefen.client.phone;

import calmefen.client.ui.Paper;
import calmefen.protocol.PhoneStyle;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;

final class PhoneWallpaper {
    private static final ResourceLocation INN = ResourceLocation.parse("calmefen_spawn:textures/gui/spring_inn.png");
    private static final int WIDTH = 192;
    private static final int HEIGHT = 62;

    private PhoneWallpaper() {
    }

    static PhoneStyle active(CompoundTag status) {
        // Snow is tested first, so a tag with both Snow and Dusk gets SNOW. A tag with neither
        // gets INN.
        return status.getBoolean("Snow") ? PhoneStyle.SNOW : status.getBoolean("Dusk") ? PhoneStyle.WALLPAPER : PhoneStyle.INN;
    }

    static void draw(GuiGraphics graphics, int left, int top, CompoundTag status,
            int animation, PhoneStyle style) {
        boolean night = status.getBoolean("Night");
        boolean thunder = status.getBoolean("Thunder");
        // A missing key reads as an empty string. The season then falls to every default branch,
        // and the precipitation matches neither RAIN nor SNOW.
        String season = status.getString("Season");
        String precipitation = status.getString("Precipitation");
        boolean rain = precipitation.equals("RAIN");
        boolean snow = precipitation.equals("SNOW");
        if (style == PhoneStyle.SNOW) {
            rail(graphics, left, top);
        } else if (style == PhoneStyle.WALLPAPER) {
            bridge(graphics, left, top, night || rain || snow || thunder);
        } else {
            inn(graphics, left, top, season);
        }
        // The alpha differs by season, so some seasons colour the scene more strongly than others.
        int tint = switch (season) {
            case "SUMMER" -> 0x48008079;
            case "AUTUMN" -> 0x68D86312;
            case "WINTER" -> 0x7899CDE9;
            default -> 0x36FF9CA7;
        };
        // & binds tighter than |, so the bottom colour keeps the tint's RGB and swaps its alpha
        // for 0x24. For example, 0x68D86312 becomes 0x24D86312, which makes the tint fade toward
        // the bottom.
        graphics.fillGradient(left, top, left + WIDTH, top + HEIGHT, tint, tint & 0xFFFFFF | 0x24000000);
        if (night) {
            graphics.fillGradient(left, top, left + WIDTH, top + HEIGHT,
                    0xC10B143D, 0x77232858);
        }
        if (thunder || rain || snow) {
            graphics.fillGradient(left, top, left + WIDTH, top + HEIGHT,
                    thunder ? 0xB1201D44 : snow ? 0x849CBBD1 : 0x9A203E56, 0x3221364C);
            if (thunder) {
                lightning(graphics, left + 100, top);
            }
            if (rain || snow) {
                showers(graphics, left, top, animation, snow);
            }
        } else if (night) {
            // Fixed star pattern on a clear night
            for (int index = 0; index < 15; index++) {
                // The positions are fixed, so the stars never move with the animation. For index
                // 3, x is left+4+159%183 = left+163 and y is top+2+51%12 = top+5. Index 3 is a
                // multiple of 3, so that star uses the warm colour.
                int x = left + 4 + (index * 53) % (WIDTH - 9);
                int y = top + 2 + (index * 17) % 12;
                graphics.fill(x, y, x + 1, y + 1, index % 3 == 0 ? 0xFFFFECAF : 0xA5F3FAFF);
            }
        }
        // These are drawn last, so they also shade the particles, lightning and stars.
        graphics.fillGradient(left, top, left + WIDTH, top + 16, 0x15091823, 0x90091823);
        graphics.fillGradient(left, top + 16, left + WIDTH, top + HEIGHT, 0x90091823, 0xCD091823);
    }

    private static void inn(GuiGraphics graphics, int left, int top, String season) {
        switch (season) {
            // Each season crops a different region of the 1672 by 941 texture. Every region has a
            // width-to-height ratio of about 3.1, close to the 192 by 62 target.
            case "SUMMER" -> graphics.blit(INN, left, top, WIDTH, HEIGHT, 0.0F, 401.0F, 1672, 540, 1672, 941);
            case "AUTUMN" -> graphics.blit(INN, left, top, WIDTH, HEIGHT, 550.0F, 231.0F, 1122, 362, 1672, 941);
            case "WINTER" -> graphics.blit(INN, left, top, WIDTH, HEIGHT, 151.0F, 0.0F, 1520, 491, 1672, 941);
            default -> graphics.blit(INN, left, top, WIDTH, HEIGHT, 100.0F, 220.0F, 1400, 452, 1672, 941);
        }
    }

    private static void showers(GuiGraphics graphics, int left, int top, int animation, boolean snow) {
        for (int index = 0; index < 36; index++) {
            // Snow divides the counter and rain multiplies it, so flakes fall slower than drops.
            // Each index also gets one of a few speeds.
            int phase = snow ? animation / (2 + index % 3) : animation * (2 + index % 2);
            int x = left + (index * 73 + (snow ? phase / 3 : 0)) % 190;
            // The squared term scatters the starting heights. For rain at index 2 with animation
            // 10, phase is 20, x is left+146, and y is top+(44+34+20)%58 = top+40.
            int y = top + (index * index * 11 + index * 17 + phase) % 58;
            if (snow) {
                int size = 1 + index % 2;
                graphics.fill(x, y, x + size, y + size, 0xF0FFFFFF);
            } else {
                // These two offset segments draw each raindrop as a short slanted streak.
                graphics.fill(x + 1, y, x + 2, y + 2, 0x93A4C8F2);
                graphics.fill(x, y + 2, x + 1, y + 4, 0xC5D6F4FF);
            }
        }
    }

    /**
     * Draws a zigzag bolt downward from (x, y). Each step moves down 2 and left 1, with a crossbar
     * at y+16. The bolt ends at y+37, which fits inside the 62-pixel height.
     */
    private static void lightning(GuiGraphics graphics, int x, int y) {
        for (int index = 0; index < 8; index++) {
            graphics.fill(x - index, y + index * 2, x + 3 - index, y + index * 2 + 2, 0xFFFFEDB6);
        }
        graphics.fill(x - 8, y + 16, x + 2, y + 19, 0xFFFFF8DB);
        for (int index = 0; index < 9; index++) {
            graphics.fill(x - index, y + 19 + index * 2, x + 2 - index, y + 21 + index * 2, 0xFFFFEDB6);
        }
        for (int index = 0; index < 6; index++) {
            graphics.fill(x - 4 + index, y + 9 + index, x - 2 + index, y + 10 + index, 0xFFFFF8DB);
        }
    }

    private static void bridge(GuiGraphics graphics, int left, int top, boolean overcast) {
        graphics.fillGradient(left, top, left + WIDTH, top + HEIGHT, 0xFF444273, 0xFFFFAB6A);
        // When the sky is clear, three overlapping rectangles form a rounded sun.
        if (!overcast) {
            graphics.fill(left + 120, top + 13, left + 136, top + 29, 0xFFFFDC83);
            graphics.fill(left + 122, top + 11, left + 134, top + 31, 0xFFFFDC83);
            graphics.fill(left + 118, top + 15, left + 138, top + 27, 0xFFFFDC83);
        }
        for (int plank = 0; plank < 24; plank++) {
            // Two triangle waves add up to a ridge line between top+22 and top+36. Plank 3, for
            // example, gives 4+2, so its top is top+28.
            int y = top + 22 + Math.abs(plank % 10 - 5) * 2 + Math.abs(plank % 4 - 2) * 2;
            graphics.fill(left + plank * 8, y, left + plank * 8 + 8, top + 44, 0xFF564459);
        }
        graphics.fill(left, top + 39, left + WIDTH, top + 62, 0xFF233F45);
        for (int post = 0; post < 12; post++) {
            int x = left + 84 + post * 8;
            // min(post, 11-post) peaks at 5 for posts 5 and 6, so the deck arches from top+43 at
            // the ends to top+38 in the middle.
            int deck = top + 43 - Math.min(post, 11 - post);
            graphics.fill(x, deck - 6, x + 2, top + HEIGHT, 0xFF572735);
            graphics.fill(x, deck - 5, x + 8, deck - 3, 0xFFE17349);
            graphics.fill(x, deck, x + 8, deck + 3, 0xFFAF4234);
            // Posts 2 and 9 sit symmetrically, and each carries a lantern and its reflection on
            // the water.
            if (post == 2 || post == 9) {
                graphics.fill(x, deck - 16, x + 2, deck, 0xFF402B2A);
                Paper.lantern(graphics, x - 2, deck - 18, true);
                graphics.fill(x - 1, top + 56, x + 3, top + 58, 0x75FFCF6E);
                graphics.fill(x - 2, top + 59, x + 4, top + 60, 0x58FFBA49);
            }
        }
    }

    private static void rail(GuiGraphics graphics, int left, int top) {
        graphics.fillGradient(left, top, left + WIDTH, top + HEIGHT, 0xFF546C89, 0xFFFFDAB2);
        graphics.fill(left, top + 42, left + WIDTH, top + HEIGHT, 0xFF31515F);
        graphics.fill(left, top + 38, left + WIDTH, top + 42, 0xFF8F4536);
        graphics.hLine(left, left + WIDTH - 1, top + 37, 0xFFFFF7E7);
        for (int pole = 0; pole < 6; pole++) {
            int x = left + 11 + pole * 33;
            graphics.fill(x, top + 33, x + 3, top + HEIGHT, 0xFF5F3226);
            graphics.fill(x - 1, top + 32, x + 4, top + 34, 0xFFF6F8FB);
            // Only poles 1, 3 and 5 get lanterns. The last pole stands at left+176.
            if (pole % 2 == 1) {
                Paper.lantern(graphics, x - 2, top + 20, true);
            }
        }
    }
}
