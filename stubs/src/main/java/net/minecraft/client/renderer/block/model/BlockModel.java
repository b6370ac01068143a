// Stand-in for Minecraft's BlockModel: only the members this mod calls.
package net.minecraft.client.renderer.block.model;

public class BlockModel {
}
