// Stand-in for Minecraft's MouseHandler: the cursor in window pixels; presses, drags and releases go to the open screen.
package net.minecraft.client;

import net.minecraft.client.gui.screens.Screen;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

public class MouseHandler {
    private final Minecraft minecraft;
    private double xpos;
    private double ypos;
    private int held = -1;

    public MouseHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public double xpos() {
        return xpos;
    }

    public double ypos() {
        return ypos;
    }

    /**
     * True only while the last button pressed is the left one, so a right press during a left hold
     * makes it false, whereas Minecraft tracks the left button on its own.
     */
    public boolean isLeftPressed() {
        return held == 0;
    }

    private double guiX() {
        return xpos * minecraft.getWindow().getGuiScaledWidth() / minecraft.getWindow().getScreenWidth();
    }

    private double guiY() {
        return ypos * minecraft.getWindow().getGuiScaledHeight() / minecraft.getWindow().getScreenHeight();
    }

    /** Moves the cursor; with a button held over a screen, that is a drag. */
    public void onMove(double x, double y) {
        double oldX = guiX();
        double oldY = guiY();
        xpos = x;
        ypos = y;
        Screen screen = minecraft.screen;
        if (screen != null && held >= 0
                && !NeoForge.EVENT_BUS.post(new ScreenEvent.MouseDragged.Pre(screen, guiX(), guiY(), held)).isCanceled()) {
            screen.mouseDragged(guiX(), guiY(), held, guiX() - oldX, guiY() - oldY);
        }
    }

    public void onPress(int button, boolean pressed) {
        Screen screen = minecraft.screen;
        if (pressed) {
            held = button;
            if (screen != null
                    && !NeoForge.EVENT_BUS.post(new ScreenEvent.MouseButtonPressed.Pre(screen, guiX(), guiY(), button)).isCanceled()) {
                screen.mouseClicked(guiX(), guiY(), button);
            }
        } else {
            held = -1;
            if (screen != null
                    && !NeoForge.EVENT_BUS.post(new ScreenEvent.MouseButtonReleased.Pre(screen, guiX(), guiY(), button)).isCanceled()) {
                screen.mouseReleased(guiX(), guiY(), button);
            }
        }
    }
}
