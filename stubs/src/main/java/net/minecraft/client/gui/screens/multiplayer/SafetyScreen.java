// Stand-in for Minecraft's SafetyScreen: the multiplayer warning.
package net.minecraft.client.gui.screens.multiplayer;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class SafetyScreen extends WarningScreen {
    public SafetyScreen(Screen previous) {
        super(Component.translatable("multiplayerWarning.header"));
    }
}
