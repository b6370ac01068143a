/*
 * Checks two shape caches. BackpackGeometry.apply gets its builder called once per facing for
 * shapes of eight or more boxes, and a counting builder shows this. ConnectionShapes hands back
 * the same instance for repeated box and union calls until clear() empties it.
 */
package calmefen.client.startup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import org.junit.jupiter.api.Test;

class ShapeCacheTest {
    /**
     * Spaces count boxes, each 0.05 wide, 0.1 apart along x so no two touch. For example, 3 gives
     * boxes starting at x 0, 0.1 and 0.2, and any count below 2 gives the first box alone.
     */
    static VoxelShape boxes(int count) {
        VoxelShape shape = Shapes.box(0, 0, 0, 0.05, 0.05, 0.05);
        for (int i = 1; i < count; i++) {
            shape = Shapes.joinUnoptimized(shape, Shapes.box(i * 0.1, 0, 0, i * 0.1 + 0.05, 0.05, 0.05),
                    net.minecraft.world.phys.shapes.BooleanOp.OR);
        }
        return shape;
    }

    @Test
    void backpackShapesOfEightBoxesOrMoreAreBuiltOncePerFacing() {
        AtomicInteger builds = new AtomicInteger();
        VoxelShape eight = boxes(8);
        VoxelShape first = BackpackGeometry.apply(eight, Direction.EAST, shape -> { builds.incrementAndGet(); return shape.optimize(); });
        // A new but equal eight-box shape gets the cached instance back, so the lookup goes by the
        // boxes and not by object identity, and this builder is never called.
        assertSame(first, BackpackGeometry.apply(boxes(8), Direction.EAST, shape -> { builds.incrementAndGet(); return shape; }));
        BackpackGeometry.apply(eight, Direction.WEST, shape -> { builds.incrementAndGet(); return shape; });
        // One build for EAST and one for WEST.
        assertEquals(2, builds.get());
        // Fewer boxes are always built.
        BackpackGeometry.apply(boxes(7), Direction.EAST, shape -> { builds.incrementAndGet(); return shape; });
        BackpackGeometry.apply(boxes(7), Direction.EAST, shape -> { builds.incrementAndGet(); return shape; });
        // The count goes from 2 to 4, one build for each seven-box call.
        assertEquals(4, builds.get());
    }

    @Test
    void connectionShapesAreSharedUntilCleared() {
        VoxelShape post = ConnectionShapes.box(6, 0, 6, 10, 16, 10);
        assertSame(post, ConnectionShapes.box(6, 0, 6, 10, 16, 10));
        VoxelShape arm = ConnectionShapes.box(0, 6, 6, 6, 10, 10);
        assertSame(ConnectionShapes.union(post, arm), ConnectionShapes.union(post, arm));
        ConnectionShapes.clear();
        // After clear() the same box arguments build a new instance.
        assertNotSame(post, ConnectionShapes.box(6, 0, 6, 10, 16, 10));
    }
}
