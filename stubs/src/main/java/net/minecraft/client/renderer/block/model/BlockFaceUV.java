// Stand-in for Minecraft's BlockFaceUV: only the members this mod calls.
package net.minecraft.client.renderer.block.model;

public class BlockFaceUV {
}
