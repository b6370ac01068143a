package calmefen.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import calmefen.client.title.FoxTitle;
import calmefen.protocol.CallBanner;
import io.netty.buffer.Unpooled;
import java.nio.file.Path;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.network.FriendlyByteBuf;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

// The title comes first: joining the server afterwards closes it.
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class FoxClientTest {
    @TempDir
    static Path game;
    static Main host;

    @BeforeAll
    static void start() throws Exception {
        host = Main.start(game);
    }

    @Test
    @Order(1)
    void loadedByTheHostItOpensTheFoxTitleWithItsMenu() {
        Minecraft mc = Minecraft.getInstance();
        assertEquals(FoxTitle.class, mc.screen.getClass());
        var texts = mc.render(0, 0, 0).texts();
        assertTrue(texts.contains("Play"), texts.toString());
        assertTrue(texts.contains("Quit"), texts.toString());
    }

    @Test
    @Order(2)
    void aCallStateFromTheServerReachesTheCallHud() {
        host.join();
        var raw = Unpooled.buffer();
        var sent = new CallBanner.State(true, UUID.randomUUID(), UUID.randomUUID(),
                "Mira", "voice", "ring", false, 0, 30, 0, "");
        CallBanner.State.CODEC.encode(new FriendlyByteBuf(raw), sent);
        byte[] bytes = new byte[raw.readableBytes()];
        raw.readBytes(bytes);
        // Decoded by the registered codec and handed to CallHud.update, which accepts it.
        assertEquals(sent, host.receive(CallBanner.State.TYPE.id(), bytes));
    }
}
