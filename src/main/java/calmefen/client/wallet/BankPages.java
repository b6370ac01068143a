/*
 * Draws the bank-related pages of the wallet screen through the shared WalletLayout. It turns
 * snapshot data from ui.view into labels, paged rows and buttons whose actions send trade
 * operations or move between pages. State kept here across redraws includes the typed amount per
 * operation, the chosen payee, the journal entry opened for detail, the insurance tab and an
 * optional quantity picker that replaces the overview while set. completed and completedBatch
 * clear that state, and restoreEntry re-reads the selected entry from the current view by its
 * serial.
 */
package calmefen.client.wallet;

import calmefen.client.ui.Paper;
import calmefen.content.Content;
import calmefen.content.Messages;
import calmefen.protocol.ItemText;
import calmefen.protocol.TradeOp;
import calmefen.protocol.WalletPage;
import calmefen.protocol.WalletSnapshot;

import java.util.EnumMap;
import java.util.UUID;

import net.minecraft.client.gui.components.EditBox;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

/** Bank overview, guide, history, transfers, amounts and insurance pages of the wallet. */
final class BankPages {
    private static final Messages COPY = Content.CLIENT.text("wallet/bank_pages");
    private final WalletLayout ui;
    /**
     * The friend chosen on the friends page; amount reads it for PAY, and choosing a different
     * payee discards the PAY draft.
     */
    UUID payee;
    /**
     * Selects the insurance tab: true for the spare policy, false for the grave policy.
     */
    boolean spare;
    /**
     * Recomputed on each insurance draw; it is true only when no coverage is active and cash is
     * below the premium.
     */
    boolean insufficientPremium;
    /**
     * Holds the text typed into the amount box for each operation, so a redraw or a page change
     * restores it.
     */
    private final EnumMap<TradeOp, String> drafts = new EnumMap<>(TradeOp.class);
    private CompoundTag selected;
    /**
     * While non-null, overview draws the quantity picker for this operation instead of the bank
     * page.
     */
    private QuantityPicker batch;

    BankPages(WalletLayout ui) {
        this.ui = ui;
    }

    void completed(TradeOp op) {
        drafts.remove(op);
    }

    void completedBatch() {
        batch = null;
    }

    /**
     * Splits one half-column of width W into two parts: a single-unit button W minus 54 wide and a
     * 51-wide quantity button at the right edge, with 3 pixels between them.
     */
    private void diamonds(int slot, TradeOp op, String label, int fill, int maximum) {
        int x = Paper.colX(ui.wide, 2, 4, slot);
        int width = Paper.colW(ui.wide, 2, 4, slot);
        boolean enabled = ui.writable() && maximum > 0;
        ui.button(x, 99, width - 54, label, fill,
                () -> ui.send(op, null, 1, 0, WalletLayout.NONE)).active = enabled;
        // Opening a picker stores it in batch and redraws, so the next overview call shows
        // diamondQuantity; the button is enabled only when more than one unit is allowed.
        ui.button(x + width - 51, 99, 51, QuantityPicker.COPY.get(op == TradeOp.MINT
                        ? "mint" : "redeem"),
                Paper.NIGHT, () -> {
            batch = new QuantityPicker(ui, op, null);
            ui.redraw();
        }).active = enabled && maximum > 1;
    }

    private void diamondQuantity() {
        boolean minting = batch.op == TradeOp.MINT;
        int amount = batch.count();
        int maximum = minting ? ui.view.mintMax() : ui.view.redeemMax();
        Messages copy = QuantityPicker.COPY;
        ui.line(ui.view.vault(), 69, Paper.INK);
        ui.line(minting ? ui.view.quota() : copy.format("balance", ui.view.cash),
                83, Paper.SUB);
        // The count is widened to long before it is multiplied by the rate, so large batches do
        // not overflow int; for example, 64 units at rate 100 show 6400.
        batch.draw(maximum, copy.format(minting ? "deposit" : "withdraw", amount,
                        (long) amount * ui.view.rate()),
                copy.format(minting ? "mintReview" : "redeemReview", amount),
                this::completedBatch);
    }

    void overview() {
        if (batch != null) {
            diamondQuantity();
            return;
        }
        ui.card(64, 31, Paper.TEAL);
        ui.label(COPY.format("balance", ui.view.jar(), ui.view.held(), ui.view.treasury()), 7, 69,
                ui.wide - 10, Paper.INK);
        ui.label(ui.view.vault(), 7, 82, ui.wide - 10, Paper.TEAL);
        // Until the bank is funded, a single button appears: admins see the fund label and others
        // a waiting text, and it can be pressed only when canFund allows.
        if (!ui.view.funded()) {
            ui.button(0, 99, ui.wide, ui.view.admin() ? ui.view.fund()
                    : COPY.get("awaitFunding"), Paper.TEAL,
                    () -> ui.send(TradeOp.FUND)).active = ui.writable() && ui.view.canFund();
        } else {
            diamonds(0, TradeOp.MINT, ui.view.mint(), Paper.TEAL, ui.view.mintMax());
            diamonds(1, TradeOp.REDEEM, COPY.get("redeem"), Paper.CREAM, ui.view.redeemMax());
        }
        // Saving needs cash on hand and drawing needs a non-zero jar, the same sources that amount
        // later checks against.
        ui.button(0, 120, Paper.colW(ui.wide, 2, 4, 0), COPY.get("save"), Paper.TEAL,
                () -> ui.go(WalletPage.SAVE)).active = ui.writable() && ui.view.cash > 0;
        ui.button(Paper.colX(ui.wide, 2, 4, 1), 120, Paper.colW(ui.wide, 2, 4, 1),
                COPY.get("draw"), Paper.CREAM, () -> ui.go(WalletPage.DRAW))
                .active = ui.writable() && ui.view.jar() > 0;
        ui.pair(141, COPY.get("transfer"), () -> ui.go(WalletPage.FRIENDS), COPY.get("history"),
                () -> ui.go(WalletPage.HISTORY)).active = ui.writable() && ui.view.cash > 0;
        ui.line(ui.view.quota(), 166, Paper.SUB);
    }

    void guide() {
        ui.line(COPY.format("guide", ui.view.guide()), 72, Paper.TEAL);
        ui.wrap(ItemText.display(ui.view.hint()), 92, 2);
        ui.pair(123, COPY.get("bank"), () -> ui.go(WalletPage.BANK),
                COPY.get("history"), () -> ui.go(WalletPage.HISTORY));
        // The second row offers box collection when any boxes are waiting and the market
        // otherwise; prices appears in both cases.
        if (!ui.view.boxes().isEmpty()) {
            ui.pair(149, COPY.get("collect"), () -> ui.go(WalletPage.BOXES),
                    COPY.get("prices"), () -> ui.go(WalletPage.PRICES));
        } else {
            ui.pair(149, COPY.get("market"), () -> ui.go(WalletPage.MARKET),
                    COPY.get("prices"), () -> ui.go(WalletPage.PRICES));
        }
    }

    boolean restoreEntry() {
        // Re-fetches the entry by its serial from the current view so the detail page shows fresh
        // data; it returns false when nothing was selected or the lookup gives null.
        if (selected != null)
            selected = ui.view.journalEntry(selected.getLong("Serial"));
        return selected != null;
    }

    void detail() {
        ui.line(COPY.format("serial", selected.getLong("Serial"), Paper.time(selected.getLong("Date"))),
                66, Paper.TEAL);
        long origin = selected.getLong("Origin");
        if (origin > 0L) ui.line(QuantityPicker.COPY.format("origin", origin), 78, Paper.SUB);
        ui.card(89, 40, Paper.TEAL);
        ui.wrap(ItemText.display(selected.getString("Detail")), 95, 3);
        ui.line(COPY.format("change", selected.getInt("Delta"), selected.getInt("Balance")), 136,
                Paper.INK);
        ui.button(0, 157, ui.wide, COPY.get("back"), Paper.TEAL, ui::back);
    }

    void history() {
        ListTag journal = ui.view.journal();
        // pages gives the index of the first entry on the current page, at four rows per page;
        // rows sit 22 pixels apart from y 68, so entry 5 on a page starting at 4 draws at y 90.
        int first = ui.pages(journal.size(), 4);
        if (journal.isEmpty())
            ui.line(COPY.get("emptyHistory"), 102, Paper.SUB);
        for (int i = first; i < Math.min(first + 4, journal.size()); i++) {
            CompoundTag entry = journal.getCompound(i);
            int delta = entry.getInt("Delta");
            // A positive delta gets an explicit plus sign, a negative one already carries a minus,
            // and the color is green, red or neutral for above, below or zero.
            String amount = COPY.format("amount", (delta > 0 ? "+" : "") + delta);
            int color = delta > 0 ? Paper.SAGE : delta < 0 ? Paper.RUST : Paper.SUB;
            long origin = entry.getLong("Origin");
            String meta = origin > 0L ? QuantityPicker.COPY.format("origin", origin)
                    : Paper.time(entry.getLong("Date"));
            ui.rowButton(0, 68 + 22 * (i - first), ui.wide, amount, color, Paper.CREAM,
                    ItemText.display(entry.getString("Detail")), meta, Paper.CREAM, () -> {
                        selected = entry;
                        ui.go(WalletPage.DETAIL);
                    });
        }
    }

    void friends() {
        ListTag contacts = ui.view.friends();
        int first = ui.pages(contacts.size(), 4);
        if (contacts.isEmpty())
            ui.line(COPY.get("emptyFriends"), 102, Paper.SUB);
        for (int i = first; i < Math.min(first + 4, contacts.size()); i++) {
            CompoundTag contact = contacts.getCompound(i);
            String tag = contact.getBoolean("Helper") ? COPY.get("thank").trim() : null;
            ui.rowButton(0, 68 + 22 * (i - first), ui.wide, tag, Paper.RUST,
                    Paper.CREAM, contact.getString("Name"), contact.getString("Alias"),
                    Paper.CREAM, () -> {
                        UUID id = contact.getUUID("Id");
                        // Switching to a different friend, or picking one when none was set,
                        // discards the pending PAY amount so it does not carry over to another
                        // payee.
                        if (!id.equals(payee)) drafts.remove(TradeOp.PAY);
                        payee = id;
                        ui.go(WalletPage.PAY);
                    }).active = ui.writable() && ui.view.cash > 0;
        }
    }

    void amount(TradeOp op) {
        boolean transfer = op == TradeOp.PAY;
        CompoundTag friend = transfer ? ui.view.friend(payee) : null;
        ui.line(transfer ? COPY.format("pay", friend.getString("Name"), friend.getString("Alias"))
                        : COPY.format("savings", op == TradeOp.SAVE ? COPY.get("deposit")
                                : COPY.get("withdraw"), ui.view.jar()), 77, Paper.TEAL);
        // The limit is the smaller of amountLimit and the source, which is the jar for DRAW and
        // cash otherwise; for example, a limit of 1000 with 250 cash gives 250.
        int max = Math.min(ui.view.amountLimit, op == TradeOp.DRAW ? ui.view.jar() : ui.view.cash);
        ui.line(max > 0 ? COPY.format("amountLabel", max) : COPY.get("emptyBalance"),
                99, max > 0 ? Paper.SUB : Paper.RUST);
        EditBox input = ui.input(0, 113, ui.wide, COPY.get("amountField"),
                drafts.getOrDefault(op, ""), true);
        Paper.Key next = ui.pair(150, COPY.get("next"), () -> ui.send(op, null, 0,
                WalletLayout.number(input.getValue()), transfer ? payee : WalletLayout.NONE),
                COPY.get("cancel"), ui::back);
        // Set once here because the responder runs only on later edits; each edit also stores the
        // draft.
        next.active = ui.writable() && WalletLayout.within(input.getValue(), max);
        input.setResponder(value -> {
            drafts.put(op, value);
            next.active = ui.writable() && WalletLayout.within(value, max);
        });
    }

    private void policyTab(boolean spareTab) {
        int slot = spareTab ? 1 : 0;
        ui.button(Paper.colX(ui.wide, 2, 4, slot), 67, Paper.colW(ui.wide, 2, 4, slot),
                COPY.get(spareTab ? "spare" : "grave"), spare == spareTab ? Paper.RUST : Paper.CREAM, () -> {
                    spare = spareTab;
                    ui.notice("", false);
                    ui.redraw();
                });
    }

    void insurance() {
        policyTab(false);
        policyTab(true);
        WalletSnapshot.Coverage coverage = ui.view.coverage(spare);
        boolean active = coverage.until() > 0L;
        // The spare policy is always eligible, while the grave policy requires hasIsland.
        boolean property = spare || ui.view.hasIsland;
        insufficientPremium = !active && ui.view.cash < coverage.premium();
        ui.wrap(coverage.terms(), 94, 3);
        ui.line((active ? COPY.format("expires", Paper.time(coverage.until())) : "")
                        + coverage.hint(), 136, Paper.TEAL);
        // Buying requires eligibility, no active coverage and enough cash for the premium.
        ui.button(0, 156, Paper.colW(ui.wide, 2, 4, 0), coverage.action(), Paper.TEAL,
                () -> ui.send(spare ? TradeOp.SPARE : TradeOp.INSURE))
                .active = ui.writable() && property && !active && !insufficientPremium;
        // The renewal button sends 1 for the spare tab or 0 for grave, followed by the opposite of
        // the current renew flag. It stays usable to switch renewal off after eligibility is lost.
        ui.button(Paper.colX(ui.wide, 2, 4, 1), 156, Paper.colW(ui.wide, 2, 4, 1),
                COPY.get(coverage.renew() ? "renewOff" : "renewOn"),
                coverage.renew() ? Paper.RUST : Paper.NIGHT, () -> ui.send(TradeOp.RENEW,
                        null, spare ? 1 : 0, coverage.renew() ? 0 : 1, WalletLayout.NONE))
                .active = ui.writable() && active && (property || coverage.renew());
    }
}
