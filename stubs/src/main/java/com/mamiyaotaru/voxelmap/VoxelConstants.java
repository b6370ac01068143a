// Stand-in for VoxelMap's VoxelConstants: the one minimap instance and the level it follows.
package com.mamiyaotaru.voxelmap;

import net.minecraft.client.Minecraft;
import net.minecraft.world.level.Level;

public class VoxelConstants {
    private static final VoxelMap INSTANCE = new VoxelMap();

    public static VoxelMap getVoxelMapInstance() {
        return INSTANCE;
    }

    public static Level getClientWorld() {
        return Minecraft.getInstance().level;
    }
}
