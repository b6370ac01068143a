// Stand-in for Minecraft's DirectJoinServerScreen: the direct connect screen.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class DirectJoinServerScreen extends Screen {
    public DirectJoinServerScreen(Screen lastScreen) {
        super(Component.empty());
    }
}
