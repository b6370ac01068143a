// Stand-in for VoxelMap's MapSettingsManager: the minimap settings the mod reads.
package com.mamiyaotaru.voxelmap;

public class MapSettingsManager {
    public boolean hide;
    public boolean minimapAllowed = true;
    public boolean showUnderMenus;
    public int sizeModifier;
    public int coordsMode = 1;
    public boolean showBiome;
    public int mapCorner = 1;
}
