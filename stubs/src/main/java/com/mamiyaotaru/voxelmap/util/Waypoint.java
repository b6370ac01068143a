// Stand-in for VoxelMap's Waypoint: a named, coloured point in some dimensions of one subworld.
package com.mamiyaotaru.voxelmap.util;

import java.util.TreeSet;

public class Waypoint {
    public String name;
    public int x;
    public int z;
    public int y;
    public boolean enabled;
    public float red;
    public float green;
    public float blue;
    public String imageSuffix;
    public String world;
    public TreeSet<DimensionContainer> dimensions;

    public Waypoint(String name, int x, int z, int y, boolean enabled, float red, float green, float blue,
            String imageSuffix, String world, TreeSet<DimensionContainer> dimensions) {
        this.name = name;
        this.x = x;
        this.z = z;
        this.y = y;
        this.enabled = enabled;
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.imageSuffix = imageSuffix;
        this.world = world;
        this.dimensions = dimensions;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setZ(int z) {
        this.z = z;
    }
}
