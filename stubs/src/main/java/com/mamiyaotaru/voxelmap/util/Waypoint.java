// Stand-in for VoxelMap's Waypoint: only the members this mod calls.
package com.mamiyaotaru.voxelmap.util;

public class Waypoint {
}
