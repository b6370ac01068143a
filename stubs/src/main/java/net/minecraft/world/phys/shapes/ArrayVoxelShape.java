// Stand-in for Minecraft's ArrayVoxelShape: only the members this mod calls.
package net.minecraft.world.phys.shapes;

public class ArrayVoxelShape {
}
