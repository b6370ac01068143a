// Stand-in for Minecraft's BlockElement: only the members this mod calls.
package net.minecraft.client.renderer.block.model;

public class BlockElement {
}
