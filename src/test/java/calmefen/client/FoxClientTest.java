/*
 * Runs the client end to end. A disconnect with no reason must land on the fox title with its
 * menu. A phone view from the server must open the phone, and closing it must report the close
 * back to the server.
 */
package calmefen.client;

import static calmefen.client.Game.mc;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import calmefen.client.phone.PhoneScreen;
import calmefen.client.title.FoxTitle;
import calmefen.protocol.PhoneOp;
import calmefen.protocol.YaliPhone;
import org.junit.jupiter.api.Test;

class FoxClientTest {
    @Test
    void loadedByTheHostItOpensTheFoxTitleWithItsMenu() {
        // Disconnecting with a null reason returns the client to its title; the check compares the
        // exact class, so a subclass of FoxTitle would fail it.
        mc().disconnect(null);
        assertEquals(FoxTitle.class, mc().screen.getClass());
        var texts = Game.texts();
        assertTrue(texts.contains("开始游戏"), texts.toString());
        assertTrue(texts.contains("退出"), texts.toString());
    }

    @Test
    void aPhoneViewFromTheServerOpensThePhoneAndClosingItAnswers() {
        Game.join();
        // The player that the host joins is "Player"; the view goes through the registered codec to FoxClient.phone.
        Game.receive("calmefen_spawn:phone_view", """
                {"token": "6f0c1a52-0000-4000-8000-000000000001", "open": true,
                 "data": {"Me": "636da1d3-5e80-3b00-aae0-fcd8333f9234", "WorldDay": 12, "Year": 1}}""");
        assertEquals(PhoneScreen.class, mc().screen.getClass());
        // 06:00 appears on a desktop whose data carries only Me, WorldDay and Year, with no time
        // field.
        assertTrue(Game.texts().contains("06:00"));
        mc().screen.onClose();
        // Closing through onClose must send a CLOSE action; Game.sent returns the newest one.
        assertEquals(PhoneOp.CLOSE, Game.sent(YaliPhone.Action.class).op());
    }
}
