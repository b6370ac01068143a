/*
 * Carries the address and server data of a connection so a screen can offer to reconnect to it.
 * actions puts the given back element and a 72-wide reconnect button side by side in a horizontal
 * row, and the button starts a new connection with the passed screen as parent.
 */
package calmefen.client.title;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.layouts.LayoutElement;
import net.minecraft.client.gui.layouts.LinearLayout;
import net.minecraft.client.gui.screens.ConnectScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.resolver.ServerAddress;
import net.minecraft.network.chat.Component;

/**
 * 重连信息：上次连接的地址与服务器数据。
 */
public record Reconnect(ServerAddress address, ServerData server) {
    static final String KEY = "calmefen.reconnect";

    /**
     * 可存取重连信息的对象。
     */
    public interface Origin {
        void calmefen$setReconnect(Reconnect ticket);

        Reconnect calmefen$takeReconnect();
    }

    /**
     * 在原有按键旁加一个重连键；不允许多人游戏时原样返回。
     */
    public LayoutElement actions(Screen carousel, LayoutElement back) {
        Minecraft mc = Minecraft.getInstance();
        // Returns the back element itself, so callers get a usable element either way.
        if (!mc.allowsMultiplayer()) return back;
        var row = LinearLayout.horizontal().spacing(8);
        row.addChild(back);
        row.addChild(Button.builder(
                Component.translatableWithFallback("calmefen.reconnect",
                        TitleText.COPY.get("reconnect")),
                button -> {
                    // Checked again on click, not only when the row is built.
                    if (mc.allowsMultiplayer()) {
                        ConnectScreen.startConnecting(carousel, mc, address, server, false, null);
                    }
                }).width(72).build());
        return row;
    }
}
