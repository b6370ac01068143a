/*
 * Draws a quantity stepper with a confirm and back pair for one trade operation on one key,
 * keeping the chosen count between redraws. The owner supplies the maximum, the subtotal text and
 * a completion callback, which the back button runs.
 */
package calmefen.client.wallet;

import calmefen.client.ui.Paper;
import calmefen.content.Content;
import calmefen.content.Messages;
import calmefen.protocol.TradeOp;

/**
 * Reusable quantity-entry and confirmation panel shared by batch conversion and market rows.
 */
final class QuantityPicker {
    /**
     * Text for bulk conversion and market quantity panels; shop operations use the market text for
     * their own labels.
     */
    static final Messages COPY = Content.CLIENT.text("wallet/bulk");

    final TradeOp op; final String key; private final WalletLayout ui; private int quantity = 1;
    QuantityPicker(WalletLayout ui, TradeOp op, String key) { this.ui = ui; this.op = op; this.key = key; }

    int count() { return quantity; }
    private void set(int value) { quantity = value; ui.redraw(); }

    void draw(int maximum, String subtotal, String action, Runnable completed) {
        // Mint and redeem are counted in diamonds and return to the bank; every other operation
        // returns to the list.
        boolean bank = op == TradeOp.MINT || op == TradeOp.REDEEM;
        Messages copy = op == TradeOp.SHOP ? MarketPages.COPY : COPY;
        String max = copy.format(bank ? "diamonds" : "maximum", maximum);
        ui.divider(96);
        // Three equal columns: less stops at 1, more stops at maximum, and the third jumps
        // straight to the maximum.
        ui.button(0, 103, Paper.colW(ui.wide, 3, 4, 0), copy.get("less"), -4_667,
                () -> set(quantity - 1)).active = quantity > 1;
        ui.button(Paper.colX(ui.wide, 3, 4, 1), 103, Paper.colW(ui.wide, 3, 4, 1),
                copy.get("more"), -4_667, () -> set(quantity + 1)).active = quantity < maximum;
        ui.button(Paper.colX(ui.wide, 3, 4, 2), 103, Paper.colW(ui.wide, 3, 4, 2),
                max, -15_254_724, () -> set(maximum)).active = maximum > 0 && quantity != maximum;
        // With maximum 0, no quantity is valid, so the over-limit text shows and confirm stays
        // off.
        boolean valid = quantity > 0 && quantity <= maximum;
        ui.line(valid ? subtotal : COPY.format("overLimit", quantity, max), 132,
                valid ? -14_592_944 : -6_144_475);
        ui.pair(157, action, () -> ui.send(op, key, quantity, 0, WalletLayout.NONE),
                bank ? COPY.get("returnBank") : MarketPages.COPY.get("returnList"), () -> {
                    // completed lets the owner drop this picker, for example by clearing its
                    // selection, before the screen redraws.
                    completed.run(); ui.redraw();
                }).active = ui.writable() && valid;
    }
}
