// Stand-in for Minecraft's KeyboardHandler: hands a key event to the open screen, or in the game counts it on the key mappings.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.lwjgl.glfw.GLFW;

public class KeyboardHandler {
    private final Minecraft minecraft;

    public KeyboardHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void keyPress(long window, int key, int scanCode, int action, int modifiers) {
        if (action == GLFW.GLFW_RELEASE) {
            return;
        }
        Screen screen = minecraft.screen;
        if (screen != null) {
            if (NeoForge.EVENT_BUS.post(new ScreenEvent.KeyPressed.Pre(screen, key, scanCode)).isCanceled()
                    || screen.keyPressed(key, scanCode, modifiers)) {
                return;
            }
            NeoForge.EVENT_BUS.post(new ScreenEvent.KeyPressed.Post(screen, key, scanCode));
        } else if (action == GLFW.GLFW_PRESS) {
            KeyMapping.click(InputConstants.getKey(key, scanCode));
        }
    }
}
