// Stand-in for Minecraft's MapColor: the 64 map colour slots; slot 0 is NONE.
package net.minecraft.world.level.material;

public class MapColor {
    private static final MapColor[] COLORS = new MapColor[64];
    public static final MapColor NONE = new MapColor(0, 0);
    public final int id;
    public final int col;

    private MapColor(int id, int col) {
        this.id = id;
        this.col = col;
        COLORS[id] = this;
    }

    public static MapColor byId(int id) {
        MapColor color = COLORS[id];
        return color != null ? color : NONE;
    }
}
