/*
 * Record holding a BlockElementRotation, a Matrix4f and a Vector3f scale.
 */
package calmefen.client.model;

import net.minecraft.client.renderer.block.model.BlockElementRotation;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public record LastRotation(BlockElementRotation rotation, Matrix4f matrix, Vector3f scale) {
}
