// Stand-in for Minecraft's SelectWorldScreen: the world list.
package net.minecraft.client.gui.screens.worldselection;

import net.minecraft.network.chat.Component;
import net.minecraft.client.gui.screens.Screen;

public class SelectWorldScreen extends Screen {
    public SelectWorldScreen(Screen lastScreen) {
        super(Component.empty());
    }
}
