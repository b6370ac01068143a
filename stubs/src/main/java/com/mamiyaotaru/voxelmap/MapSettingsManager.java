// Stand-in for VoxelMap's MapSettingsManager: only the members this mod calls.
package com.mamiyaotaru.voxelmap;

public class MapSettingsManager {
}
