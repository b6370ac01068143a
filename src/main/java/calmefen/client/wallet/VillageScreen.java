/*
 * Village wallet screen: a CounterScreen that offers the job, field and resident tabs, plus
 * job-detail and map subpages reached from the job list. Its overrides tell the base screen which
 * extras each tab shows, and body sends drawing to VillagePages, or to MarketPages for the map.
 * Snapshot updates pass the local resident index on to VillagePages. When an action finishes, the
 * screen returns from a job detail that no longer has a job.
 */
package calmefen.client.wallet;

import calmefen.client.ui.Menu;
import calmefen.protocol.WalletPage;
import calmefen.protocol.WalletSnapshot;

import java.util.List;

import net.minecraft.network.chat.Component;

final class VillageScreen extends CounterScreen {
    private static final Component VILLAGE_TITLE = Component.literal(MENU.text("village"));

    private static final List<Menu.Item<WalletPage>> TOWN = MENU.group(
            "town", new WalletPage[]{WalletPage.JOBS, WalletPage.FIELD, WalletPage.RESIDENT});

    /**
     * Created once per screen, with this screen as its layout, so resident and job choices last
     * across widget rebuilds.
     */
    private final VillagePages village = new VillagePages(this);

    VillageScreen(WalletSnapshot view, WalletPage page) {
        // A request to open on the job list goes to the field tab while an event is waiting. This
        // check uses the constructor's snapshot argument.
        super(VILLAGE_TITLE, page == WalletPage.JOBS && view.event() != null ? WalletPage.FIELD : page);
    }

    @Override
    protected boolean showTabs() {
        return true;
    }

    @Override
    protected List<Menu.Item<WalletPage>> tabItems() {
        return TOWN;
    }

    @Override
    protected boolean showCash() {
        return view.active && tab == WalletPage.FIELD;
    }

    @Override
    protected boolean hideRightBadge() {
        return tab == WalletPage.RESIDENT;
    }

    @Override
    protected boolean isGreetConfirm() {
        return tab == WalletPage.RESIDENT;
    }

    @Override
    protected boolean showBalanceOnConfirm() {
        // The balance is shown on the confirm step only when the quoted result would change cash.
        return view.active && view.quote.after() != view.cash;
    }

    @Override
    protected WalletPage parent(WalletPage page) {
        // The job-detail and map pages go back to the job list. Every other page has no parent.
        return switch (page) {
            case JOB, MAP -> WalletPage.JOBS;
            default -> null;
        };
    }

    @Override
    protected WalletPage reviewPage() {
        return tab;
    }

    @Override
    protected boolean tabSelected(WalletPage page) {
        // The job-list tab stays highlighted while one job's detail page is open.
        return tab == page || page == WalletPage.JOBS && tab == WalletPage.JOB;
    }

    @Override
    protected String tabLabel(Menu.Item<WalletPage> item) {
        String label = item.label();
        // Adds " !" to the field tab's label while an event is pending.
        return item.id() == WalletPage.FIELD && view.event() != null ? label + " !" : label;
    }

    @Override
    protected void onReceive(boolean indexChanged) {
        village.selectResident(view.local());
    }

    @Override
    protected void onDone(boolean clearedPending) {
        // After an action that did not clear a pending state, the screen leaves an empty
        // job-detail page for the list.
        if (!clearedPending && tab == WalletPage.JOB && !view.hasJob()) {
            select(WalletPage.JOBS);
        }
    }

    @Override
    protected String shortcutKey() {
        // The map shortcut is offered on every tab except the resident tab and the map itself.
        return tab != WalletPage.RESIDENT && tab != WalletPage.MAP ? "map" : null;
    }

    @Override
    protected void shortcutAction() {
        go(WalletPage.MAP);
    }

    @Override
    protected String statusHint() {
        return switch (tab) {
            case JOBS, JOB -> COPY.get(view.active ? "survey" : "needBankHint");
            case FIELD -> view.fieldInterval();
            case RESIDENT -> COPY.get("residents");
            default -> null;
        };
    }

    @Override
    protected void body() {
        switch (tab) {
            case JOBS -> village.jobs();
            case JOB -> village.job();
            case MAP -> MarketPages.drawMap(this);
            case FIELD -> village.field();
            case RESIDENT -> village.resident();
            default -> { }
        }
    }
}
