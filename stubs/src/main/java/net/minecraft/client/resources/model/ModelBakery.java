// Stand-in for Minecraft's ModelBakery: only the members this mod calls.
package net.minecraft.client.resources.model;

public class ModelBakery {
}
