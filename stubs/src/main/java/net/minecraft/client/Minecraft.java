// Stand-in for Minecraft's Minecraft: the client that holds the window size, the open screen and its layers.
package net.minecraft.client;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.ConcurrentLinkedQueue;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.sounds.SoundManager;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public final Font font = new Font();
    public final Options options = new Options();
    public Screen screen;
    public LocalPlayer player;
    private final Deque<Screen> layers = new ArrayDeque<>();
    private final SoundManager soundManager = new SoundManager();
    private final ConcurrentLinkedQueue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    public int guiWidth = 427;
    public int guiHeight = 240;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    /** Closes the open screen and its layers, then opens the new one at the window's size. */
    public void setScreen(Screen next) {
        if (screen != null) {
            screen.removed();
        }
        layers.clear();
        screen = next;
        if (next != null) {
            next.added();
            next.init(this, guiWidth, guiHeight);
        }
    }

    public void pushGuiLayer(Screen next) {
        if (screen != null) {
            layers.push(screen);
        }
        screen = next;
        next.added();
        next.init(this, guiWidth, guiHeight);
    }

    public void popGuiLayer() {
        if (layers.isEmpty()) {
            setScreen(null);
            return;
        }
        if (screen != null) {
            screen.removed();
        }
        screen = layers.pop();
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Runs the tasks handed to the client thread. */
    public void runTasks() {
        for (Runnable task; (task = tasks.poll()) != null; ) {
            task.run();
        }
    }
}
