/*
 * Drives the wallet counter screens end to end. view() feeds a calmefen_spawn:wallet message to
 * Game.receive, the screen opens or changes, clicks and typing go through Game, and the Action
 * packets the client sends are read back with Game.sent. Each test starts in a fresh world with a
 * clerk entity two blocks away, and the clerk's id goes into every view so the counter can watch
 * the distance. The tests cover which group may open which page, amount entry, quote timing, the
 * market picker, closing by distance or time, resident chapters, and that every page shows text.
 */
package calmefen.client.wallet;

import static calmefen.client.Game.mc;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import calmefen.client.Game;
import calmefen.protocol.TradeOp;
import calmefen.protocol.TradePackets;
import java.util.UUID;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class WalletTest {
    static final String ME = "636da1d3-5e80-3b00-aae0-fcd8333f9234";

    /** The clerk behind the counter, two blocks from the player. */
    static net.minecraft.world.entity.Entity clerk;

    /**
     * open is true for the reply that opens a counter and false for later replies on the same
     * token. The fixed fields give a reach of 16 squared, so the clerk may be up to 4 blocks away.
     * The caller's fields come last, and a repeated key such as CloseAfter takes the later value,
     * as the closing test shows.
     */
    static void view(UUID token, boolean open, String fields) {
        Game.receive("calmefen_spawn:wallet", "{\"token\": \"" + token + "\", \"open\": " + open + ", \"data\": {\"Me\": \"" + ME
                + "\", \"Active\": true, \"CloseAfter\": 6000, \"Actor\": " + clerk.getId() + ", \"ReachSquared\": 16, " + fields + "}}");
    }

    @BeforeEach
    void inTheWorld() {
        Game.join();
        // The clerk stands at x 2, and 2 squared is 4, well inside the reach of 16.
        clerk = mc().level.addEntity(new net.minecraft.world.entity.Entity(mc().level, UUID.randomUUID()));
        clerk.x = 2;
    }

    @Test
    void eachGroupOpensItsOwnCounterAndAPageOfAnotherGroupIsRefused() {
        view(UUID.randomUUID(), true, "\"Group\": \"wallet\", \"Page\": \"bank\"");
        // Each group opens its own screen class for a page it owns.
        assertEquals(BankScreen.class, mc().screen.getClass());
        // Each case below starts from a fresh join.
        Game.join();
        view(UUID.randomUUID(), true, "\"Group\": \"village\", \"Page\": \"jobs\"");
        assertEquals(VillageScreen.class, mc().screen.getClass());
        Game.join();
        view(UUID.randomUUID(), true, "\"Group\": \"graves\", \"Page\": \"graves\"");
        assertEquals(GraveScreen.class, mc().screen.getClass());
        Game.join();
        view(UUID.randomUUID(), true, "\"Group\": \"village\", \"Page\": \"bank\"");
        // The village group cannot show the bank page, so no screen opens.
        assertNull(mc().screen);
    }

    @Test
    void aSavedAmountMustBeDigitsFromOneToTheCash() {
        UUID token = UUID.randomUUID();
        view(token, true, "\"Group\": \"wallet\", \"Page\": \"bank\", \"Cash\": 50, \"AmountLimit\": 1000");
        Game.click("存款");
        // With no amount typed, the next step stays disabled.
        assertFalse(Game.widget("下一页").active, "an empty amount is refused");
        Game.click("输入金额");
        // The letter is ignored, so the field holds 60, which is more than the 50 in cash.
        Game.type("6x0");
        assertFalse(Game.widget("下一页").active, "60 is more than the cash");
        // 259 is GLFW's backspace key, which trims 60 to 6, an amount within the cash.
        mc().screen.keyPressed(259, 0, 0);
        assertTrue(Game.widget("下一页").active);
        Game.click("下一页");
        TradePackets.Action save = Game.sent(TradePackets.Action.class);
        assertEquals(TradeOp.SAVE, save.op());
        // The amount travels in the price slot of the Action.
        assertEquals(6, save.price());
        // The Action carries the token of the counter that opened, so the server can match it.
        assertEquals(token, save.token());
    }

    /** Opens the bank with 50 in cash and asks to save 20, which the server answers with a quote. */
    static void saveTwenty(UUID token) {
        view(token, true, "\"Group\": \"wallet\", \"Page\": \"bank\", \"Cash\": 50, \"AmountLimit\": 1000");
        Game.click("存款");
        Game.click("输入金额");
        Game.type("20");
        Game.click("下一页");
    }

    @Test
    void aQuoteIsConfirmedOnlyAfterAPauseAndBeforeItExpires() throws InterruptedException {
        UUID token = UUID.randomUUID();
        saveTwenty(token);
        String quote = "\"ReplyTo\": \"" + token + "\", \"Group\": \"wallet\", \"Page\": \"save\", \"Cash\": 50, "
                + "\"Quote\": \"存入 20\", \"Seconds\": 30, \"After\": 30, \"RemainingMs\": 30000";
        // The quote comes as a reply with the same token, open false, and ReplyTo pointing at the
        // request.
        view(token, false, quote);
        var texts = Game.texts();
        assertTrue(texts.containsAll(java.util.List.of("确认交易Player", "存入 20", "余额 50 30")), texts.toString());
        Game.SENT.clear();
        Game.click("确认");
        // A confirm pressed right after the quote sends nothing.
        assertTrue(Game.SENT.isEmpty(), "too soon after the request");
        // The pause and a tick let the screen re-enable the confirm button before the second
        // click.
        Thread.sleep(300);
        mc().tick();
        Game.click("确认");
        assertEquals(TradeOp.CONFIRM, Game.sent(TradePackets.Action.class).op());
        // A quote that expired on the server cannot be confirmed.
        Game.join();
        UUID second = UUID.randomUUID();
        saveTwenty(second);
        view(second, false, quote.replace(token.toString(), second.toString()));
        // The quoteExpired page follows the quote, so after the same pause the confirm button
        // stays off.
        view(second, false, "\"Group\": \"wallet\", \"Page\": \"quoteExpired\"");
        Thread.sleep(300);
        mc().tick();
        assertFalse(Game.widget("确认").active);
        // A quote that comes with the opening reply runs from the opening.
        Game.join();
        // Cutting at Group drops ReplyTo, so the quote arrives with the opening reply and its wait
        // is counted from the opening.
        view(UUID.randomUUID(), true, quote.substring(quote.indexOf("\"Group\"")));
        Thread.sleep(300);
        mc().tick();
        assertTrue(Game.widget("确认").active, Game.texts().toString());
    }

    @Test
    void aMarketPickerShowsTheCountSubtotalAndBulkPrice() {
        view(UUID.randomUUID(), true, "\"Group\": \"wallet\", \"Page\": \"prices\", \"Prices\": [{\"Id\": \"apple\", "
                + "\"Label\": \"苹果\", \"Stack\": \"苹果\", \"Category\": \"水果\", \"Stock\": 10, \"StockCap\": 64, "
                + "\"Bag\": 5, \"SellMax\": 5, \"BuyMax\": 5, \"Sell\": \"卖\", \"Buy\": \"买\", \"Batch\": 2, \"Step\": 4, \"Spread\": 1}]");
        Game.click("卖出");
        Game.click("增加");
        // Two at 2 diamonds each; the bulk price sums the rising unit prices above the stock (BatchPrice.total).
        var texts = Game.texts();
        // The unit price is the Batch of 2, so two sold show an income of 4.
        assertTrue(texts.containsAll(java.util.List.of("出售 苹果（2 钻石）", "收入 ×2：4，批量 28", "最多 5", "确认卖出 2")), texts.toString());
    }

    @Test
    void theCounterClosesWhenTheClerkIsAwayOrTheTimeIsUp() {
        UUID token = UUID.randomUUID();
        view(token, true, "\"Group\": \"wallet\", \"Page\": \"bank\"");
        mc().tick();
        assertTrue(mc().screen instanceof BankScreen);
        // At x 5 the squared distance is 25, which is over the reach of 16, so the next tick
        // closes the counter.
        clerk.x = 5;
        mc().tick();
        assertNull(mc().screen);
        // The close is reported to the server with an empty key, zero amounts and
        // WalletLayout.NONE.
        assertEquals(new TradePackets.Action(token, TradeOp.CLOSE, "", 0, 0, WalletLayout.NONE), Game.sent(TradePackets.Action.class));
        clerk.x = 2;
        // With CloseAfter 3 the screen survives two ticks and closes on the third.
        view(UUID.randomUUID(), true, "\"Group\": \"wallet\", \"Page\": \"bank\", \"CloseAfter\": 3");
        mc().tick();
        mc().tick();
        assertTrue(mc().screen instanceof BankScreen);
        mc().tick();
        assertNull(mc().screen);
    }

    @Test
    void aResidentChosenByTheServerOpensAtTheFirstChapter() {
        UUID token = UUID.randomUUID();
        String residents = "\"Group\": \"village\", \"Page\": \"resident\", \"Residents\": ["
                + "{\"Id\": \"mira\", \"Label\": \"米拉\", \"Chapters\": [{\"Title\": \"初见\", \"Text\": \"米拉一\"},"
                + " {\"Title\": \"旧事\", \"Text\": \"米拉二\"}]},"
                + "{\"Id\": \"kuro\", \"Label\": \"阿黑\", \"Chapters\": [{\"Title\": \"初见\", \"Text\": \"阿黑一\"},"
                + " {\"Title\": \"旧事\", \"Text\": \"阿黑二\"}]}]";
        // Local 0 picks the first resident, mira.
        view(token, true, residents + ", \"Local\": 0");
        // A chapter button swaps the shown text to that chapter.
        Game.click("旧事");
        assertTrue(Game.texts().contains("米拉二"));
        Game.click("刷新");
        assertEquals(TradeOp.REFRESH, Game.sent(TradePackets.Action.class).op());
        // The server's reply picks kuro with Local 1, and the screen starts again at that
        // resident's first chapter, not at the chapter that was open.
        view(token, false, residents + ", \"Local\": 1, \"ReplyTo\": \"" + token + "\"");
        var texts = Game.texts();
        assertTrue(texts.contains("阿黑一"), texts.toString());
    }

    @Test
    void everyPageOfEachGroupOpensAndALockerParcelIsClaimedByItsId() {
        // A page whose data holds nothing but Group and Page must still open a CounterScreen that
        // shows some text.
        for (String page : java.util.List.of("wallet/bank", "wallet/guide", "wallet/prices", "wallet/shop", "wallet/market",
                "wallet/boxes", "wallet/map", "wallet/history", "wallet/detail", "wallet/friends", "wallet/pay", "wallet/draw",
                "wallet/save", "wallet/post", "wallet/insurance", "village/jobs", "village/job", "village/field",
                "village/resident", "graves/graves")) {
            Game.join();
            String[] parts = page.split("/");
            view(UUID.randomUUID(), true, "\"Group\": \"" + parts[0] + "\", \"Page\": \"" + parts[1] + "\"");
            assertTrue(mc().screen instanceof CounterScreen, page);
            assertFalse(Game.texts().isEmpty(), page);
        }
        Game.join();
        UUID parcel = UUID.randomUUID();
        view(UUID.randomUUID(), true, "\"Group\": \"wallet\", \"Page\": \"boxes\", \"Boxes\": [{\"Id\": \"" + parcel
                + "\", \"Name\": \"苹果\", \"Enabled\": true}]");
        // Claiming sends TAKE with the parcel's Id as the target.
        Game.click("领取");
        TradePackets.Action take = Game.sent(TradePackets.Action.class);
        assertEquals(TradeOp.TAKE, take.op());
        assertEquals(parcel, take.target());
    }
}
