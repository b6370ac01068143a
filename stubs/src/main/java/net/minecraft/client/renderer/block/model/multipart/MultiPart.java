// Stand-in for Minecraft's MultiPart: only the members this mod calls.
package net.minecraft.client.renderer.block.model.multipart;

public class MultiPart {
}
