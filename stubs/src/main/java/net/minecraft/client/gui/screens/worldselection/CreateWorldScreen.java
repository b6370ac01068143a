// Stand-in for Minecraft's CreateWorldScreen: the new world screen.
package net.minecraft.client.gui.screens.worldselection;

import net.minecraft.network.chat.Component;
import net.minecraft.client.gui.screens.Screen;

public class CreateWorldScreen extends Screen {
    public CreateWorldScreen(Screen lastScreen) {
        super(Component.empty());
    }
}
