/*
 * Redirects three calls inside the backpack shape helper's composeAndRotate: the union, the
 * optimize, and the rotation from north. Each union is built with joinUnoptimized and then passed
 * straight to the same compaction hook that handles the helper's own optimize calls. That hook
 * goes through BackpackGeometry with no facing. Rotations to other facings go through
 * BackpackGeometry with the original rotation as fallback. The system property, read once,
 * switches all three back to the original calls.
 */
package calmefen.client.mixin;

import calmefen.client.startup.BackpackGeometry;

import net.minecraft.core.Direction;
import net.minecraft.world.phys.shapes.BooleanOp;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * SBP's backpack shape is a union of its parts, reduced with optimize() after each join
 * and again for each facing.
 *
 * Here the joins use {@link Shapes#joinUnoptimized joinUnoptimized}, and the reductions
 * and rotations go through {@link BackpackGeometry}. {@code -Dcalmefen.vanillaShapes=true}
 * runs the original calls instead.
 */
@Pseudo
@Mixin(targets = "net.p3pp3rf1y.sophisticatedbackpacks.backpack.BackpackShapeHelper", remap = false)
public abstract class BackpackShapeMixin {

    /**
     * Read once when the class loads, so changing the property later has no effect.
     */
    @Unique private static final boolean calmefen$vanilla = Boolean.getBoolean("calmefen.vanillaShapes");

    /**
     * Mixin ignores this body; calls go to the target class's own method.
     */
    @Shadow
    public static VoxelShape rotateHorizontalFromNorth(VoxelShape shape, Direction facing) { throw new AssertionError(); }

    @Redirect(
        method = "composeAndRotate",
        at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/phys/shapes/Shapes;or(Lnet/minecraft/world/phys/shapes/VoxelShape;Lnet/minecraft/world/phys/shapes/VoxelShape;)Lnet/minecraft/world/phys/shapes/VoxelShape;"))
    private static VoxelShape calmefen$combine(VoxelShape base, VoxelShape add) {
        if (calmefen$vanilla) return Shapes.or(base, add);
        // The union still gets reduced, but through calmefen$compact below, so vanilla mode and
        // geometry mode stay consistent.
        return calmefen$compact(Shapes.joinUnoptimized(base, add, BooleanOp.OR));
    }

    /**
     * Rotations away from north go through {@link BackpackGeometry}, with the original
     * rotation as its fallback; north is left as it is.
     */
    @Redirect(
        method = "composeAndRotate",
        at = @At(value = "INVOKE",
            target = "Lnet/p3pp3rf1y/sophisticatedbackpacks/backpack/BackpackShapeHelper;rotateHorizontalFromNorth(Lnet/minecraft/world/phys/shapes/VoxelShape;Lnet/minecraft/core/Direction;)Lnet/minecraft/world/phys/shapes/VoxelShape;"))
    private static VoxelShape calmefen$rotate(VoxelShape shape, Direction facing) {
        // North needs no turn, so it is passed to the original as is, as are all facings in
        // vanilla mode.
        if (calmefen$vanilla || facing == Direction.NORTH) return rotateHorizontalFromNorth(shape, facing);
        // The lambda captures facing so BackpackGeometry can fall back to the exact original
        // rotation.
        return BackpackGeometry.apply(shape, facing, s -> rotateHorizontalFromNorth(s, facing));
    }

    @Redirect(
        method = "composeAndRotate",
        at = @At(value = "INVOKE", target = "Lnet/minecraft/world/phys/shapes/VoxelShape;optimize()Lnet/minecraft/world/phys/shapes/VoxelShape;"))
    private static VoxelShape calmefen$compact(VoxelShape shape) {
        if (calmefen$vanilla) return shape.optimize();
        // no facing: the plain optimize
        return BackpackGeometry.apply(shape, null, VoxelShape::optimize);
    }
}
