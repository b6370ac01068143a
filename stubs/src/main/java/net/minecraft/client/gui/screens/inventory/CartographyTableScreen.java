// Stand-in for Minecraft's CartographyTableScreen: the cartography table's screen.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.CartographyTableMenu;

/**
 * The title is fixed; Minecraft passes it in.
 */
public class CartographyTableScreen extends AbstractContainerScreen<CartographyTableMenu> {
    public CartographyTableScreen(CartographyTableMenu menu) {
        super(menu, Component.translatable("container.cartography_table"));
    }
}
