/*
 * Caches the last element rotation's matrix and scale per FaceBakery. The hook in
 * applyElementRotation stores the rotation, matrix and scale each time vanilla builds them, then
 * rotates the vertex. The hook in bakeVertex compares the incoming rotation by identity with the
 * stored one. On a match it rotates with the stored matrix and scale directly. On a miss it calls
 * applyElementRotation, which refills the cache through the first hook. In vanilla mode nothing is
 * stored, so every vertex takes the vanilla path.
 */
package calmefen.client.mixin;

import calmefen.client.model.LastRotation;

import net.minecraft.client.renderer.block.model.BlockElementRotation;
import net.minecraft.client.renderer.block.model.FaceBakery;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Element rotation cache.
 *
 * The matrix and scale computed for the last element rotation are kept; a vertex of the
 * same rotation object reuses them instead of building them again. On a miss the
 * vanilla path runs and its result is remembered.
 */
@Mixin(FaceBakery.class)
public abstract class FaceBakeryMixin {

    /**
     * Read once at class load; when true the cache is never filled.
     */
    @Unique
    private static final boolean calmefen$vanilla = Boolean.getBoolean("calmefen.vanillaModels");

    /**
     * The rotation, matrix and scale are held in one record and swapped as a unit, so a reader
     * never pairs a matrix with another rotation's scale.
     */
    @Unique private volatile LastRotation calmefen$last;

    @Shadow
    protected abstract void applyElementRotation(Vector3f pos, BlockElementRotation rotation);

    @Shadow
    protected abstract void rotateVertexBy(Vector3f pos, Vector3f origin, Matrix4f matrix, Vector3f scale);

    @Redirect(
        method = "bakeVertex",
        at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/renderer/block/model/FaceBakery;applyElementRotation(Lorg/joml/Vector3f;Lnet/minecraft/client/renderer/block/model/BlockElementRotation;)V"))
    private void calmefen$reuse(FaceBakery self, Vector3f pos, BlockElementRotation rot) {
        // A vertex with no rotation is left where it is.
        if (rot == null) return;
        LastRotation last = calmefen$last;
        // Identity, not equality: only the same rotation object reuses the stored matrix.
        if (last != null && last.rotation() == rot) {
            rotateVertexBy(pos, rot.origin(), last.matrix(), last.scale());
        } else {
            // The miss goes through vanilla, whose rotateVertexBy call is redirected below and
            // refills the cache.
            applyElementRotation(pos, rot);
        }
    }

    @Redirect(
        method = "applyElementRotation",
        at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/renderer/block/model/FaceBakery;rotateVertexBy(Lorg/joml/Vector3f;Lorg/joml/Vector3f;Lorg/joml/Matrix4f;Lorg/joml/Vector3f;)V"))
    private void calmefen$remember(
        FaceBakery self, Vector3f pos, Vector3f origin, Matrix4f matrix, Vector3f scale,
        Vector3f a, BlockElementRotation rot
    ) {
        // The captured rot is the rotation passed to applyElementRotation, so the matrix and scale
        // are stored against the rotation they were built for.
        if (!calmefen$vanilla) {
            // matrix and scale are stored together with the rotation they belong to
            calmefen$last = new LastRotation(rot, matrix, scale);
        }
        // The vertex is rotated whether or not anything was stored.
        rotateVertexBy(pos, origin, matrix, scale);
    }
}
