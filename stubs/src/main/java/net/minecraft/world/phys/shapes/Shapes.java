// Stand-in for Minecraft's Shapes: builds and joins shapes; joins are tested cell by cell over the boxes' edges.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.function.Function;
import java.util.function.Predicate;
import net.minecraft.world.phys.AABB;

public class Shapes {
    /**
     * Swapped corners are reordered by AABB and a zero-thickness box stays non-empty, unlike
     * Minecraft, which throws when a minimum exceeds its maximum and gives an empty shape for a
     * flat box.
     */
    public static VoxelShape box(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        return new VoxelShape(List.of(new AABB(minX, minY, minZ, maxX, maxY, maxZ)));
    }

    public static VoxelShape or(VoxelShape first, VoxelShape second) {
        return joinUnoptimized(first, second, BooleanOp.OR).optimize();
    }

    /** OR keeps both box lists; other operations keep the cells where the operation holds. */
    public static VoxelShape joinUnoptimized(VoxelShape first, VoxelShape second, BooleanOp op) {
        List<AABB> boxes = new ArrayList<>();
        // The OR result can list overlapping boxes, where Minecraft gives non-overlapping ones.
        if (op == BooleanOp.OR) {
            boxes.addAll(first.boxes);
            boxes.addAll(second.boxes);
        } else {
            cells(first, second, op, cell -> {
                boxes.add(cell);
                return false;
            });
        }
        return new ArrayVoxelShape(boxes);
    }

    public static boolean joinIsNotEmpty(VoxelShape first, VoxelShape second, BooleanOp op) {
        return cells(first, second, op, cell -> true);
    }

    /** Visits every cell of the grid made by all box edges where op holds; stops when the visitor returns true. */
    private static boolean cells(VoxelShape first, VoxelShape second, BooleanOp op, Predicate<AABB> visit) {
        List<AABB> all = new ArrayList<>(first.boxes);
        all.addAll(second.boxes);
        double[] xs = edges(all, AABB::minX, AABB::maxX);
        double[] ys = edges(all, AABB::minY, AABB::maxY);
        double[] zs = edges(all, AABB::minZ, AABB::maxZ);
        for (int i = 0; i + 1 < xs.length; i++) {
            for (int j = 0; j + 1 < ys.length; j++) {
                for (int k = 0; k + 1 < zs.length; k++) {
                    double x = (xs[i] + xs[i + 1]) / 2, y = (ys[j] + ys[j + 1]) / 2, z = (zs[k] + zs[k + 1]) / 2;
                    if (op.apply(inside(first, x, y, z), inside(second, x, y, z))
                            && visit.test(new AABB(xs[i], ys[j], zs[k], xs[i + 1], ys[j + 1], zs[k + 1]))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static double[] edges(List<AABB> boxes, Function<AABB, Double> min, Function<AABB, Double> max) {
        TreeSet<Double> edges = new TreeSet<>();
        for (AABB box : boxes) {
            edges.add(min.apply(box));
            edges.add(max.apply(box));
        }
        return edges.stream().mapToDouble(Double::doubleValue).toArray();
    }

    private static boolean inside(VoxelShape shape, double x, double y, double z) {
        for (AABB box : shape.boxes) {
            if (box.contains(x, y, z)) {
                return true;
            }
        }
        return false;
    }
}
