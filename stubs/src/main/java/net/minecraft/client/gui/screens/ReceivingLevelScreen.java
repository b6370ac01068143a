// Stand-in for Minecraft's ReceivingLevelScreen: the screen shown while terrain arrives.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class ReceivingLevelScreen extends Screen {
    public ReceivingLevelScreen() {
        super(Component.empty());
    }
}
