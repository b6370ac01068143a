// Stand-in for Minecraft's WarningScreen: a screen that warns before going on.
package net.minecraft.client.gui.screens.multiplayer;

import net.minecraft.network.chat.Component;
import net.minecraft.client.gui.screens.Screen;

public abstract class WarningScreen extends Screen {
    protected WarningScreen(Component title) {
        super(title);
    }
}
