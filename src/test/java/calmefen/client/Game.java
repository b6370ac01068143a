package calmefen.client;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.main.Main;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.PacketDistributor;

/** The stand-in host, started once for all tests as the game starts the mod, and what a player does in it. */
public final class Game {
    public static final Path DIR;
    public static final Main HOST;
    /** Every payload that the mod sent to the server, oldest first. */
    public static final List<CustomPacketPayload> SENT = new CopyOnWriteArrayList<>();

    static {
        try {
            DIR = Files.createTempDirectory("calmefen-game");
            HOST = Main.start(DIR);
        } catch (IOException failure) {
            throw new UncheckedIOException(failure);
        }
        PacketDistributor.TO_SERVER.add(SENT::add);
    }

    private Game() {
    }

    public static Minecraft mc() {
        return Minecraft.getInstance();
    }

    /** Joins the stand-in server with no screen open. */
    public static void join() {
        if (mc().level == null) {
            HOST.join();
        }
        mc().setScreen(null);
        SENT.clear();
    }

    /** Receives a payload from the server, written as its record's fields in JSON. */
    public static void receive(String id, String json) {
        HOST.receive(ResourceLocation.parse(id), json);
    }

    /** The text that the open screen and the HUD draw in one frame. */
    public static List<String> texts() {
        return mc().render(0, 0, 0).texts();
    }

    /** The visible widget with this label on the open screen. */
    public static AbstractWidget widget(String label) {
        return mc().screen.renderables.stream()
                .filter(r -> r instanceof AbstractWidget w && w.visible && w.getMessage().getString().equals(label))
                .map(AbstractWidget.class::cast).findFirst()
                .orElseThrow(() -> new AssertionError("No " + label + " in " + texts()));
    }

    /** Clicks the widget with this label on the open screen, through the mouse. */
    public static void click(String label) {
        click(widget(label));
    }

    /** Clicks the middle of this widget through the mouse. */
    public static void click(AbstractWidget widget) {
        HOST.point(widget.getX() + widget.getWidth() / 2, widget.getY() + widget.getHeight() / 2, true);
    }

    /** Types this text into the focused field of the open screen. */
    public static void type(String text) {
        text.chars().forEach(c -> mc().screen.charTyped((char) c, 0));
    }

    /** The last payload of this kind that the mod sent. */
    public static <T extends CustomPacketPayload> T sent(Class<T> type) {
        return SENT.reversed().stream().filter(type::isInstance).map(type::cast).findFirst()
                .orElseThrow(() -> new AssertionError("Nothing of " + type.getSimpleName() + " sent: " + SENT));
    }
}
