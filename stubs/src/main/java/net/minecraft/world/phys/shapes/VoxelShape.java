// Stand-in for Minecraft's VoxelShape: a shape held as a list of boxes, in block units.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.phys.AABB;

public class VoxelShape {
    final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) {
        this.boxes = List.copyOf(boxes);
    }

    public List<AABB> toAabbs() {
        return boxes;
    }

    public boolean isEmpty() {
        return boxes.isEmpty();
    }

    /** The same volume with repeated boxes and boxes inside another one dropped. */
    public VoxelShape optimize() {
        List<AABB> kept = new ArrayList<>();
        for (int i = 0; i < boxes.size(); i++) {
            AABB box = boxes.get(i);
            boolean covered = false;
            for (int j = 0; j < boxes.size() && !covered; j++) {
                covered = j != i && boxes.get(j).contains(box) && (!box.contains(boxes.get(j)) || j < i);
            }
            if (!covered) {
                kept.add(box);
            }
        }
        return new ArrayVoxelShape(kept);
    }
}
