// Stand-in for Minecraft's ShareToLanScreen: the open-to-LAN screen.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class ShareToLanScreen extends Screen {
    public ShareToLanScreen(Screen lastScreen) {
        super(Component.empty());
    }
}
