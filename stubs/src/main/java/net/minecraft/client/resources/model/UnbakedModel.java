// Stand-in for Minecraft's UnbakedModel: only the members this mod calls.
package net.minecraft.client.resources.model;

public interface UnbakedModel {
}
