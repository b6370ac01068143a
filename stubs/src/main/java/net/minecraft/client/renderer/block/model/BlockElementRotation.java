// Stand-in for Minecraft's BlockElementRotation: only the members this mod calls.
package net.minecraft.client.renderer.block.model;

public class BlockElementRotation {
}
