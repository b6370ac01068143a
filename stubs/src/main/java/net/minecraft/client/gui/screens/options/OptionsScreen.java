// Stand-in for Minecraft's OptionsScreen: the options screen.
package net.minecraft.client.gui.screens.options;

import net.minecraft.network.chat.Component;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.Options;

public class OptionsScreen extends Screen {
    /**
     * Both arguments are ignored; no buttons.
     */
    public OptionsScreen(Screen lastScreen, Options options) {
        super(Component.translatable("options.title"));
    }
}
