// Stand-in for Minecraft's EditServerScreen: the add or edit server screen.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class EditServerScreen extends Screen {
    public EditServerScreen(Screen lastScreen) {
        super(Component.empty());
    }
}
