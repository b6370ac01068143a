/*
 * A tabbed wallet screen that sends each WalletPage to a drawing method on one of four page
 * helpers: the bank pages, the market pages and two purchase lists. It also maps sub-pages to
 * their parent page, window title and highlighted tab. The constructor seeds the payee and spare
 * flag from the snapshot and pushes the trail page. Before each init, DETAIL and PAY fall back to
 * HISTORY or FRIENDS when their entry or friend is gone. After an operation completes without
 * cancelling, onDone tells the owning helper and for most pages returns to a hub tab.
 */
package calmefen.client.wallet;

import calmefen.client.ui.Menu;
import calmefen.client.ui.Paper;
import calmefen.protocol.ItemText;
import calmefen.protocol.TradeOp;
import calmefen.protocol.WalletGroup;
import calmefen.protocol.WalletPage;
import calmefen.protocol.WalletSnapshot;

import java.util.List;

import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

final class BankScreen extends CounterScreen {
    private static final Component BANK_TITLE = Component.literal(MENU.text("bank"));
    private static final Component INSURANCE_TITLE = Component.literal(MENU.text("insurance"));
    /**
     * Only these six pages appear as tabs; sub-pages such as SAVE or POST light up a parent tab
     * through tabSelected.
     */
    private static final List<Menu.Item<WalletPage>> TABS = MENU.group("wallet",
            new WalletPage[]{WalletPage.BANK, WalletPage.PRICES, WalletPage.SHOP, WalletPage.MARKET,
            WalletPage.BOXES, WalletPage.INSURANCE});
    private final BankPages bank = new BankPages(this);
    private final MarketPages market = new MarketPages(this);
    private final PurchaseList purchases = new PurchaseList(this, false);
    /**
     * The two lists differ only by this flag; SHOP draws and completes with the true one, PRICES
     * with the false one.
     */
    private final PurchaseList shop = new PurchaseList(this, true);
    /**
     * Set only when the trail page is GRAVES, and read by canSwitchGroup to allow switching to the
     * GRAVES group.
     */
    private final boolean canReturnGraves;

    BankScreen(WalletSnapshot snapshot, WalletPage page, WalletPage trailPage) {
        super(Component.literal(MENU.text("screen")), page);
        bank.payee = snapshot.target();
        // Spare is true exactly when the snapshot has no island, which later picks the renewal
        // wording in statusHint.
        bank.spare = !snapshot.hasIsland;
        canReturnGraves = trailPage == WalletPage.GRAVES;
        // The pushed page is what trail.peek returns in tabSelected, so a PICKER reached from
        // BOXES highlights BOXES instead of MARKET.
        if (trailPage != null) trail.push(trailPage);
    }

    @Override
    protected boolean opening() {
        // The screen counts as opening while the view has no lock and is not yet active;
        // openingBody and the base title are used then.
        return view.lock == null && !view.active;
    }

    @Override
    protected boolean showTabs() {
        return true;
    }

    @Override
    protected List<Menu.Item<WalletPage>> tabItems() {
        return TABS;
    }

    @Override
    protected boolean showCash() {
        return view.active;
    }

    @Override
    protected boolean canSwitchGroup(WalletGroup group) {
        return canReturnGraves && group == WalletGroup.GRAVES;
    }

    @Override
    protected WalletPage parent(WalletPage page) {
        // Parents chain upward, for example PICKER goes to POST, then MARKET; top-level tabs
        // return null.
        return switch (page) {
            case PAY -> WalletPage.FRIENDS;
            case DETAIL -> WalletPage.HISTORY;
            case HISTORY, MAP, DRAW, SAVE, FRIENDS, GUIDE -> WalletPage.BANK;
            case POST -> WalletPage.MARKET;
            case PICKER -> WalletPage.POST;
            default -> null;
        };
    }

    @Override
    protected WalletPage reviewPage() {
        // PRICES and INSURANCE review themselves, POST and MARKET review MARKET, and every other
        // tab, BOXES included, reviews HISTORY.
        return tab == WalletPage.PRICES || tab == WalletPage.INSURANCE ? tab
                : tab == WalletPage.POST || tab == WalletPage.MARKET ? WalletPage.MARKET : WalletPage.HISTORY;
    }

    @Override
    public Component getTitle() {
        // The null check keeps the base title while no view is present yet.
        return view == null || opening() ? super.getTitle() : switch (tab) {
            case BANK, SAVE, DRAW, FRIENDS, HISTORY, DETAIL, PAY -> BANK_TITLE;
            case INSURANCE -> INSURANCE_TITLE;
            default -> super.getTitle();
        };
    }

    @Override
    protected boolean tabSelected(WalletPage page) {
        return tab == page || page == WalletPage.BANK && (tab == WalletPage.SAVE
                || tab == WalletPage.DRAW || tab == WalletPage.FRIENDS || tab == WalletPage.PAY
                || tab == WalletPage.HISTORY || tab == WalletPage.DETAIL || tab == WalletPage.GUIDE)
                || page == WalletPage.MARKET && (tab == WalletPage.POST
                || tab == WalletPage.PICKER && trail.peek() != WalletPage.BOXES)
                || page == WalletPage.BOXES && tab == WalletPage.PICKER && trail.peek() == WalletPage.BOXES;
    }

    @Override
    protected String tabLabel(Menu.Item<WalletPage> item) {
        String label = item.label();
        if (item.id() == WalletPage.BANK) label = label.replace("{bank}", view.bank());
        // With three boxes the tab reads as its label followed by " 3"; an empty box list leaves
        // the label unchanged.
        if (item.id() == WalletPage.BOXES && !view.boxes().isEmpty()) label += " " + view.boxes().size();
        return label;
    }

    @Override
    protected void onBeforeInit() {
        // A DETAIL entry that cannot be restored sends the user to HISTORY with a notice, and a
        // PAY payee who is no longer a friend sends them to FRIENDS.
        if (tab == WalletPage.DETAIL && !bank.restoreEntry()) {
            select(WalletPage.HISTORY);
            notice(COPY.get("entryExpired"), false);
        }
        if (tab == WalletPage.PAY && view.friend(bank.payee) == null) {
            select(WalletPage.FRIENDS);
            notice(COPY.get("chooseFriend"), false);
        }
    }

    @Override
    protected void onDone(boolean cancelled) {
        // A cancelled operation leaves both the helpers and the current tab untouched.
        if (cancelled) return;
        switch (tab) {
            case POST -> { market.completed(); select(WalletPage.MARKET); }
            case PAY -> { bank.completed(TradeOp.PAY); select(WalletPage.BANK); }
            case DRAW -> { bank.completed(TradeOp.DRAW); select(WalletPage.BANK); }
            case SAVE -> { bank.completed(TradeOp.SAVE); select(WalletPage.BANK); }
            // A batch on the overview completes in place, with no tab change.
            case BANK -> bank.completedBatch();
            case PRICES -> purchases.completed();
            case SHOP -> shop.completed();
            default -> { }
        }
    }

    @Override
    protected void openingBody() {
        line(view.opening(), 62, Paper.TEAL);
        wrap(ItemText.display(view.hint()), 86, 3);
        line(COPY.get("persistence"), 129, Paper.SUB);
        button(0, 151, wide, COPY.get("open"), Paper.TEAL, () -> send(TradeOp.OPEN)).active = writable();
    }

    @Override
    protected String shortcutKey() {
        // On MAP the shortcut offers "guide" only when the view has an island and none otherwise;
        // every other tab offers "map".
        return tab == WalletPage.MAP ? (view.hasIsland ? "guide" : null) : "map";
    }

    @Override
    protected int shortcutStyle() {
        return tab == WalletPage.MAP ? Paper.TEAL : super.shortcutStyle();
    }

    @Override
    protected void shortcutAction() {
        // Toggles between MAP and GUIDE.
        go(tab == WalletPage.MAP ? WalletPage.GUIDE : WalletPage.MAP);
    }

    @Override
    protected String statusHint() {
        if (opening()) return null;
        // Checks run in order: SHOP shows the delivery text, tabs other than INSURANCE show
        // nothing, then no guide, then insufficient premium, then spare renewal or plain
        // insurance.
        return tab == WalletPage.SHOP ? MarketPages.COPY.get("delivery") : tab != WalletPage.INSURANCE ? null
                : !bank.spare && !view.hasIsland ? COPY.get("noGuide")
                : bank.insufficientPremium ? COPY.get("insufficientPremium")
                : COPY.get(bank.spare ? "spareRenewal" : "insurance");
    }

    EditBox newSearch(String label, int width) {
        // The box is 10 narrower than the field so it sits 5 in from each side, matching the +5
        // offset in searchBox.
        EditBox box = new EditBox(font, 0, 0, width - 10, 12, Component.literal(label));
        Paper.styleField(box, label);
        return box;
    }

    /**
     * The box is re-added and its frame label re-registered on each call, so the body must call
     * this on every rebuild; the 18-high frame starts 5 above the box.
     */
    void searchBox(EditBox box, int offset, int width) {
        box.setPosition(left + offset + 5, y + 83);
        box.setWidth(width - 10);
        box.active = true;
        box.setEditable(true);
        addRenderableWidget(box);
        labels.add(graphics -> Paper.drawField(graphics, left + offset, y + 78, width, 18, box.isFocused()));
    }

    @Override
    protected void rebuildWidgets() {
        // Focus is captured before the rebuild and restored only for a search box that is still a
        // child, so typing survives redraws.
        GuiEventListener focused = getFocused();
        super.rebuildWidgets();
        if (focused instanceof EditBox && children().contains(focused)) setFocused(focused);
    }

    @Override
    protected void body() {
        // Tabs without a case draw no body.
        switch (tab) {
            case POST, PICKER -> market.listing(tab == WalletPage.PICKER);
            case PAY -> bank.amount(TradeOp.PAY);
            case DETAIL -> bank.detail();
            case HISTORY -> bank.history();
            case MAP -> MarketPages.drawMap(this);
            case DRAW -> bank.amount(TradeOp.DRAW);
            case SAVE -> bank.amount(TradeOp.SAVE);
            case FRIENDS -> bank.friends();
            case GUIDE -> bank.guide();
            case INSURANCE -> bank.insurance();
            case BANK -> bank.overview();
            case PRICES -> purchases.draw();
            case SHOP -> shop.draw();
            case MARKET -> market.orders();
            case BOXES -> market.boxes();
            default -> { }
        }
    }
}
