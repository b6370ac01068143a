/*
 * Caches the results of Block.box and Shapes.or behind one class-wide lock. The
 * calmefen.vanillaShapes property turns caching off. Once a map reaches its cap (256 boxes, 2048
 * unions), every call skips that map, even for keys it already holds. Nothing is evicted until
 * clear empties both maps.
 */
package calmefen.client.startup;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class ConnectionShapes {
    private static final boolean ORIGINAL = Boolean.getBoolean("calmefen.vanillaShapes");

    private record Box(double x1, double y1, double z1, double x2, double y2, double z2) {
    }

    private record Pair(VoxelShape first, VoxelShape second) {
    }

    private static final Map<Box, VoxelShape> BOXES = new HashMap<>();
    private static final Map<Pair, VoxelShape> UNIONS = new HashMap<>();

    private ConnectionShapes() {
    }

    public static synchronized VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) {
        Box key = new Box(x1, y1, z1, x2, y2, z2);
        return ORIGINAL || BOXES.size() >= 256 ? Block.box(x1, y1, z1, x2, y2, z2)
                : BOXES.computeIfAbsent(key, shape -> Block.box(shape.x1, shape.y1, shape.z1, shape.x2, shape.y2, shape.z2));
    }

    public static synchronized VoxelShape union(VoxelShape first, VoxelShape second) {
        // The operand order is part of the key, so (a, b) and (b, a) are cached separately.
        Pair key = new Pair(first, second);
        return ORIGINAL || UNIONS.size() >= 2048 ? Shapes.or(first, second)
                : UNIONS.computeIfAbsent(key, pair -> Shapes.or(pair.first, pair.second));
    }

    public static synchronized void clear() {
        BOXES.clear();
        UNIONS.clear();
    }
}
