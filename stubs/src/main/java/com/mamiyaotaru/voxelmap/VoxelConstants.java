// Stand-in for VoxelMap's VoxelConstants: only the members this mod calls.
package com.mamiyaotaru.voxelmap;

public class VoxelConstants {
}
