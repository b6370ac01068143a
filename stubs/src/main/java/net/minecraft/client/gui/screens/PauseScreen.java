// Stand-in for Minecraft's PauseScreen: the game menu with its heading and buttons (back to the game, advancements,
// options, disconnect), which leave the menu, open the options or leave the server for the server list.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.network.chat.Component;

public class PauseScreen extends Screen {
    private final boolean showPauseMenu;

    public PauseScreen(boolean showPauseMenu) {
        super(Component.translatable("menu.game"));
        this.showPauseMenu = showPauseMenu;
    }

    public boolean showsPauseMenu() {
        return showPauseMenu;
    }

    @Override
    protected void init() {
        addRenderableWidget(new StringWidget(0, 40, width, 9, title, font));
        int left = width / 2 - 102;
        addRenderableWidget(Button.builder(Component.translatable("menu.returnToGame"), button -> minecraft.setScreen(null))
                .bounds(left, height / 4 + 8, 204, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("gui.advancements"), button -> { })
                .bounds(left, height / 4 + 32, 98, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("menu.options"),
                button -> minecraft.setScreen(new OptionsScreen(this, minecraft.options))).bounds(left, height / 4 + 56, 98, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("menu.disconnect"),
                button -> minecraft.disconnect(new JoinMultiplayerScreen(new TitleScreen()))).bounds(left, height / 4 + 80, 204, 20).build());
    }
}
