// Stand-in for Minecraft's PlayerEntry: a row of the social interactions screen with its buttons.
package net.minecraft.client.gui.screens.social;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class PlayerEntry {
    private final List<AbstractWidget> children = new ArrayList<>();
    private Button reportButton;

    public PlayerEntry() {
        reportButton = Button.builder(Component.translatable("gui.socialInteractions.report"), button -> { }).build();
        children.add(reportButton);
    }

    public List<AbstractWidget> children() {
        return children;
    }

    /**
     * Empty here; Minecraft swaps its visible hide and show buttons.
     */
    void updateHideAndShowButton(boolean sectionSafe) {
    }
}
