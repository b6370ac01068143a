// Stand-in for Minecraft's FaceBakery: only the members this mod calls.
package net.minecraft.client.renderer.block.model;

public class FaceBakery {
}
