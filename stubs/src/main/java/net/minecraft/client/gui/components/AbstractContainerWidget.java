// Stand-in for Minecraft's AbstractContainerWidget: a widget that holds other widgets.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public abstract class AbstractContainerWidget extends AbstractWidget {
    public AbstractContainerWidget(int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }
}
