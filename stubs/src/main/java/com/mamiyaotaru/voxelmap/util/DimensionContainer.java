// Stand-in for VoxelMap's DimensionContainer: only the members this mod calls.
package com.mamiyaotaru.voxelmap.util;

public class DimensionContainer {
}
