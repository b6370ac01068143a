// Stand-in for Minecraft's ProgressScreen: a screen showing a task's progress.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class ProgressScreen extends Screen {
    public ProgressScreen(boolean clearScreenAfterStop) {
        super(Component.empty());
    }
}
