// Stand-in for Minecraft's ConfirmLinkScreen: asks before a link is opened in the browser.
package net.minecraft.client.gui.screens;

import java.net.URI;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public class ConfirmLinkScreen extends ConfirmScreen {
    private final URI uri;

    public ConfirmLinkScreen(URI uri) {
        super(Component.translatable("chat.link.confirmTrusted"), Component.literal(uri.toString()));
        this.uri = uri;
    }

    public URI uri() {
        return uri;
    }

    public static void confirmLinkNow(Screen lastScreen, URI uri) {
        Minecraft.getInstance().setScreen(new ConfirmLinkScreen(uri));
    }
}
