// Stand-in for VoxelMap's Map: only where the status icons push the minimap down.
package com.mamiyaotaru.voxelmap;

public class Map {
    public static float getStatusIconOffset() {
        return 0.0F;
    }
}
