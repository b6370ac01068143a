// Stand-in for Minecraft's BlockStateModelLoader: only the members this mod calls.
package net.minecraft.client.resources.model;

public class BlockStateModelLoader {
}
