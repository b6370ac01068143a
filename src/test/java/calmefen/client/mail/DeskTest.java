/*
 * Walks the mail desk flow. The clerk's dialogue offers a desk shortcut, and choosing it sends the
 * dialogue Select. A desk payload whose ReplyTo names the dialogue token then opens the desk over
 * it. Later desk payloads reply to the desk's own token. The tests cover the empty inbox, a letter
 * cut to BodyLimit, and reading a letter and taking its parcel.
 */
package calmefen.client.mail;

import static calmefen.client.Game.mc;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import calmefen.client.Game;
import calmefen.client.dialogue.DialogueScreen;
import calmefen.client.ui.Paper;
import calmefen.protocol.DeskAction;
import calmefen.protocol.DeskOp;
import calmefen.protocol.DialoguePackets;
import java.util.UUID;
import net.minecraft.world.entity.Entity;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DeskTest {
    static final String ME = "636da1d3-5e80-3b00-aae0-fcd8333f9234";
    Entity clerk;
    UUID talk = UUID.randomUUID();
    UUID token = UUID.randomUUID();

    /**
     * An opening payload answers the dialogue through ReplyTo, while a later one answers the desk
     * token itself. FIELDS is spliced in raw, so it must be valid JSON members with no trailing
     * comma.
     */
    void desk(boolean open, String fields) {
        Game.receive("calmefen_spawn:desk", "{\"token\": \"" + token + "\", \"entityId\": " + clerk.getId() + ", \"fox\": \"mira\","
                + " \"data\": {\"Me\": \"" + ME + "\", \"Open\": " + open + ", \"ReplyTo\": \"" + (open ? talk : token) + "\","
                + " \"CloseAfter\": 6000, \"ReachSquared\": 16, \"BodyLimit\": 20, " + fields + "}}");
    }

    /** The clerk's dialogue offers the desk past its two replies; choosing it opens the desk on the inbox. */
    @BeforeEach
    void atTheMailDesk() {
        Game.join();
        clerk = mc().level.addEntity(new Entity(mc().level, UUID.randomUUID()));
        clerk.x = 2;
    }

    void openDesk(String fields) {
        Game.receive("calmefen_spawn:dialogue", "{\"token\": \"" + talk + "\", \"open\": true, \"entityId\": " + clerk.getId()
                + ", \"profile\": {\"id\": \"mira\", \"name\": \"米拉\", \"role\": \"邮差\"}, \"title\": \"\", \"text\": \"寄信吗？\","
                + " \"face\": \"LISTEN\", \"hearts\": 1, \"maxHearts\": 5, \"closeAfter\": 600, \"reachSquared\": 16,"
                + " \"labels\": [\"不了\", \"聊聊\"], \"shortcuts\": [{\"option\": 4, \"label\": \"邮局\", \"compact\": \"邮\"}]}");
        // The shortcut's option 4 goes back as the Select, and the dialogue screen stays open
        // while it waits for the desk.
        Game.click("邮局");
        assertEquals(new DialoguePackets.Select(talk, 4), Game.sent(DialoguePackets.Select.class));
        assertTrue(mc().screen instanceof DialogueScreen);
        desk(true, fields);
    }

    @Test
    void theDeskOpensOverTheDialogueThatAwaitsIt() {
        openDesk("\"Tab\": \"in\"");
        assertTrue(mc().screen instanceof DeskScreen);
        assertTrue(Game.texts().contains("收件箱是空的"), Game.texts().toString());
    }

    @Test
    void aLetterIsWrittenWithinTheBodyLimitAndSent() {
        openDesk("\"Tab\": \"in\"");
        Game.click("写信");
        mc().tick();
        // Five copies of a five-character phrase make 25 characters against BodyLimit 20: the
        // counter stops at 20/20, and the preview holds exactly four copies.
        Game.type("见字如面，".repeat(5));
        assertTrue(Game.texts().contains("20/20"), Game.texts().toString());
        Game.click("预览");
        DeskAction preview = Game.sent(DeskAction.class);
        assertEquals(DeskOp.PREVIEW, preview.op());
        assertEquals("见字如面，".repeat(4), preview.text());
    }

    @Test
    void aLetterIsReadAndItsParcelTaken() {
        UUID letter = UUID.randomUUID();
        String inbox = "\"In\": [{\"Id\": \"" + letter + "\", \"From\": \"阿黑\", \"Body\": \"明天见\", \"Count\": 2,"
                + " \"Slots\": 1, \"Items\": [{\"Name\": \"苹果\", \"Count\": 2}]}]";
        openDesk("\"Tab\": \"in\", " + inbox);
        // The inbox row is a Paper.Row with no label to look it up by, so the first one is clicked
        // as a widget.
        Game.click(mc().screen.renderables.stream().filter(Paper.Row.class::isInstance).map(Paper.Row.class::cast).findFirst().orElseThrow());
        assertEquals(new DeskAction(token, DeskOp.OPEN, letter, "", java.util.List.of(), false), Game.sent(DeskAction.class));
        // The server's answer reuses the inbox but marks the letter Read and switches to the
        // letter tab.
        desk(false, "\"Tab\": \"letter\", " + inbox.replace("\"Count\": 2,", "\"Count\": 2, \"Read\": true,"));
        assertTrue(Game.texts().containsAll(java.util.List.of("寄件人：阿黑", "明天见")), Game.texts().toString());
        Game.click("领取");
        assertEquals(new DeskAction(token, DeskOp.TAKE, letter, "", java.util.List.of(), false), Game.sent(DeskAction.class));
    }
}
