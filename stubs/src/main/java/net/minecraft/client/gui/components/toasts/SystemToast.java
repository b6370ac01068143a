// Stand-in for Minecraft's SystemToast: only the members this mod calls.
package net.minecraft.client.gui.components.toasts;

public class SystemToast {
}
