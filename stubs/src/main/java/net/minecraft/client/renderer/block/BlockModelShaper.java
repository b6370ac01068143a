// Stand-in for Minecraft's BlockModelShaper: only the members this mod calls.
package net.minecraft.client.renderer.block;

public class BlockModelShaper {
}
