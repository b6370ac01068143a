// Stand-in for Minecraft's PlayerFaceRenderer: only the members this mod calls.
package net.minecraft.client.gui.components;

public class PlayerFaceRenderer {
}
