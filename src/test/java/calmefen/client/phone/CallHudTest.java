/*
 * Feeds call_state payloads to the HUD call banner and presses keys through the keyboard handler.
 * A ringing voice call shows the caller, F9 to answer and F10 to refuse. A visit request shows
 * only the refuse key. An inactive ended state shows its note and drops the keys.
 */
package calmefen.client.phone;

import static calmefen.client.Game.mc;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import calmefen.client.Game;
import calmefen.protocol.CallBanner;
import java.util.List;
import java.util.UUID;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class CallHudTest {
    /**
     * seconds is sent as half of TOTAL by integer division, so 30 gives 15 and 0 gives 0.
     */
    static void call(UUID id, String kind, String phase, boolean active, int total) {
        Game.receive("calmefen_spawn:call_state", "{\"active\": " + active + ", \"callId\": \"" + id + "\", \"peerId\": \""
                + UUID.randomUUID() + "\", \"peerName\": \"米拉\", \"kind\": \"" + kind + "\", \"phase\": \"" + phase
                + "\", \"moving\": false, \"seconds\": " + total / 2 + ", \"totalSeconds\": " + total + ", \"latencyMs\": 0, \"note\": \"通话结束了\"}");
    }

    /** The banner slides in over 180 ms before it takes clicks and keys. */
    static List<String> shown() throws InterruptedException {
        // Waiting 200 ms outlasts the 180 ms slide, so the banner is fully drawn and accepts keys.
        Thread.sleep(200);
        return Game.texts();
    }

    static void press(int key) {
        // Sends a press and then a release, then ticks the game so the key is acted on.
        mc().keyboardHandler.keyPress(0L, key, 0, GLFW.GLFW_PRESS, 0);
        mc().keyboardHandler.keyPress(0L, key, 0, GLFW.GLFW_RELEASE, 0);
        mc().tick();
    }

    @Test
    void aRingingCallShowsTheCallerAndItsKeysAnswerOrRefuse() throws InterruptedException {
        Game.join();
        UUID id = UUID.randomUUID();
        call(id, "voice", "ring", true, 30);
        var texts = shown();
        assertTrue(texts.containsAll(List.of("语音来电", "米拉", "想和你语音通话", "接听 F9", "拒接 F10")), texts.toString());
        press(GLFW.GLFW_KEY_F9);
        assertEquals(new CallBanner.Command(id, CallBanner.Action.ANSWER), Game.sent(CallBanner.Command.class));
        UUID visit = UUID.randomUUID();
        call(visit, "visit", "ring", true, 30);
        assertTrue(shown().containsAll(List.of("拜访请求", "拒绝 F10")), Game.texts().toString());
        press(GLFW.GLFW_KEY_F10);
        // Refusing a visit is sent as the HANG action for that call's id.
        assertEquals(new CallBanner.Command(visit, CallBanner.Action.HANG), Game.sent(CallBanner.Command.class));
        call(visit, "visit", "ended", false, 0);
        assertTrue(shown().contains("通话结束了"), Game.texts().toString());
        assertFalse(Game.texts().contains("拒绝 F10"));
    }
}
