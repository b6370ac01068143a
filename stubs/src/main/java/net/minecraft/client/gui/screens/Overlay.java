// Stand-in for Minecraft's Overlay: a layer drawn over everything, such as the loading overlay.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.Renderable;

public abstract class Overlay implements Renderable {
}
