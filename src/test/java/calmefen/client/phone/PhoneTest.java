/*
 * Drives the phone screen from phone_view payloads sent to the joined player, whose id is ME. It
 * covers which views open and app launches sent as YaliPhone actions. It also covers saving a
 * rearranged desktop, every page that opens without extra data and handing over to the wallet
 * counter and back. Finally it covers the motto length limit and closing when the phone leaves the
 * hand.
 */
package calmefen.client.phone;

import static calmefen.client.Game.mc;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import calmefen.client.Game;
import calmefen.client.wallet.CounterScreen;
import calmefen.protocol.PhoneOp;
import calmefen.protocol.YaliPhone;
import java.util.List;
import net.minecraft.world.item.ItemStack;
import java.util.UUID;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PhoneTest {
    static final String ME = "636da1d3-5e80-3b00-aae0-fcd8333f9234";
    /**
     * APPS is a bare JSON member, not an object, so open can splice it into the data object.
     */
    static final String APPS = """
            "Apps": [{"Id": "JOURNAL", "Label": "手帐"}, {"Id": "RADIO", "Label": "电台"}, {"Id": "WALLET", "Label": "钱包"}]""";

    /** Opens a phone session with this token and these extra data fields. */
    static void open(UUID token, String fields) {
        // Every view carries ME, day 3 of year 1 and a CloseAfter of 6000; FIELDS is appended
        // after a comma only when it is not empty.
        Game.receive("calmefen_spawn:phone_view", "{\"token\": \"" + token + "\", \"open\": true, \"data\": {\"Me\": \"" + ME
                + "\", \"WorldDay\": 3, \"Year\": 1, \"CloseAfter\": 6000" + (fields.isEmpty() ? "" : ", " + fields) + "}}");
    }

    @BeforeEach
    void inTheWorld() {
        Game.join();
    }

    @Test
    void aViewForAnotherPlayerOrAClosedSessionDoesNotOpen() {
        // A view whose Me is another player's id opens nothing.
        Game.receive("calmefen_spawn:phone_view", "{\"token\": \"" + UUID.randomUUID()
                + "\", \"open\": true, \"data\": {\"Me\": \"" + UUID.randomUUID() + "\"}}");
        assertNull(mc().screen);
        UUID token = UUID.randomUUID();
        open(token, "");
        mc().screen.onClose();
        Game.SENT.clear();
        // A view reusing a token that was already closed opens nothing, and a CLOSE for that token
        // with ME is sent again after SENT was cleared.
        open(token, "");
        assertNull(mc().screen);
        assertEquals(new YaliPhone.Action(token, PhoneOp.CLOSE, UUID.fromString(ME), "", List.of()), Game.sent(YaliPhone.Action.class));
    }

    @Test
    void theDesktopShowsTheDayAndLaunchesAnAppThroughTheServer() {
        UUID token = UUID.randomUUID();
        open(token, APPS);
        var texts = Game.texts();
        // Day 3 is the third of the bundle's seven weekdays.
        assertTrue(texts.containsAll(List.of("06:00", "第 1 周 星期二", "手帐", "电台", "钱包")), texts.toString());
        Game.click("手帐");
        YaliPhone.Action request = Game.sent(YaliPhone.Action.class);
        assertEquals(PhoneOp.JOURNAL, request.op());
        assertEquals(token, request.token());
        // The answer names the request and the page to show.
        Game.receive("calmefen_spawn:phone_view", "{\"token\": \"" + token + "\", \"open\": false, \"data\": {\"Me\": \"" + ME
                + "\", \"ReplyTo\": \"" + token + "\", \"Tab\": \"journal\"}}");
        assertTrue(Game.texts().contains("还没有发现景点"), Game.texts().toString());
    }

    @Test
    void aTidiedDesktopIsSavedAndTheNextViewOpensInItsOrder() {
        open(UUID.randomUUID(), APPS);
        // 整理 starts rearranging, then 手帐 and 电台 are picked and 完成 saves; the next view draws 电台 to
        // the left of 手帐.
        Game.click("整理");
        Game.click("手帐");
        Game.click("电台");
        Game.click("完成");
        assertTrue(Game.texts().contains("已保存"), Game.texts().toString());
        open(UUID.randomUUID(), APPS);
        assertTrue(Game.widget("电台").getX() < Game.widget("手帐").getX(), Game.texts().toString());
    }

    @Test
    void everyPageThatNeedsNoPeerOrRouteOpens() {
        // Each tab opens with only the base fields, so it must draw some text without peer or
        // route data.
        for (String tab : List.of("home", "people", "in", "out", "recent", "contact", "write", "attach", "mailPreview",
                "friends", "inviteList", "friend", "alias", "team", "alerts", "aid", "alert", "removeFriend", "leaveTeam",
                "giveUp", "fox", "audio", "travelChoice", "voiceChoice", "radio", "journal", "settings", "motto", "title")) {
            open(UUID.randomUUID(), "\"Tab\": \"" + tab + "\"");
            assertTrue(mc().screen instanceof PhoneScreen, tab);
            assertFalse(Game.texts().isEmpty(), tab);
        }
    }

    @Test
    void aWalletOpenedFromThePhoneIsAcceptedOnlyWhileThePhoneAwaitsIt() {
        UUID token = UUID.randomUUID();
        open(token, APPS);
        String wallet = "{\"token\": \"" + UUID.randomUUID() + "\", \"open\": true, \"data\": {\"Me\": \"" + ME
                + "\", \"ReplyTo\": \"" + token + "\", \"Phone\": true, \"Group\": \"wallet\", \"Page\": \"bank\"}}";
        // This wallet view arrives before the phone has asked for the wallet, so it is ignored and
        // the phone stays open.
        Game.receive("calmefen_spawn:wallet", wallet);
        assertTrue(mc().screen instanceof PhoneScreen);
        Game.click("钱包");
        assertEquals(PhoneOp.WALLET, Game.sent(YaliPhone.Action.class).op());
        // The same payload, sent after the WALLET request, now opens the counter.
        Game.receive("calmefen_spawn:wallet", wallet);
        assertTrue(mc().screen instanceof CounterScreen, String.valueOf(mc().screen));
        // And back: the counter's home key asks for the phone, which opens only as the counter's answer.
        Game.click("首页");
        var home = Game.sent(calmefen.protocol.TradePackets.Action.class);
        assertEquals(calmefen.protocol.TradeOp.PHONE, home.op());
        UUID counter = home.token();
        // The phone view carries FromWallet and replies to the counter token taken from the
        // TradePackets action.
        open(UUID.randomUUID(), "\"FromWallet\": true, \"ReplyTo\": \"" + counter + "\"");
        assertTrue(mc().screen instanceof PhoneScreen, String.valueOf(mc().screen));
    }

    @Test
    void appPagesAskTheServerWithTheirOwnOpsAndAMottoKeepsItsLimit() {
        // Each row gives the tab, the button clicked on it and the PhoneOp it must send.
        for (String[] page : new String[][] {{"fox", "回家", "ROUTE"}, {"fox", "浆果", "ERRAND"}, {"friends", "刷新", "FRIENDS"}}) {
            open(UUID.randomUUID(), "\"Tab\": \"" + page[0] + "\"");
            Game.click(page[1]);
            assertEquals(PhoneOp.valueOf(page[2]), Game.sent(YaliPhone.Action.class).op(), page[1]);
        }
        // The phone stays open while it is held.
        mc().player.getInventory().items.set(mc().player.getInventory().selected, new ItemStack(YaliPhone.item()));
        open(UUID.randomUUID(), "\"Tab\": \"motto\", \"MottoLimit\": 8");
        mc().tick();
        // Nine characters are typed against MottoLimit 8, and the saved motto keeps only the first
        // eight.
        Game.type("今天也要好好吃饭呀");
        Game.click("保存签名");
        YaliPhone.Action motto = Game.sent(YaliPhone.Action.class);
        assertEquals(PhoneOp.MOTTO, motto.op());
        assertEquals("今天也要好好吃饭", motto.text());
    }

    @Test
    void thePhoneClosesWhenItIsPutAway() {
        mc().player.getInventory().items.set(mc().player.getInventory().selected, new ItemStack(YaliPhone.item()));
        UUID token = UUID.randomUUID();
        open(token, "");
        mc().tick();
        assertTrue(mc().screen instanceof PhoneScreen);
        // Emptying the selected slot and ticking closes the screen and sends CLOSE.
        mc().player.getInventory().items.set(mc().player.getInventory().selected, ItemStack.EMPTY);
        mc().tick();
        assertNull(mc().screen);
        assertEquals(PhoneOp.CLOSE, Game.sent(YaliPhone.Action.class).op());
    }
}
