package calmefen.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import calmefen.client.title.FoxTitle;
import calmefen.client.phone.PhoneScreen;
import calmefen.protocol.YaliPhone;
import java.nio.file.Path;
import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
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
        assertTrue(texts.contains("开始游戏"), texts.toString());
        assertTrue(texts.contains("退出"), texts.toString());
    }

    @Test
    @Order(2)
    void aPhoneViewFromTheServerOpensThePhone() {
        host.join();
        // The player that the host joins is "Player"; the view goes through the registered codec to FoxClient.phone.
        host.receive(YaliPhone.View.TYPE.id(), """
                {"token": "6f0c1a52-0000-4000-8000-000000000001", "open": true,
                 "data": {"Me": "636da1d3-5e80-3b00-aae0-fcd8333f9234", "WorldDay": 12, "Year": 1}}""");
        Minecraft mc = Minecraft.getInstance();
        assertEquals(PhoneScreen.class, mc.screen.getClass());
        assertTrue(mc.render(0, 0, 0).texts().contains("06:00"));
    }
}
