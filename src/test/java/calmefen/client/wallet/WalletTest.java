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
import net.minecraft.client.gui.components.AbstractWidget;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class WalletTest {
    static final String ME = "636da1d3-5e80-3b00-aae0-fcd8333f9234";

    static void view(UUID token, boolean open, String fields) {
        Game.receive("calmefen_spawn:wallet", "{\"token\": \"" + token + "\", \"open\": " + open + ", \"data\": {\"Me\": \"" + ME
                + "\", \"Active\": true, \"CloseAfter\": 6000, " + fields + "}}");
    }

    static AbstractWidget widget(String label) {
        return mc().screen.renderables.stream().filter(r -> r instanceof AbstractWidget w
                && w.getMessage().getString().equals(label)).map(AbstractWidget.class::cast).findFirst().orElseThrow();
    }

    @BeforeEach
    void inTheWorld() {
        Game.join();
    }

    @Test
    void eachGroupOpensItsOwnCounterAndAPageOfAnotherGroupIsRefused() {
        view(UUID.randomUUID(), true, "\"Group\": \"wallet\", \"Page\": \"bank\"");
        assertEquals(BankScreen.class, mc().screen.getClass());
        Game.join();
        view(UUID.randomUUID(), true, "\"Group\": \"village\", \"Page\": \"jobs\"");
        assertEquals(VillageScreen.class, mc().screen.getClass());
        Game.join();
        view(UUID.randomUUID(), true, "\"Group\": \"graves\", \"Page\": \"graves\"");
        assertEquals(GraveScreen.class, mc().screen.getClass());
        Game.join();
        view(UUID.randomUUID(), true, "\"Group\": \"village\", \"Page\": \"bank\"");
        assertNull(mc().screen);
    }

    @Test
    void aSavedAmountMustBeDigitsFromOneToTheCash() {
        UUID token = UUID.randomUUID();
        view(token, true, "\"Group\": \"wallet\", \"Page\": \"bank\", \"Cash\": 50, \"AmountLimit\": 1000");
        Game.click("存款");
        assertFalse(widget("下一页").active, "an empty amount is refused");
        Game.click("输入金额");
        Game.type("6x0");
        assertFalse(widget("下一页").active, "60 is more than the cash");
        mc().screen.keyPressed(259, 0, 0);
        assertTrue(widget("下一页").active);
        Game.click("下一页");
        TradePackets.Action save = Game.sent(TradePackets.Action.class);
        assertEquals(TradeOp.SAVE, save.op());
        assertEquals(6, save.price());
        assertEquals(token, save.token());
    }
}
