// Stand-in for Minecraft's AlertScreen: a message with one button.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class AlertScreen extends Screen {
    public AlertScreen(Runnable callback, Component title, Component message) {
        super(title);
    }
}
