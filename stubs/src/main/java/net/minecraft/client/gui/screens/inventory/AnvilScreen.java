// Stand-in for Minecraft's AnvilScreen: the anvil's screen.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.AbstractContainerMenu;

/**
 * No name field, unlike Minecraft's anvil.
 */
public class AnvilScreen extends AbstractContainerScreen<AbstractContainerMenu> {
    public AnvilScreen(AbstractContainerMenu menu) {
        super(menu, Component.translatable("container.repair"));
    }
}
