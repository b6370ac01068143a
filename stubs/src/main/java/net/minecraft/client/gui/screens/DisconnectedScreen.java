// Stand-in for Minecraft's DisconnectedScreen: the reason a connection ended, with a button back.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.layouts.LinearLayout;
import net.minecraft.network.chat.Component;

public class DisconnectedScreen extends Screen {
    private final Screen parent;
    private final Component reason;
    private final LinearLayout layout = LinearLayout.vertical();

    public DisconnectedScreen(Screen parent, Component title, Component reason) {
        super(title);
        this.parent = parent;
        this.reason = reason;
    }

    @Override
    protected void init() {
        layout.clear();
        // Only the button is placed, at 0,0; Minecraft also shows the title and reason, centred.
        layout.addChild(Button.builder(Component.translatable("gui.toMenu"), button -> minecraft.setScreen(parent)).build());
        layout.arrangeElements();
        layout.visitWidgets(this::addRenderableWidget);
    }

    public Component reason() {
        return reason;
    }
}
