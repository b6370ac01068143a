// Stand-in for Minecraft's DynamicTexture: only the members this mod calls.
package net.minecraft.client.renderer.texture;

public class DynamicTexture {
}
