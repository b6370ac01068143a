/*
 * Opens a dialogue from a server payload about an entity placed at x 2, then checks what the
 * screen shows and sends back. Option labels are chosen by digit key and shortcuts by click. The
 * talk ends once the speaker moves out of reach.
 */
package calmefen.client.dialogue;

import static calmefen.client.Game.mc;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import calmefen.client.Game;
import calmefen.protocol.DialoguePackets;
import java.util.List;
import java.util.UUID;
import net.minecraft.world.entity.Entity;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class DialogueTest {
    Entity speaker;
    UUID token = UUID.randomUUID();

    @BeforeEach
    void beforeTheInnkeeper() {
        Game.join();
        speaker = mc().level.addEntity(new Entity(mc().level, UUID.randomUUID()));
        // With reachSquared 16, the speaker at x 2 keeps the talk open, while moving it to x 5
        // later ends the talk on the next tick.
        speaker.x = 2;
        Game.receive("calmefen_spawn:dialogue", "{\"token\": \"" + token + "\", \"open\": true, \"entityId\": " + speaker.getId()
                + ", \"profile\": {\"id\": \"mira\", \"name\": \"米拉\", \"role\": \"客栈老板\"}, \"title\": \"欢迎\","
                + " \"text\": \"按 [key:map] 打开地图，[key:mystery] 照旧\", \"face\": \"WINK\", \"hearts\": 3, \"maxHearts\": 5,"
                + " \"closeAfter\": 600, \"reachSquared\": 16, \"labels\": [\"住店\", \"聊聊\"],"
                + " \"shortcuts\": [{\"option\": -1, \"label\": \"告辞\", \"compact\": \"走\"}]}");
    }

    @Test
    void theLineShowsItsSpeakerAndRepliesGoBackByDigit() {
        assertTrue(mc().screen instanceof DialogueScreen);
        var texts = Game.texts();
        // The [key:map] placeholder is drawn as 未绑定, while the unknown [key:mystery] is left
        // exactly as written.
        assertTrue(texts.containsAll(List.of("米拉", "住店", "聊聊", "按 未绑定 打开地图，[key:mystery] 照旧")), texts.toString());
        // Key 2 picks the second label, so the Select carries the zero-based option 1.
        mc().screen.keyPressed(GLFW.GLFW_KEY_2, 0, 0);
        assertEquals(new DialoguePackets.Select(token, 1), Game.sent(DialoguePackets.Select.class));
    }

    @Test
    void theLeaveShortcutAndTheSpeakerWalkingAwayEndTheTalk() {
        Game.click("告辞");
        assertNull(mc().screen);
        assertEquals(new DialoguePackets.Select(token, -1), Game.sent(DialoguePackets.Select.class));
        beforeTheInnkeeper();
        speaker.x = 5;
        mc().tick();
        assertNull(mc().screen);
    }
}
