// Stand-in for Minecraft's ArrayVoxelShape: the kind of shape a join gives.
package net.minecraft.world.phys.shapes;

import java.util.List;
import net.minecraft.world.phys.AABB;

public class ArrayVoxelShape extends VoxelShape {
    ArrayVoxelShape(List<AABB> boxes) {
        super(boxes);
    }
}
