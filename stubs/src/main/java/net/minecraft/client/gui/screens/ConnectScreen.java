// Stand-in for Minecraft's ConnectScreen: the screen shown while joining a server; no connection is made here.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.TransferState;
import net.minecraft.client.multiplayer.resolver.ServerAddress;
import net.minecraft.network.chat.Component;

public class ConnectScreen extends Screen {
    final Screen parent;

    private ConnectScreen(Screen parent) {
        super(Component.translatable("connect.connecting"));
        this.parent = parent;
    }

    /**
     * The quickPlay and transferState arguments are ignored, and connect only prints the address
     * and server name.
     */
    public static void startConnecting(Screen parent, Minecraft minecraft, ServerAddress address, ServerData data,
                                       boolean quickPlay, TransferState transferState) {
        ConnectScreen screen = new ConnectScreen(parent);
        minecraft.setScreen(screen);
        screen.connect(minecraft, address, data, transferState);
    }

    private void connect(Minecraft minecraft, ServerAddress address, ServerData data, TransferState transferState) {
        System.out.println("[connect] " + address + " (" + data.name + ")");
    }
}
