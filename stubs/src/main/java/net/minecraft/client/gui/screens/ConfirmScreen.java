// Stand-in for Minecraft's ConfirmScreen: a yes or no question.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class ConfirmScreen extends Screen {
    public ConfirmScreen(Component title, Component message) {
        super(title);
    }
}
