// Stand-in for Minecraft's BlockElementFace: only the members this mod calls.
package net.minecraft.client.renderer.block.model;

public class BlockElementFace {
}
