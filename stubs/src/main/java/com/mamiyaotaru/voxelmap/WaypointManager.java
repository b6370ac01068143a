// Stand-in for VoxelMap's WaypointManager: only the members this mod calls.
package com.mamiyaotaru.voxelmap;

public class WaypointManager {
}
