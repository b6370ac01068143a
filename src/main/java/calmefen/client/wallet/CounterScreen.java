/*
 * Client-side trade counter screen that shows wallet snapshots sent by the server and runs a
 * one-request-at-a-time exchange with it. The static show method routes each View reply. An
 * opening reply creates a screen only when the current screen is the one waiting for it; otherwise
 * the session is closed. A later reply reaches the open screen only when that screen has a request
 * pending under the token the reply answers. Such a reply is applied in place through receive, or
 * a new screen is swapped in when the group changed. send records the pending op and its timing
 * and disables widgets; tick ages the session, closes it when the player leaves, and retries after
 * TIMEOUT ticks. Subclasses supply page bodies, parent links and hook overrides.
 */
package calmefen.client.wallet;

import calmefen.client.dialogue.DialogueScreen;
import calmefen.client.phone.PhoneScreen;
import calmefen.client.ui.Menu;
import calmefen.client.ui.Paper;
import calmefen.content.Content;
import calmefen.content.Messages;
import calmefen.protocol.ItemText;
import calmefen.protocol.TradeOp;
import calmefen.protocol.TradePackets;
import calmefen.protocol.WalletGroup;
import calmefen.protocol.WalletPage;
import calmefen.protocol.WalletSnapshot;
import calmefen.protocol.YaliPhone;

import java.util.ArrayDeque;
import java.util.EnumSet;
import java.util.List;
import java.util.UUID;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.InteractionHand;
import net.neoforged.neoforge.network.PacketDistributor;

public abstract class CounterScreen extends WalletLayout {
    static final Messages COPY = Content.CLIENT.text("wallet/wallet_screen");
    static final Menu MENU = Menu.read("wallet");
    // Pages that refresh themselves periodically while browsing.
    private static final EnumSet<WalletPage> LIVE = EnumSet.of(
            WalletPage.BANK, WalletPage.PRICES, WalletPage.SHOP, WalletPage.MARKET, WalletPage.BOXES,
            WalletPage.INSURANCE, WalletPage.FIELD, WalletPage.JOB, WalletPage.JOBS
    );
    /**
     * Measured in ticks: both the wait before a pending request counts as timed out and the gap
     * between automatic refreshes of live pages.
     */
    private static final int TIMEOUT = 100;
    /**
     * Stack of pages to return to; push and peek work on the front, so peek gives the most recent
     * page.
     */
    final ArrayDeque<WalletPage> trail = new ArrayDeque<>();
    /**
     * Session token sent with every action; each received reply replaces it.
     */
    private UUID token;
    /**
     * Op awaiting a reply, or null when idle; while set, send and go do nothing.
     */
    private TradeOp pending;
    /**
     * destination is the page to open once a REFRESH for another group answers; review is the page
     * to return to while a confirm's outcome is unresolved.
     */
    private WalletPage destination, review;
    /**
     * age counts ticks since the last reply was rebased, waiting counts ticks since the last send
     * or retry, requestAge is age at send time and refreshAt is the age of the next automatic
     * refresh.
     */
    private int age, waiting, requestAge, refreshAt;
    /**
     * Wall-clock milliseconds of the last send and the deadline of the current quote.
     */
    private long sentAt, quoteUntil;
    private Paper.Key confirm, refresh, close;
    private String note = "";
    private String cashLabel, rightLabel;
    /**
     * handedOff marks a screen replaced by another CounterScreen, so removed() does nothing;
     * syncing marks a retry started from the refresh button, whose timeout closes the screen.
     */
    private boolean noteOk, handedOff, syncing;

    public static void show(TradePackets.View reply) {
        Minecraft mc = Minecraft.getInstance();
        // Replies are dropped while there is no live, non-spectating player.
        if (mc.level == null || mc.player == null || !mc.player.isAlive() || mc.player.isSpectator()) return;
        var view = reply.snapshot();
        if (!mc.player.getUUID().equals(view.me())) return;
        var reference = view.replyTo();
        if (reply.open()) {
            var tab = view.entry();
            // An opening reply must start on a tab from its own group.
            if (view.group != tab.group) return;
            // A repeated opening reply for the screen already shown is ignored.
            if (mc.screen instanceof CounterScreen open && open.token.equals(reply.token())) return;
            // With no replyTo, only a non-phone session may open, and only over no screen.
            // Otherwise the PhoneScreen or DialogueScreen on display must be waiting for this
            // reference (and for this actor in the dialogue case).
            var matches = reference == null
                    ? !view.phone && mc.screen == null
                    : view.phone
                    ? mc.screen instanceof PhoneScreen phone && phone.awaitingWallet(reference)
                    : mc.screen instanceof DialogueScreen dialogue && dialogue.awaitingWallet(reference, view.actor);
            if (!matches) {
                // No screen will show this session, so the server is told to close it.
                PacketDistributor.sendToServer(new TradePackets.Action(reply.token(), TradeOp.CLOSE, "", 0, 0, NONE), new CustomPacketPayload[0]);
                return;
            }
            mc.setScreen(create(reply.token(), view, tab, null));
        } else if (mc.screen instanceof CounterScreen open) {
            // An expired quote only blocks confirming: quoteUntil 0 makes canConfirm false and
            // status show the expired text.
            if (view.quoteExpired()) {
                if (open.token.equals(reply.token()) && open.view.quote != null) {
                    open.quoteUntil = 0;
                    open.confirm.active = false;
                }
                return;
            }
            if (view.expired()) {
                // Expiry of this screen's token clears its pending request. Expiry of another
                // token counts only while a request is pending and the reply names this token as
                // previous.
                if (open.token.equals(reply.token())) {
                    // With pending and (for a confirm) review cleared, unconfirmed() is false, so
                    // sessionExpired is shown and removed() adds no unconfirmed message.
                    if (open.pending == TradeOp.CONFIRM) open.review = null;
                    open.pending = null;
                } else if (open.pending == null || !open.token.equals(view.previous())) return;
                if (!open.unconfirmed()) mc.player.displayClientMessage(Component.literal(COPY.get("sessionExpired")), true);
                open.onClose();
                return;
            }
            // Ordinary updates apply only to a pending request that this reply answers.
            if (open.pending == null || !open.token.equals(reference)) return;
            if (view.group == open.view.group) {
                open.receive(reply.token(), view);
                open.rebuildWidgets();
            } else if (open.destination != null && view.group == open.destination.group) {
                // When leaving the graves group, GRAVES becomes the new screen's back page.
                WalletPage child = open.view.group == WalletGroup.GRAVES ? WalletPage.GRAVES : null;
                var replacement = create(reply.token(), view, open.destination, child);
                // The replacement keeps the ticks elapsed since the request: request at age 240,
                // reply at 250 gives age 10 and a refresh at 110, as receive would compute.
                replacement.age = open.age - open.requestAge;
                replacement.refreshAt = replacement.age + TIMEOUT;
                // create ran receive before review was copied, so an unlocked snapshot finishes
                // the review here; a locked one waits for a later reply.
                if (open.review != null) {
                    replacement.review = open.review;
                    if (view.lock == null) replacement.finishReview();
                }
                // Stops this screen's removed() from sending CLOSE or an unconfirmed message when
                // setScreen replaces it.
                open.handedOff = true;
                mc.setScreen(replacement);
            }
        }
    }

    /**
     * Chooses the subclass by group; only BankScreen takes a back page. receive then installs the
     * token and snapshot and resets the timers.
     */
    private static CounterScreen create(UUID token, WalletSnapshot view, WalletPage tab, WalletPage back) {
        var screen = switch (view.group) {
            case WALLET -> (CounterScreen) new BankScreen(view, tab, back);
            case VILLAGE -> new VillageScreen(view, tab);
            case GRAVES -> new GraveScreen();
        };
        // A new screen has sent nothing, so a quote in its first reply runs from its opening.
        screen.sentAt = Util.getMillis();
        screen.receive(token, view);
        return screen;
    }

    public boolean awaitingPhone(UUID reply) {
        return pending == TradeOp.PHONE && token.equals(reply);
    }

    CounterScreen(Component title, WalletPage start) {
        super(title);
        tab = start;
    }

    protected boolean opening() {
        return false;
    }

    /**
     * True only on a plain page with no lock, no opening step and no quote; this gates automatic
     * refresh, onBeforeInit, the shortcut button and parent-based back navigation.
     */
    protected boolean browsing() {
        return view.lock == null && !opening() && view.quote == null;
    }

    protected boolean showTabs() {
        return false;
    }

    protected List<Menu.Item<WalletPage>> tabItems() {
        return List.of();
    }

    protected boolean tabSelected(WalletPage item) {
        return tab == item;
    }

    protected String tabLabel(Menu.Item<WalletPage> item) {
        return item.label();
    }

    protected boolean showCash() {
        return false;
    }

    protected boolean hideRightBadge() {
        return false;
    }

    protected boolean canSwitchGroup(WalletGroup group) {
        return false;
    }

    protected boolean isRecoveryConfirm() {
        return false;
    }

    protected boolean isGreetConfirm() {
        return false;
    }

    protected boolean showBalanceOnConfirm() {
        return view.active;
    }

    protected String shortcutKey() {
        return null;
    }

    protected void shortcutAction() {
    }

    protected void onBeforeInit() {
    }

    protected void onReceive(boolean wasInactive) {
    }

    protected void onDone(boolean wasInactive) {
    }

    /**
     * Returns the page's parent; null marks a top-level page, which makes select clear the trail.
     */
    protected abstract WalletPage parent(WalletPage item);

    /**
     * Page shown after a confirm whose reply came back locked or never arrived.
     */
    protected abstract WalletPage reviewPage();

    protected abstract void body();

    protected abstract String statusHint();

    /**
     * Installs a reply and resets request state; it must run before any widget reads view.
     */
    private void receive(UUID reply, WalletSnapshot value) {
        // Read from the old snapshot, before view is replaced.
        boolean wasInactive = view != null && !view.active;
        // True when this reply answers our own CONFIRM.
        boolean mine = pending == TradeOp.CONFIRM;
        token = reply;
        view = value;
        // Rebases age so only the ticks since the request remain: sent at age 300 and received at
        // 305 gives age 5 and refreshAt 105.
        age = pending == null ? 0 : age - requestAge;
        refreshAt = age + TIMEOUT;
        pending = null;
        waiting = 0;
        syncing = false;
        // A confirm reply that completed or declined resolves the review.
        if (mine && (view.done() || view.declined())) review = null;
        // While a review from an earlier confirm is outstanding, other replies leave its note
        // alone.
        if (review == null || mine) {
            note = ItemText.display(view.note);
            noteOk = view.done();
        }
        if (destination != null) {
            if (view.group == destination.group) select(destination);
            else note = COPY.get("switchFailed");
            destination = null;
        }
        // Under a lock the hooks and review are skipped; a non-declined confirm answered with a
        // lock keeps reviewPage as the review to finish later.
        if (view.lock != null) {
            if (mine && !view.declined()) review = reviewPage();
            return;
        }
        onReceive(wasInactive);
        // The deadline runs from send time, so reply latency comes out of the server's remaining
        // time.
        if (view.quote != null) quoteUntil = sentAt + view.remainingMs();
        if (view.done()) {
            onDone(wasInactive);
            Paper.sound("bell");
        }
        if (review != null) finishReview();
    }

    /**
     * A review page in another group is requested first; the reply then reaches a replacement
     * screen that carries review and finishes it there.
     */
    private void finishReview() {
        if (view.active && view.group != review.group && canSwitchGroup(review.group)) {
            requestSection(review);
            return;
        }
        if (!opening()) {
            select(review);
            firstPage(review);
        }
        // Prefixes the unconfirmed text unless the reply reported success.
        if (!noteOk) note = COPY.get("unconfirmed") + " " + note;
        review = null;
    }

    /**
     * Reaching a page already on the trail pops back to it: with tab C and B on top of A,
     * select(A) pops B then A, leaving tab A and an empty trail.
     */
    void select(WalletPage item) {
        if (tab == item) return;
        if (trail.contains(item)) {
            do tab = trail.pop(); while (tab != item);
        } else {
            // Moving to a top-level page or to the current tab's parent restarts the trail; any
            // other move pushes the current tab so back returns to it.
            if (parent(item) == null || parent(tab) == item) trail.clear();
            else trail.push(tab);
            tab = item;
        }
    }

    void requestSection(WalletPage item) {
        // Set before send so the reply can find it; cleared when send declines and nothing is
        // pending.
        destination = item;
        send(TradeOp.REFRESH, item.group.id, 0, 0, NONE);
        if (pending == null) destination = null;
    }

    @Override
    void notice(String text, boolean ok) {
        note = text;
        noteOk = ok;
    }

    @Override
    void go(WalletPage item) {
        // Navigation waits for any pending reply.
        if (pending != null || item == tab) return;
        // MAP and pages of the current group switch locally without a server round trip and clear
        // the note.
        if (item == WalletPage.MAP || item.group == view.group) {
            select(item);
            note = "";
            noteOk = false;
            rebuildWidgets();
        } else if (canSwitchGroup(item.group)) requestSection(item);
    }

    @Override
    void send(TradeOp op, String text, int slot, int count, UUID target) {
        // Only one request may be in flight.
        if (pending != null || minecraft.getConnection() == null) return;
        // Without write access only refresh, phone, back and paging ops go out.
        if (op != TradeOp.REFRESH && op != TradeOp.PHONE && op != TradeOp.BACK && op != TradeOp.OLDER && op != TradeOp.NEWER && !writable()) return;
        // CONFIRM needs a live quote that canConfirm accepts.
        if (op == TradeOp.CONFIRM && (view.quote == null || !canConfirm())) return;
        pending = op;
        // requestAge lets receive rebase age; sentAt anchors the quote deadline and the confirm
        // delay.
        requestAge = age;
        sentAt = Util.getMillis();
        waiting = 0;
        PacketDistributor.sendToServer(new TradePackets.Action(token, op, text == null ? "" : text, slot, count, target), new CustomPacketPayload[0]);
        disableActions();
    }

    private void disableActions() {
        // Search boxes on listing pages stay usable while a refresh is in flight.
        for (var child : children()) if (child instanceof AbstractWidget wgt && wgt != close && !(pending == TradeOp.REFRESH && (tab == WalletPage.PRICES || tab == WalletPage.SHOP || tab == WalletPage.MARKET || tab == WalletPage.PICKER) && wgt instanceof EditBox)) {
            wgt.active = false;
            if (wgt instanceof EditBox box) box.setEditable(false);
        }
        // After a timeout the refresh button is re-enabled as a retry, labelled receipt while a
        // review is pending.
        if (waiting >= TIMEOUT) {
            refresh.setMessage(Component.literal(COPY.get(review == null ? "retry" : "receipt")));
            refresh.active = true;
        }
    }

    private void retry(boolean fromRecovery) {
        if (minecraft.getConnection() == null) return;
        syncing = fromRecovery;
        // A PHONE request is resent as PHONE; any other is checked by a REFRESH tagged receipt.
        // pending is left unchanged, so the original op still governs how the reply is handled.
        var action = pending == TradeOp.PHONE ? new TradePackets.Action(token, TradeOp.PHONE, "", 0, 0, NONE) : new TradePackets.Action(token, TradeOp.REFRESH, "receipt", 0, 0, NONE);
        waiting = 0;
        PacketDistributor.sendToServer(action, new CustomPacketPayload[0]);
        disableActions();
    }

    /**
     * Back target in order: none under a lock or quote, the trail top, the tab's parent when
     * browsing, then GRAVES if that group may be opened.
     */
    private WalletPage previous() {
        if (view.lock != null || view.quote != null) return null;
        if (!trail.isEmpty()) return trail.peek();
        if (browsing() && parent(tab) != null) return parent(tab);
        return canSwitchGroup(WalletGroup.GRAVES) ? WalletPage.GRAVES : null;
    }

    @Override
    void back() {
        if (view.quote != null) {
            send(TradeOp.BACK);
            return;
        }
        var item = previous();
        if (item != null) go(item);
        else if (view.phone) send(TradeOp.PHONE);
        else onClose();
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    /**
     * True while a confirm is in flight or its reviewed outcome has not been reported as success.
     */
    private boolean unconfirmed() {
        return pending == TradeOp.CONFIRM || review != null && !noteOk;
    }

    @Override
    public void removed() {
        if (handedOff) return;
        if (unconfirmed() && minecraft.player != null) {
            minecraft.player.displayClientMessage(Component.literal(COPY.get("unconfirmed")), true);
        }
        if (minecraft.getConnection() != null) PacketDistributor.sendToServer(new TradePackets.Action(token, TradeOp.CLOSE, "", 0, 0, NONE), new CustomPacketPayload[0]);
    }

    @Override
    public void tick() {
        var player = minecraft.player;
        if (player == null || !player.isAlive() || player.isSpectator()) {
            onClose();
            return;
        }
        boolean away;
        if (view.phone) {
            var hand = view.offhand ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
            away = !player.getItemInHand(hand).is(YaliPhone.item());
        } else {
            var actor = player.level().getEntity(view.actor);
            away = actor == null || !actor.isAlive() || player.distanceToSqr(actor) > view.reachSquared || !player.hasLineOfSight(actor);
        }
        // age keeps counting through requests; closeAfter comes from the snapshot.
        if (away || ++age >= view.closeAfter) {
            if (!unconfirmed()) {
                var key = !away ? "sessionExpired" : view.phone ? "putAway" : "away";
                player.displayClientMessage(Component.literal(COPY.get(key)), true);
            }
            onClose();
            return;
        }
        if (pending != null) {
            // Fires once per send or retry because waiting is compared for equality.
            if (++waiting == TIMEOUT) {
                if (syncing) {
                    if (!unconfirmed()) player.displayClientMessage(Component.literal(COPY.get("sessionExpired")), true);
                    onClose();
                } else if (pending == TradeOp.CONFIRM && review == null) {
                    review = reviewPage();
                    retry(false);
                } else disableActions();
            }
        } else if (view.quote != null) confirm.active = canConfirm();
        else if (browsing() && age >= refreshAt && LIVE.contains(tab)) send(TradeOp.REFRESH);
    }

    @Override
    protected void init() {
        // The panel is 232 pixels tall and at most 354 wide; a 300-pixel window gives w 290 and x
        // 5.
        w = Math.min(width - 10, 354);
        x = (width - w) / 2;
        y = (height - 232) / 2;
        left = x + 14;
        wide = w - 28;
        labels.clear();
        if (browsing()) onBeforeInit();
        cashLabel = view.lock == null && showCash() ? COPY.format("cash", view.cash) : "";
        rightLabel = view.lock != null ? COPY.get("locked") : view.readOnly ? COPY.get("readOnly") : hideRightBadge() ? "" : COPY.get(view.here ? "nearby" : "remote");
        // A lock replaces the whole body with its wrapped text.
        if (view.lock != null) wrap(view.lock, 94, 4);
        else if (view.quote != null) confirmation();
        else if (opening()) openingBody();
        else {
            if (showTabs()) tabs(tabItems());
            body();
        }
        footer();
        // Widgets built while a request is pending start disabled.
        if (pending != null) disableActions();
    }

    protected void openingBody() {
    }

    private Paper.Key foot(int count, int slot, String label, int color, Runnable action) {
        // Four buttons are laid out in three columns; any other count uses four.
        int columns = count == 4 ? 3 : 4;
        return button(Paper.colX(wide, count, columns, slot), 201, Paper.colW(wide, count, columns, slot), COPY.get(label), color, action);
    }

    protected int shortcutStyle() { return view.phone ? Paper.NIGHT : Paper.TEAL; }

    private void footer() {
        var back = previous();
        String homeLabel = view.shopFocus().isEmpty() ? "home" : "settings";
        // A phone session with a back page drops the shortcut to make room for the home button.
        String shortcut = browsing() && (back == null || !view.phone) ? shortcutKey() : null;
        // Refresh and minimize are always present: a phone page with a back target gives back,
        // refresh, home and minimize, so 4.
        int visible = 2 + (back == null ? 0 : 1) + (view.phone ? 1 : 0) + (shortcut == null ? 0 : 1);
        int index = 0;
        if (back != null) foot(visible, index++, "back", Paper.NIGHT, this::back);
        else if (view.phone) foot(visible, index++, homeLabel, Paper.TEAL, () -> send(TradeOp.PHONE));
        refresh = foot(visible, index++, "refresh", Paper.NIGHT, () -> {
            // While a request is pending, the button works only after a timeout and then starts a
            // syncing retry.
            if (pending == null) send(TradeOp.REFRESH);
            else if (waiting >= TIMEOUT) retry(true);
        });
        // Refresh stays off while a quote awaits an answer.
        refresh.active = view.quote == null;
        if (back != null && view.phone) foot(visible, index++, homeLabel, Paper.TEAL, () -> send(TradeOp.PHONE));
        if (shortcut != null) foot(visible, index++, shortcut, shortcutStyle(), this::shortcutAction);
        close = foot(visible, index, "minimize", Paper.WALNUT, this::onClose);
    }

    private void tabs(List<Menu.Item<WalletPage>> items) {
        for (int i = 0; i < items.size(); i++) {
            var item = items.get(i);
            var value = item.id();
            boolean active = tabSelected(value);
            int sx = Paper.colX(wide, items.size(), 2, i);
            int sw = Paper.colW(wide, items.size(), 2, i);
            // The selected tab gets a dark fill and an accent bar above it.
            button(sx, 43, sw, tabLabel(item), active ? Paper.RUST : Paper.CREAM, () -> go(value));
            if (active) labels.add(g -> g.fill(left + sx + 1, y + 41, left + sx + sw - 1, y + 43, Paper.GOLD));
        }
        labels.add(g -> g.hLine(left, left + wide - 1, y + 62, Paper.DIVIDER));
    }

    private boolean canConfirm() {
        long now = Util.getMillis();
        // Confirming opens 250 ms after the last send and closes at the quote deadline.
        return writable() && now >= sentAt + 250 && now < quoteUntil;
    }

    private void confirmation() {
        boolean recovery = isRecoveryConfirm();
        boolean greet = isGreetConfirm();
        // The heading ends with the local player's name.
        line((recovery ? COPY.get("confirmRecovery") : greet ? COPY.get("confirmGreet") : COPY.get("confirmTrade")) + minecraft.player.getGameProfile().getName(), 55, recovery ? Paper.RUST : Paper.TEAL);
        wrap(ItemText.display(view.quote.text()), 78, 4);
        if (showBalanceOnConfirm()) line(COPY.format("balance", view.cash, view.quote.after()), 133, Paper.RUST);
        confirm = pair(155, recovery ? COPY.get("recover") : COPY.get("confirm"), () -> send(TradeOp.CONFIRM), COPY.get("cancel"), () -> send(TradeOp.BACK));
        confirm.active = canConfirm();
        // The tooltip is added only when the quote carries detail text.
        if (!view.quoteDetail().isEmpty()) confirm.setTooltip(Tooltip.create(ItemText.component(view.quoteDetail())));
    }

    /**
     * Priority: pending request, lock, quote countdown, note, read-only hint, subclass hint, then
     * the counter hint.
     */
    private String status() {
        if (pending != null) {
            if (waiting >= TIMEOUT) return COPY.get(review != null && !noteOk ? "unconfirmed" : "timeout");
            if (review != null && !noteOk) return COPY.get("checking");
            return COPY.get(destination != null ? "switching" : "pending");
        }
        if (view.lock != null) return COPY.get(review != null ? "unconfirmed" : "lockedHint");
        if (view.quote != null) {
            // Rounds up, so 1200 ms left shows 2 seconds; zero or less shows the expired text.
            long seconds = Math.ceilDiv(quoteUntil - Util.getMillis(), 1000);
            return seconds > 0 ? COPY.format("quote", seconds) : COPY.get("expired");
        }
        if (!note.isBlank()) return note;
        if (view.readOnly) return COPY.get("readOnlyHint");
        String hint = statusHint();
        if (hint != null) return hint;
        return view.here ? COPY.get("openCounter") : COPY.get("counterHint");
    }

    @Override
    public void renderBackground(GuiGraphics g, int mx, int my, float partial) {
        g.fillGradient(0, 0, width, height, 0x54201217, 0xB4151210);
        Paper.frame(g, x, y, w, 232);
        g.fillGradient(x + 7, y + 7, x + w - 7, y + 38, Paper.TEAL, Paper.NIGHT);
        Paper.norenSeam(g, x + 7, y + 7, w - 14, 31);
        g.hLine(x + 7, x + w - 8, y + 38, Paper.GOLD);
        Paper.fox(g, left, y + 18, 1);
        boolean cash = !cashLabel.isEmpty();
        int rightWidth = rightLabel.isEmpty() ? 0 : font.width(rightLabel) + 8;
        int cashWidth = cash ? font.width(cashLabel) + 24 : 0;
        // With the cash badge shown, the title keeps half the width beside it: wide 326 and a
        // 40-pixel label give cashWidth 64 and titleWidth 109.
        int titleWidth = cash ? Math.max(40, wide / 2 - cashWidth / 2 - 22) : Math.max(60, wide - rightWidth - 20);
        g.drawString(font, Paper.fit(getTitle().getString(), titleWidth), left + 17, y + 19, Paper.CREAM, false);
        if (cash) {
            int rightStart = left + wide - rightWidth;
            int cashStart = x + w / 2 - cashWidth / 2;
            // The cash badge is drawn only when it ends before the right badge begins, with a
            // two-pixel allowance.
            if (cashStart + cashWidth <= rightStart + 2) {
                g.fill(cashStart, y + 15, cashStart + cashWidth, y + 31, 0x5A0A1E1D);
                g.hLine(cashStart, cashStart + cashWidth - 1, y + 15, 0x33E7AF60);
                g.hLine(cashStart, cashStart + cashWidth - 1, y + 30, 0x77E7AF60);
                Paper.coin(g, cashStart + 6, y + 19);
                g.drawString(font, cashLabel, cashStart + 17, y + 19, Paper.GOLD, false);
            }
        }
        if (!rightLabel.isEmpty()) Paper.right(g, rightLabel, left + wide, y + 19, view.lock != null || view.readOnly ? Paper.GOLD : view.here ? 0xFFB5E3C6 : Paper.CREAM);
        for (var label : labels) label.accept(g);
        g.hLine(left, left + wide - 1, y + 181, Paper.DIVIDER);
        // Lock, timeout, unresolved review or an expired quote make the status red; otherwise a
        // note is green when ok and red when not.
        boolean quiet = view.lock != null || waiting >= TIMEOUT || (review != null && !noteOk) || (view.quote != null && Util.getMillis() >= quoteUntil);
        Paper.center(g, Paper.fit(status(), wide), x + w / 2, y + 186, quiet ? Paper.RUST : pending == null && !note.isEmpty() ? noteOk ? Paper.SAGE : Paper.RUST : Paper.SUB, 1);
    }
}
