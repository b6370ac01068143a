// Stand-in for Minecraft's OptionsSubScreen: a page of settings.
package net.minecraft.client.gui.screens.options;

import net.minecraft.network.chat.Component;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.Options;

public class OptionsSubScreen extends Screen {
    public OptionsSubScreen(Screen lastScreen, Options options, Component title) {
        super(title);
    }
}
