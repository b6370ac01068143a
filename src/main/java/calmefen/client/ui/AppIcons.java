/*
 * Draws a phone app's pixel icon. The app's icon index selects a 9-by-9 character grid from the
 * ICONS table, and each non-blank cell is filled as a 2-by-2 square, so an icon covers 18 by 18
 * pixels from (x, y). The outline, fill and accent colours come from the caller, and only the
 * orange is fixed here.
 */
package calmefen.client.ui;

import calmefen.protocol.PhoneApp;

import net.minecraft.client.gui.GuiGraphics;

/**
 * Pixel icons for the phone apps.
 *
 * <p>Each is a tiny grid drawn square by square, two pixels per cell. Palette: {@code #} outline,
 * {@code W} fill, {@code G} accent, {@code O} a fixed orange.
 */
public final class AppIcons {
    private AppIcons() {
    }

    /**
     * Rows are addressed by PhoneApp.icon, so reordering or removing one changes which app gets
     * which picture. An icon value outside the table throws ArrayIndexOutOfBoundsException in
     * draw.
     */
    private static final String[][] ICONS = {
            {"#       #", "#O     O#", "#OO###OO#", " #OOOOO# ", "##W#O#W##", " #WWOWW# ", "  #W#W#  ", "   #W#   ", "    #    "},
            {" ####### ", " #WWWWW# ", "##WWGWW# ", " #WGGGW# ", "##WWWWW# ", " #WGGGW# ", "##GGGGG# ", " #WWWWW# ", " ####### "},
            {"         ", "#########", "#GWWWWWG#", "#WGWWWGW#", "#WWGWGWW#", "#WWWGWWW#", "#WWWWWWW#", "#########", "         "},
            {"         ", "#########", "#WWWWWWW#", "#WGGW##W#", "#WGGWWWW#", "#WWWW##W#", "#WGGGGGW#", "#########", "         "},
            {"   ###   ", "  #WWW#  ", "  #WGW#  ", "# #WWW# #", "# #GGG# #", " # ### # ", "  #####  ", "    #    ", "  #####  "},
            {"  #####  ", " #GGGGG# ", "#GGWWWGG#", "#GGW#WGG#", "#GGWWWGG#", " #GGGGG# ", "  #GGG#  ", "   #G#   ", "    #    "},
            {"         ", " ##   ## ", "#WW# #GG#", "#WWW#GGG#", "#WWWWGGG#", " #WWWGG# ", "  #WWG#  ", "   #W#   ", "    #    "},
            {"   ##    ", "   #G##  ", "   #GGG# ", "   ###   ", "  #WW#   ", " #WWGG#  ", " #W#GGG# ", "#W# #GGG#", "#########"},
            {"  #####  ", "  #WWW#  ", "###WWW###", "#WWWGWWW#", "#WWGGGWW#", "#WWWGWWW#", "###WWW###", "  #WWW#  ", "  #####  "},
            {"  #   #  ", " ##GGG## ", "  ##G##  ", " #WWWWW# ", "#WWGGGWW#", "#WWG#GWW#", "#WWGGGWW#", " #WWWWW# ", "  #####  "},
            {"   ###   ", " ##GGG## ", " #WWWWW# ", " #W###W# ", " #WWWWW# ", " #W##WW# ", " #WWWWG# ", " #WWWG#  ", " #####   "},
            {"     #   ", "   ##    ", " ##      ", "#########", "#GGGGGGG#", "#WWWWWWW#", "#W##WWGW#", "#WWWWWWW#", "#########"},
            {"   ###   ", " # #W# # ", "#W#WWW#W#", " #WWGWW# ", "##WG#GW##", " #WWGWW# ", "#W#WWW#W#", " # #W# # ", "   ###   "},
    };

    public static void draw(GuiGraphics g, PhoneApp app, int x, int y, int outline, int fill, int gold) {
        String[] grid = ICONS[app.icon];
        for (int row = 0; row < grid.length; row++) {
            String line = grid[row];
            for (int col = 0; col < line.length(); col++) {
                char pixel = line.charAt(col);
                // Spaces are transparent and leave whatever is already drawn underneath.
                if (pixel == ' ') {
                    continue;
                }
                // Each cell is doubled, so column 3 in row 2 lands at (x+6, y+4).
                int px = x + col * 2;
                int py = y + row * 2;
                int color = switch (pixel) {
                    case 'W' -> fill;
                    case 'G' -> gold;
                    case 'O' -> 0xFFEF7E38;
                    // '#' and any other character not listed above take the outline colour.
                    default -> outline;
                };
                g.fill(px, py, px + 2, py + 2, color);
            }
        }
    }
}
