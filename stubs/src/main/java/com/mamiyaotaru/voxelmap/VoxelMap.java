// Stand-in for VoxelMap's VoxelMap: only the members this mod calls.
package com.mamiyaotaru.voxelmap;

public class VoxelMap {
}
