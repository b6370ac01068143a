// Stand-in for VoxelMap's Map: only the members this mod calls.
package com.mamiyaotaru.voxelmap;

public class Map {
}
