// Stand-in for Minecraft's MapColor: 64 map colour slots; slot 0 is NONE. The colours here are a plain made-up
// palette (a grey ramp, then a hue wheel), not the game's; a packed id is the slot times four plus a shade.
package net.minecraft.world.level.material;

import java.awt.Color;

public class MapColor {
    private static final MapColor[] COLORS = new MapColor[64];
    private static final int[] SHADES = {180, 220, 255, 135};
    public static final MapColor NONE = new MapColor(0, 0);
    public final int id;
    public final int col;

    static {
        for (int id = 1; id <= 8; id++) {
            int grey = 255 * id / 8;
            new MapColor(id, grey << 16 | grey << 8 | grey);
        }
        for (int id = 9; id < 62; id++) {
            int step = id - 9;
            new MapColor(id, Color.HSBtoRGB(step / 18f, step < 18 ? 0.9f : step < 36 ? 0.55f : 0.3f,
                    step < 18 ? 0.9f : step < 36 ? 0.7f : 0.5f) & 0xFFFFFF);
        }
    }

    private MapColor(int id, int col) {
        this.id = id;
        this.col = col;
        COLORS[id] = this;
    }

    public static MapColor byId(int id) {
        MapColor color = COLORS[id];
        return color != null ? color : NONE;
    }

    /** The colour of a packed id as 0xAABBGGRR, darkened by its shade; NONE is transparent. */
    public static int getColorFromPackedId(int packed) {
        MapColor color = byId(packed >>> 2);
        if (color == NONE) {
            return 0;
        }
        int shade = SHADES[packed & 3];
        int r = (color.col >> 16 & 255) * shade / 255;
        int g = (color.col >> 8 & 255) * shade / 255;
        int b = (color.col & 255) * shade / 255;
        return 0xFF000000 | b << 16 | g << 8 | r;
    }
}
