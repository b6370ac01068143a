/*
 * Memoizes a shape-building function for array-backed shapes that have 8 to 128 boxes. The key is
 * the shape's box list together with the facing. The cache holds at most 128 entries and evicts
 * the oldest insertion. When the calmefen.verifyBackpackShapes property is set, each cache hit is
 * rebuilt and compared, and a mismatch throws. Caching is only correct if the builder's result
 * depends on nothing but the boxes and the facing.
 */
package calmefen.client.startup;

import com.mojang.logging.LogUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.UnaryOperator;

import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.ArrayVoxelShape;
import net.minecraft.world.phys.shapes.BooleanOp;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class BackpackGeometry {
    private record Input(List<AABB> decorations, Direction facing) {
    }

    private static final boolean VERIFY = Boolean.getBoolean("calmefen.verifyBackpackShapes");
    // Insertion-ordered so the oldest entry is evicted once the cache is full
    private static final LinkedHashMap<Input, VoxelShape> RESULTS = new LinkedHashMap<>();

    private BackpackGeometry() {
    }

    public static VoxelShape apply(VoxelShape base, Direction facing, UnaryOperator<VoxelShape> builder) {
        // This is an exact class check, so subclasses and other shape types bypass the cache.
        if (base.getClass() != ArrayVoxelShape.class) {
            return builder.apply(base);
        }
        List<AABB> boxes = base.toAabbs();
        if (boxes.size() < 8 || boxes.size() > 128) {
            return builder.apply(base);
        }
        // The immutable copy gives a stable key that later changes to the list cannot alter.
        Input input = new Input(List.copyOf(boxes), facing);
        VoxelShape result;
        synchronized (RESULTS) {
            result = RESULTS.get(input);
        }
        if (result == null) {
            // The builder runs outside the lock, so two threads may both build the same key. The
            // later put replaces the earlier one.
            result = builder.apply(base);
            synchronized (RESULTS) {
                RESULTS.put(input, result);
                if (RESULTS.size() > 128) {
                    // get never reorders an insertion-ordered map, so this removes the first
                    // inserted entry, not the least used.
                    RESULTS.pollFirstEntry();
                }
            }
        } else if (VERIFY) {
            VoxelShape expected = builder.apply(base);
            // The check compares both the box lists and the actual filled volume.
            if (!expected.toAabbs().equals(result.toAabbs())
                    || Shapes.joinIsNotEmpty(expected, result, BooleanOp.NOT_SAME)) {
                throw new AssertionError("Backpack shape changed");
            }
            LogUtils.getLogger().info("[FoxShape] verified {} boxes", boxes.size());
        }
        return result;
    }
}
