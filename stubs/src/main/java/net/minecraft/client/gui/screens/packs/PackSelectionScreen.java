// Stand-in for Minecraft's PackSelectionScreen: the resource pack screen.
package net.minecraft.client.gui.screens.packs;

import net.minecraft.network.chat.Component;
import net.minecraft.client.gui.screens.Screen;

public class PackSelectionScreen extends Screen {
    public PackSelectionScreen(Component title) {
        super(title);
    }
}
