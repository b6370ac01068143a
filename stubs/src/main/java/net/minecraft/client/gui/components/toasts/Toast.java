// Stand-in for Minecraft's Toast: a notice shown in a slot at the top right.
package net.minecraft.client.gui.components.toasts;

public interface Toast {
    Object getToken();

    default int slotCount() {
        return 1;
    }
}
