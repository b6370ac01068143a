// Stand-in for Minecraft's JoinMultiplayerScreen: the server list screen.
package net.minecraft.client.gui.screens.multiplayer;

import net.minecraft.network.chat.Component;
import net.minecraft.client.gui.screens.Screen;

public class JoinMultiplayerScreen extends Screen {
    public JoinMultiplayerScreen(Screen lastScreen) {
        super(Component.translatable("multiplayer.title"));
    }
}
