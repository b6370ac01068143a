// Stand-in for Minecraft's LocalPlayer: this client's player; messages it is shown are printed.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class LocalPlayer extends Player {
    public LocalPlayer(Level level, GameProfile profile) {
        super(level, profile);
    }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        System.out.println((actionBar ? "[action bar] " : "[chat] ") + message.getString());
    }

    @Override
    public void closeContainer() {
        // Unlike Minecraft, no close packet goes to the server first.
        containerMenu = inventoryMenu;
        net.minecraft.client.Minecraft.getInstance().setScreen(null);
    }
}
