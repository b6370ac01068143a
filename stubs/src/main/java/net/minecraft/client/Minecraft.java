// Stand-in for Minecraft's Minecraft: the client that holds the window, the open screen and its layers, the world and
// the connection; the host drives it through tick, render and the input handlers.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.gui.components.DebugScreenOverlay;
import net.minecraft.client.gui.components.toasts.ToastComponent;
import net.minecraft.client.gui.screens.Overlay;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.SkinManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft implements Executor {
    private static final Minecraft INSTANCE = new Minecraft();
    public final Font font = new Font();
    public final Options options = new Options();
    public final MouseHandler mouseHandler = new MouseHandler(this);
    public final KeyboardHandler keyboardHandler = new KeyboardHandler(this);
    public Screen screen;
    public LocalPlayer player;
    public Level level;
    public boolean demo;
    public boolean windowActive = true;
    public boolean multiplayerAllowed = true;
    public final List<LayeredDraw.Layer> layers = new ArrayList<>();
    private final Deque<Screen> screenLayers = new ArrayDeque<>();
    private final Window window = new Window(1708, 960, 4.0);
    private final SoundManager soundManager = new SoundManager();
    private final ToastComponent toasts = new ToastComponent();
    private final TextureManager textureManager = new TextureManager();
    private final SkinManager skinManager = new SkinManager();
    private final DebugScreenOverlay debugOverlay = new DebugScreenOverlay();
    private final ConcurrentLinkedQueue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final Thread gameThread = Thread.currentThread();
    private ClientPacketListener connection;
    private Overlay overlay;
    private volatile boolean running = true;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    /**
     * Closes the open screen and its layers, then opens the new one at the window's size; with no
     * world, no screen means the title screen. Listeners may replace or cancel the new screen.
     */
    public void setScreen(Screen next) {
        if (next == null && level == null) {
            next = new TitleScreen();
        }
        if (next != null) {
            ScreenEvent.Opening opening = NeoForge.EVENT_BUS.post(new ScreenEvent.Opening(screen, next));
            if (opening.isCanceled()) {
                return;
            }
            next = opening.getNewScreen();
        }
        if (screen != null) {
            screen.removed();
        }
        screenLayers.clear();
        screen = next;
        if (next != null) {
            open(next);
        }
    }

    private void open(Screen next) {
        next.added();
        next.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }

    public void pushGuiLayer(Screen next) {
        if (screen != null) {
            screenLayers.push(screen);
        }
        screen = next;
        open(next);
    }

    public void popGuiLayer() {
        if (screenLayers.isEmpty()) {
            setScreen(null);
            return;
        }
        if (screen != null) {
            screen.removed();
        }
        screen = screenLayers.pop();
    }

    public Window getWindow() {
        return window;
    }

    public Overlay getOverlay() {
        return overlay;
    }

    public void setOverlay(Overlay overlay) {
        this.overlay = overlay;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    /** Joins a server: the world, this player and the connection arrive together. */
    public void join(Level level, LocalPlayer player, ClientPacketListener connection) {
        this.level = level;
        this.player = player;
        this.connection = connection;
        setScreen(null);
    }

    /** Leaves the server and returns to the given screen. */
    public void disconnect(Screen next) {
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        level = null;
        player = null;
        connection = null;
        setScreen(next);
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public ToastComponent getToasts() {
        return toasts;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    public SkinManager getSkinManager() {
        return skinManager;
    }

    public DebugScreenOverlay getDebugOverlay() {
        return debugOverlay;
    }

    public boolean isDemo() {
        return demo;
    }

    public boolean isPaused() {
        return screen != null && screen.isPauseScreen() && connection == null;
    }

    public boolean isWindowActive() {
        return windowActive;
    }

    public boolean allowsMultiplayer() {
        return multiplayerAllowed;
    }

    /** Closes the game: the host's loop ends when running turns false. */
    public void stop() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isSameThread() {
        return Thread.currentThread() == gameThread;
    }

    @Override
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Runs the tasks handed to the client thread. */
    public void runTasks() {
        for (Runnable task; (task = tasks.poll()) != null; ) {
            task.run();
        }
    }

    /** One client tick: queued tasks, the open screen, then the tick event. */
    public void tick() {
        runTasks();
        if (screen != null) {
            screen.tick();
        }
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** One frame: the HUD layers in the world, then the open screen with its render events, then the overlay. */
    public GuiGraphics render(int mouseX, int mouseY, float partialTick) {
        GuiGraphics graphics = new GuiGraphics(window.getGuiScaledWidth(), window.getGuiScaledHeight());
        if (level != null && !options.hideGui) {
            for (LayeredDraw.Layer layer : layers) {
                layer.render(graphics, partialTick);
            }
        }
        if (screen != null && !NeoForge.EVENT_BUS.post(new ScreenEvent.Render.Pre(screen, graphics, mouseX, mouseY)).isCanceled()) {
            screen.renderWithTooltip(graphics, mouseX, mouseY, partialTick);
            NeoForge.EVENT_BUS.post(new ScreenEvent.Render.Post(screen, graphics, mouseX, mouseY));
        }
        if (overlay != null) {
            overlay.render(graphics, mouseX, mouseY, partialTick);
        }
        return graphics;
    }
}
