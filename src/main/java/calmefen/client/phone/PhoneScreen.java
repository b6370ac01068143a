/*
 * Runs the client side of a phone session with the server. The static show() screens each incoming
 * view: it opens a new screen, hands the view to the open one, or declines it by sending CLOSE.
 * receive() merges each snapshot into the shared data tag, settles the outstanding request and
 * picks the tab to display. init() then hands widget building to the panel object mapped to that
 * tab. send() allows one request at a time: it records the awaited op and target, sets pending and
 * locks the keys until a REPLY snapshot clears them. tick() counts pending toward TIMEOUT, after
 * which a sync key is offered, and closes the screen once the phone is no longer held or
 * CloseAfter ticks have passed.
 */
package calmefen.client.phone;

import calmefen.client.ui.Paper;
import calmefen.client.wallet.CounterScreen;
import calmefen.content.Content;
import calmefen.content.Messages;
import calmefen.protocol.ItemText;
import calmefen.protocol.ParcelPick;
import calmefen.protocol.PhoneApp;
import calmefen.protocol.PhoneOp;
import calmefen.protocol.PhoneSnapshot;
import calmefen.protocol.PhoneTab;
import calmefen.protocol.YaliPhone;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.neoforged.neoforge.network.PacketDistributor;

/** Custom-painted phone UI. */
public final class PhoneScreen extends PhoneCanvas {
    private static final Messages COPY = Content.CLIENT.text("phone/phone_screen");
    /**
     * Chosen by init() from the current tab and drawn every frame by renderBackground(), so it
     * must be set before the first render.
     */
    private Panel panel;
    /**
     * Each panel is built with this screen. The exhaustive switch in init() maps every PhoneTab
     * value to one of these objects.
     */
    private final PhoneDesktop desktop = new PhoneDesktop(this);
    private final PhoneDirectory directory = new PhoneDirectory(this);
    private final PhoneSocial social = new PhoneSocial(this);
    private final PhoneGuide guide = new PhoneGuide(this);
    private final PhoneConnection connection = new PhoneConnection(this);
    private final PhoneRadio radio = new PhoneRadio(this);
    private final PhoneJournal journal = new PhoneJournal(this);
    private final PhoneSettings settings = new PhoneSettings(this);
    /**
     * Counted in ticks. pending rises once per tick from 1, and once it passes 100 the banner
     * switches to the "unknown" text and init() adds the sync key.
     */
    private static final int TIMEOUT = 100;
    /**
     * Page index saved per tab ordinal. select() stores the page when a tab is left and restores
     * it when the tab is entered again.
     */
    private final int[] positions = new int[PhoneTab.values().length];
    /**
     * Unsent text per contact for the screen's lifetime. edit() keeps it current, write() restores
     * it, and a SENT reply to SMS or MAIL_SEND drops the target's entry.
     */
    private final Map<UUID, String> messages = new HashMap<>();

    /**
     * Skipped by lockActions(), so the screen can still be minimised while a request is pending.
     */
    private Paper.Key minimize;
    private PhoneTab directoryOrigin = PhoneTab.PEOPLE;
    private PhoneTab writeOrigin = PhoneTab.CONTACT;
    /**
     * Set by go() when a choice panel is entered, and used by back() to return there.
     */
    private PhoneTab choiceOrigin;
    /**
     * Tab that was being edited when a RING snapshot arrived; receive() returns to it after the
     * call.
     */
    private PhoneTab interrupted;
    private boolean aidFromGuide;
    /**
     * Static, so it outlives each screen instance. A later open view carrying this token is
     * declined again by show().
     */
    private static UUID closedToken;
    /**
     * Session token: sent with every action and compared in receive() and awaitingWallet().
     */
    private UUID token;
    /**
     * Target of the outstanding request, used when its reply arrives to clear the right draft or
     * alias entry.
     */
    private UUID target;
    private EditBox editor;
    /**
     * Op of the outstanding request, or null when none is awaited.
     */
    private PhoneOp waiting;
    /**
     * Value of age when the last request was sent; receive() subtracts it on a matching reply.
     */
    private int requestAge;
    /**
     * 0 means nothing is outstanding; otherwise it holds the number of ticks waited so far,
     * starting at 1.
     */
    int pending;
    private double pressX;
    private double pressY;
    private boolean paging;
    /**
     * Call snapshot at the last finished frame. It is null after init() until a frame is drawn,
     * which blocks input, and answer() compares it by identity.
     */
    private PhoneSnapshot painted;
    /**
     * Tab under the last accepted press; receive() resets it to null.
     */
    private PhoneTab pressedTab;
    private long lastScroll;
    private long lastPress;

    /**
     * Entry point for every view from the server. Each early return either ignores the view or,
     * through dismiss(), tells the server the session is closed.
     */
    public static void show(YaliPhone.View view) {
        Minecraft minecraft = Minecraft.getInstance();
        // With no live, non-spectating player the view is dropped without any reply.
        if (minecraft.level == null || minecraft.player == null || !minecraft.player.isAlive() || minecraft.player.isSpectator()) {
            return;
        }
        if (view.open()) {
            // Open views meant for another player id are ignored.
            if (!minecraft.player.getUUID().equals(view.data().getUUID("Me"))) {
                return;
            }
            // A session this client already closed is closed again rather than reopened.
            if (view.token().equals(closedToken)) {
                dismiss(view);
                return;
            }
            // A repeated open for the session already on screen is ignored.
            if (minecraft.screen instanceof PhoneScreen phone && view.token().equals(phone.token)) {
                return;
            }
            // Wallet-started opens are accepted only while the open CounterScreen is waiting on
            // this ReplyTo id.
            if (view.data().getBoolean("FromWallet")) {
                if (!view.data().hasUUID("ReplyTo") || !(minecraft.screen instanceof CounterScreen wallet)
                        || !wallet.awaitingPhone(view.data().getUUID("ReplyTo"))) {
                    dismiss(view);
                    return;
                }
            } else if (view.data().getBoolean("FromCall")) {
                // Call-started opens need a live snapshot and a successful CallHud.consumeOpen for
                // that call id.
                if (!view.snapshot().live() || !CallHud.consumeOpen(view.snapshot().callId())) {
                    dismiss(view);
                    return;
                }
            } else if (minecraft.screen instanceof PhoneScreen phone && minecraft.player.getUUID().equals(phone.me)) {
                // receive() drops non-REPLY snapshots whose token differs from the current
                // session.
                phone.receive(view);
                return;
            } else if (minecraft.screen != null) {
                dismiss(view);
                return;
            }
            PhoneScreen phone = new PhoneScreen(view);
            // setScreen can end with a different screen current, and that case is checked next.
            minecraft.setScreen(phone);
            // If the phone did not become the current screen, close the session.
            if (minecraft.screen != phone) {
                dismiss(view);
                return;
            }
            if (!view.data().getBoolean("FromCall")) {
                phone.ring();
            }
        } else if (minecraft.screen instanceof PhoneScreen phone) {
            if (!view.data().getBoolean("Expired")) {
                phone.receive(view);
            } else if (view.data().hasUUID("ReplyTo") && phone.awaitingWallet(view.data().getUUID("ReplyTo"))) {
                // Cleared first so onClose() does not add its "unknown outcome" message on top of
                // the "expired" one.
                phone.pending = 0;
                minecraft.player.displayClientMessage(Component.literal(COPY.get("expired")), true);
                phone.onClose();
            }
        }
    }

    private static void dismiss(YaliPhone.View view) {
        // Recording the token makes show() decline any later open view for this session.
        closedToken = view.token();
        PacketDistributor.sendToServer(new YaliPhone.Action(view.token(), PhoneOp.CLOSE, view.data().getUUID("Me"), ""));
    }

    /**
     * Closes the phone only for a carried session whose live call has this id, and reports whether
     * it did. setScreen(null) leads to removed(), which sends CLOSE.
     */
    boolean endCarriedCall(UUID session) {
        if (!data.getBoolean("Carried") || !live() || !call.callId().equals(session)) {
            return false;
        }
        minecraft.setScreen(null);
        return true;
    }

    private PhoneScreen(YaliPhone.View view) {
        super(Component.literal(COPY.get("title")));
        // Runs before the screen is attached, so minecraft is still null here and the rebuild at
        // the end of receive() is skipped.
        receive(view);
    }

    /**
     * True only for a request id equal to this session's token while WALLET, TRANSFER, JOBS or
     * GRAVES is awaited.
     */
    public boolean awaitingWallet(UUID request) {
        return token.equals(request)
                && (waiting == PhoneOp.WALLET || waiting == PhoneOp.TRANSFER
                || waiting == PhoneOp.JOBS || waiting == PhoneOp.GRAVES);
    }

    void ring() {
        PhoneDesktop.ring(data.getBoolean("Chime"));
    }

    private void receive(YaliPhone.View view) {
        PhoneSnapshot incoming = view.snapshot();
        PhoneSnapshot.Kind kind = incoming.kind();
        boolean letterReceived = false;
        // A REPLY may carry a new token and is adopted below. Every other kind must belong to the
        // current session.
        if (kind != PhoneSnapshot.Kind.REPLY && !view.token().equals(token)) {
            return;
        }
        switch (kind) {
            case REPLY -> {
                if (!view.open()) {
                    // A REPLY that is not an open view must answer this session and this player.
                    if (!incoming.data().hasUUID("ReplyTo")
                            || !token.equals(incoming.data().getUUID("ReplyTo"))
                            || !me.equals(incoming.data().getUUID("Me"))) {
                        return;
                    }
                    // Runs against the old data before the next line replaces it.
                    incoming.retainLists(data);
                }
                data = incoming.data();
                invalidatePerson();
                // The added card is appended only when get finds no People entry with the same Id,
                // so repeated replies do not duplicate it.
                if (data.contains("ReplyCard")) {
                    CompoundTag added = data.getCompound("ReplyCard");
                    ListTag people = list("People");
                    if (get("People", added.getUUID("Id")).isEmpty()) {
                        people.add(added);
                    }
                }
                // Apps are loaded from the first reply only; later replies do not reload them.
                if (apps == null) {
                    apps = PhoneApps.load(list("Apps"));
                }
                token = view.token();
                me = data.getUUID("Me");
                if (peer == null) peer = me;
                // A SENT tab confirms the message went out, so the saved draft for that contact is
                // discarded.
                if ((waiting == PhoneOp.SMS || waiting == PhoneOp.MAIL_SEND)
                        && incoming.tab() == PhoneTab.SENT) {
                    messages.remove(target);
                    directory.parcelSent(target);
                    draft = "";
                }
                if (waiting == PhoneOp.ALIAS && incoming.tab() == PhoneTab.FRIEND) {
                    social.aliasReply(target);
                }
                if (waiting == PhoneOp.MOTTO && incoming.tab() == PhoneTab.CONTACT) {
                    directory.mottoSaved();
                }
                // Read before waiting is cleared a few lines below.
                letterReceived = waiting == PhoneOp.TAKE;
                // Sets the tick counter that tick() compares with CloseAfter. For a reply to our
                // request on a non-open view it becomes age minus requestAge, so a request sent at
                // age 500 and answered at 520 leaves age at 20. Otherwise it restarts at 0.
                age = waiting != null && !view.open() ? age - requestAge : 0;
                cooldownStart = age;
                // Clears the request state; the rebuild at the end of this method recreates the
                // keys unlocked.
                pending = 0;
                waiting = null;
                target = null;
            }
            case CALL -> {
                // Only the cooldown changes; tab selection below still runs.
                data.putInt("Cooldown", incoming.data().getInt("Cooldown"));
                cooldownStart = age;
            }
            // Friend updates merge into data and rebuild only the friend and contact tabs, without
            // changing tab.
            case FRIENDS -> {
                incoming.updateFriends(data);
                invalidatePerson();
                if (tab == PhoneTab.FRIENDS || tab == PhoneTab.FRIEND
                        || tab == PhoneTab.INVITE_LIST || tab == PhoneTab.PEOPLE
                        || tab == PhoneTab.CONTACT || tab == PhoneTab.RECENT) {
                    rebuildWidgets();
                }
                return;
            }
            case TRAIL -> {
                // Trail updates are ignored during a live call.
                if (!live()) social.updateTrail(incoming.trail());
                return;
            }
            case MAIL -> {
                incoming.updateMail(data);
                if (tab == PhoneTab.IN || tab == PhoneTab.OUT
                        || (tab == PhoneTab.LETTER && box.equals("In"))) {
                    // If the open letter is no longer in the box, the inbox is shown instead.
                    if (tab == PhoneTab.LETTER && get(box, letter).isEmpty()) {
                        go(PhoneTab.IN);
                    } else {
                        rebuildWidgets();
                    }
                }
                if (!data.getBoolean("Quiet") && !emergency() && !live()) ring();
                return;
            }
            default -> {
            }
        }

        PhoneTab next = incoming.tab();
        if (next == PhoneTab.RING && (tab == PhoneTab.WRITE
                || tab == PhoneTab.ALIAS || tab == PhoneTab.MOTTO)) {
            interrupted = tab;
        }
        // Once no call is live and nothing is pending, a HOME result is replaced by the
        // interrupted tab unless down() is true. For example, a player writing an SMS gets a call
        // and returns to WRITE when it ends.
        if (interrupted != null && !incoming.live() && pending == 0) {
            if (next == PhoneTab.HOME && !down()) next = interrupted;
            interrupted = null;
        }
        // With pressedTab null, the click guard in mouseClicked treats the next press as being on
        // a new tab.
        pressedTab = null;
        call = incoming;
        callStart = age;
        sorting = false;
        desktop.selected = -1;
        // Computed from the old tab, before select() replaces it.
        boolean reset = next == PhoneTab.PEOPLE
                && (tab == PhoneTab.AUDIO || tab == PhoneTab.HOME || tab == PhoneTab.SENT);
        if (next == PhoneTab.SETTINGS && tab != PhoneTab.SETTINGS) {
            settings.opened();
            // Desktop pages hold six apps each, so a SETTINGS app at index 7 opens page 1. If the
            // app is absent, indexOf gives -1 and the integer division gives page 0.
            appPage = apps.indexOf(PhoneApp.SETTINGS) / 6;
        }
        select(next);
        // Overrides the page that select() restored.
        if (reset) page = 0;
        notice = ItemText.display(incoming.note());
        if (tab == PhoneTab.FOX) page = 0;
        if (tab == PhoneTab.RADIO) radio.received();
        if (tab == PhoneTab.SENT) {
            // The outbox opens at its first page the next time it is shown.
            positions[PhoneTab.OUT.ordinal()] = 0;
            ring();
        }
        // Plays the bell only for the reply to a TAKE request whose letter is now marked Taken.
        if (letterReceived && tab == PhoneTab.LETTER && get("In", letter).getBoolean("Taken")) {
            Paper.sound("bell");
        }
        if (tab == PhoneTab.RING && kind == PhoneSnapshot.Kind.CALL) ring();
        // minecraft is still null when this runs from the constructor.
        if (minecraft != null) rebuildWidgets();
    }

    /**
     * Re-selecting the current tab keeps the current page; positions are only saved and restored
     * on a real change.
     */
    private void select(PhoneTab destination) {
        if (tab == destination) return;
        if (tab != null) positions[tab.ordinal()] = page;
        if (tab == PhoneTab.RADIO) radio.silence();
        // The editor is unfocused and forgotten, so input() builds a fresh box for the next tab.
        if (editor != null) editor.setFocused(false);
        editor = null;
        tab = destination;
        page = positions[tab.ordinal()];
    }

    void go(PhoneTab destination) {
        // Remember where the contact screen was opened from, for back().
        if (destination == PhoneTab.CONTACT
                && (tab == PhoneTab.HOME || tab == PhoneTab.SENT)) {
            directoryOrigin = PhoneTab.HOME;
        }
        // Leaving one of these lists records it as the origin, and this overrides the HOME origin
        // set above.
        if (tab == PhoneTab.PEOPLE || tab == PhoneTab.RECENT
                || tab == PhoneTab.FRIENDS) {
            directoryOrigin = tab;
        }
        // The choice panels return to wherever they were opened from.
        if ((destination == PhoneTab.TRAVEL_CHOICE || destination == PhoneTab.VOICE_CHOICE)
                && tab != PhoneTab.WRITE
                && tab != PhoneTab.TRAVEL_CHOICE && tab != PhoneTab.VOICE_CHOICE) {
            choiceOrigin = tab;
        }
        select(destination);
        notice = "";
        rebuildWidgets();
    }

    /**
     * Also records the current tab for back() and restores any draft saved for this contact.
     */
    void write(UUID contact) {
        writeOrigin = tab;
        peer = contact;
        draft = messages.getOrDefault(contact, "");
        go(PhoneTab.WRITE);
    }

    void send(PhoneOp op, UUID targetId, String value) {
        send(op, targetId, value, List.of());
    }

    void send(PhoneOp op, UUID targetId, String value, List<ParcelPick> parcels) {
        // Only one request is outstanding at a time. CLOSE still goes out so that removed() can
        // end the session during a wait.
        if (pending != 0 && op != PhoneOp.CLOSE) return;
        // Without a connection the request is dropped and nothing becomes pending.
        if (minecraft.getConnection() == null) return;
        requestAge = age;
        pending = 1;
        waiting = op;
        target = targetId;
        if (op == PhoneOp.AID) {
            // Records whether AID was started from the FOX guide tab; back() on AID uses it to
            // return there.
            if (tab != PhoneTab.AID) aidFromGuide = tab == PhoneTab.FOX;
            guide.calling();
        }
        // CLOSE is sent while the screen goes away, so there are no keys left to lock.
        if (op != PhoneOp.CLOSE) {
            lockActions();
        }
        PacketDistributor.sendToServer(new YaliPhone.Action(token, op, targetId, value, parcels));
    }

    /**
     * Disables every key except minimize and makes the editor read-only.
     */
    private void lockActions() {
        if (editor != null) editor.setEditable(false);
        for (GuiEventListener widget : children()) {
            if (widget instanceof Paper.Key key && key != minimize) {
                key.active = false;
            }
        }
    }

    private void sync() {
        // Acts only after the wait has passed TIMEOUT.
        if (pending <= TIMEOUT || minecraft.getConnection() == null) return;
        // Ask the server for the current state again and restart the wait.
        pending = 1;
        // waiting and target stay unchanged, so the reply to this SYNC still settles the original
        // request.
        PacketDistributor.sendToServer(new YaliPhone.Action(token, PhoneOp.SYNC, me, ""));
        rebuildWidgets();
    }

    void request(PhoneOp op) {
        // While a call is live, the call id is sent in place of the peer.
        send(op, live() ? call.callId() : peer, "");
    }

    void answer(PhoneSnapshot shown) {
        // Only answer the call that was actually painted when the click happened.
        if (tab == PhoneTab.RING && painted == shown) {
            send(PhoneOp.ANSWER, shown.callId(), "");
        }
    }

    void home() {
        // On the desktop, HOME returns to the first app page.
        if ((tab == PhoneTab.HOME || tab == PhoneTab.SENT) && appPage == 0 && !sorting) {
            go(PhoneTab.HOME);
            return;
        }
        if (tab == PhoneTab.HOME || tab == PhoneTab.SENT) {
            appPage = 0;
            if (sorting) desktop.sort();
            else go(PhoneTab.HOME);
            return;
        }
        if (tab == PhoneTab.RADIO) radio.silence();
        // Leaving any other tab goes through the server, which hangs up instead when a call is
        // live.
        request(live() ? PhoneOp.HANG : PhoneOp.HOME);
    }

    void back() {
        // Each tab returns to its parent. Some returns stay local through go(), while others ask
        // the server through request(). Tabs not listed fall back to home().
        switch (tab) {
            case AID -> request(aidFromGuide && !down() ? PhoneOp.MORE : PhoneOp.ALERTS);
            case ROUTE -> request(PhoneOp.MORE);
            case RETURN_CHECK -> request(PhoneOp.ROUTE);
            case RETURN_WAIT -> request(PhoneOp.CANCEL_ROUTE);
            case FRIEND -> go(directoryOrigin == PhoneTab.FRIENDS
                    ? PhoneTab.FRIENDS : PhoneTab.CONTACT);
            case ALIAS, REMOVE_FRIEND -> go(PhoneTab.FRIEND);
            case ALERT, GIVE_UP -> go(PhoneTab.ALERTS);
            case INVITE_LIST, LEAVE_TEAM -> request(PhoneOp.TEAM);
            // A WRITE opened from a letter that no longer exists returns to the inbox.
            case WRITE -> go(writeOrigin == PhoneTab.LETTER && get(box, letter).isEmpty()
                    ? PhoneTab.IN : writeOrigin);
            case ATTACH, MAIL_PREVIEW -> go(PhoneTab.WRITE);
            case PIN, MOTTO, TITLE -> go(PhoneTab.CONTACT);
            case TRAVEL_CHOICE, VOICE_CHOICE -> go(choiceOrigin);
            case LETTER -> go(box.equals("In") ? PhoneTab.IN : PhoneTab.OUT);
            case CONTACT -> {
                // A contact opened from the desktop goes back through home().
                if (directoryOrigin == PhoneTab.HOME) home();
                else go(directoryOrigin == PhoneTab.FRIENDS ? PhoneTab.FRIEND
                        : directoryOrigin);
            }
            case PEOPLE -> {
                if (shortcut == PhoneApp.VOICE) go(PhoneTab.AUDIO);
                else home();
            }
            case HOME, SENT -> {
                if (sorting) desktop.sort();
                else if (appPage != 0) {
                    appPage = 0;
                    go(PhoneTab.HOME);
                } else onClose();
            }
            default -> home();
        }
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void onClose() {
        // Warn that the outcome of a still pending request is unknown.
        if (pending != 0 && minecraft.player != null) {
            minecraft.player.displayClientMessage(
                    Component.literal(COPY.get("unknown")), true);
        }
        super.onClose();
    }

    @Override
    public void removed() {
        radio.silence();
        if (editor != null) editor.setFocused(false);
        closedToken = token;
        send(PhoneOp.CLOSE, me, "");
    }

    private boolean focusNextTick;

    @Override
    public void tick() {
        // Apply the focus deferred by input().
        if (focusNextTick && editor != null) {
            setFocused(editor);
            editor.setFocused(true);
            focusNextTick = false;
        }
        LocalPlayer player = minecraft.player;
        // Offhand chooses which hand must keep holding the phone.
        boolean offhand = data.getBoolean("Offhand");
        InteractionHand hand = offhand ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
        boolean carried = data.getBoolean("Carried");
        // A carried session stays valid while the item is held or anywhere in the inventory.
        // Otherwise the chosen hand must hold it.
        boolean expired = player == null || !player.isAlive() || player.isSpectator()
                || (carried ? !player.isHolding(YaliPhone.item())
                    && player.getInventory().countItem(YaliPhone.item()) == 0
                : !player.getItemInHand(hand).is(YaliPhone.item()));
        // Because of short-circuit evaluation, age only advances while the phone is still valid.
        if (expired || ++age >= data.getInt("CloseAfter")) {
            // With a request pending, onClose() already shows the "unknown" message, so this one
            // is skipped.
            if (pending == 0 && player != null) {
                player.displayClientMessage(Component.literal(
                        expired ? COPY.get("away") : COPY.get("expired")), true);
            }
            onClose();
            return;
        }
        // pending stops counting once past TIMEOUT. The rebuild fires only on the step from 100 to
        // 101, when the sync key first appears.
        if (pending > 0 && pending <= TIMEOUT && ++pending > TIMEOUT) {
            rebuildWidgets();
        }
        if (tab == PhoneTab.AID) guide.tick();
        if (tab == PhoneTab.RADIO && pending == 0) radio.tick();
        if (tab == PhoneTab.JOURNAL && pending == 0) journal.tick();
    }

    /**
     * Offsets are relative to the phone's top-left corner. The action is ignored while a request
     * is pending, even if the key is active.
     */
    Paper.Key key(int dx, int dy, int w, int h, String label, int color, Runnable action) {
        return addRenderableWidget(new Paper.Key(x + dx, y + dy, w, h, label, color, () -> {
            if (pending == 0) action.run();
        }));
    }

    Paper.Row rowKey(int dx, int dy, int w, int h, String number, int numberColor, int split,
                     String primary, String secondary, int secondaryColor, Runnable action) {
        return addRenderableWidget(new Paper.Row(x + dx, y + dy, w, h, number, numberColor,
                split, primary, secondary, secondaryColor, () -> {
                    if (pending == 0) action.run();
                }));
    }

    /**
     * Two equal 89-wide keys at x 15 and 108, leaving a 4-pixel gap.
     */
    void pair(int y, String left, Runnable onLeft, String right, Runnable onRight) {
        pair(y, left, Paper.TEAL, onLeft, right, Paper.CREAM, onRight);
    }

    void pair(int y, String left, int leftPaper, Runnable onLeft,
              String right, int rightPaper, Runnable onRight) {
        key(15, y, 89, 20, left, leftPaper, onLeft);
        key(108, y, 89, 20, right, rightPaper, onRight);
    }

    boolean editorFocused() {
        return editor != null && editor.isFocused();
    }

    /**
     * contact is captured at creation, so text typed here is saved under that contact even if peer
     * changes later. draft is only updated while this box is still the active editor.
     */
    void edit() {
        EditBox box = input(70, COPY.get("sms"), data.getInt("BodyLimit"), draft);
        UUID contact = peer;
        box.setResponder(value -> {
            if (editor == box) draft = value;
            if (value.isEmpty()) messages.remove(contact);
            else messages.put(contact, value);
        });
    }

    // Single-entry text field: reuses the same EditBox across rebuildWidgets.
    // Focus is granted on the next tick and only when no request is pending.
    EditBox input(int y, String hint, int maxLength, String value) {
        if (editor == null) {
            editor = new EditBox(font, x + 20, this.y + y, 172, 12, Component.literal(hint));
            editor.setMaxLength(maxLength);
            Paper.styleField(editor, hint);
        } else {
            editor.setX(x + 20);
            editor.setY(this.y + y);
        }
        // setValue is called only on a change, so rebuilds do not reset the cursor.
        if (!editor.getValue().equals(value)) {
            editor.setValue(value);
        }
        editor.setEditable(pending == 0);
        addRenderableWidget(editor);
        // Focus is applied in tick(), not here.
        focusNextTick = pending == 0;
        return editor;
    }

    /**
     * Keeps page inside the range returned by Paper.pages. If that range has 3 pages, a stale page
     * 5 becomes 2.
     */
    int paginate(int size, int rowsPerPage) {
        int pages = Paper.pages(size, rowsPerPage);
        page = Math.clamp(page, 0, pages - 1);
        return pages;
    }

    void pageKeys(int pages) {
        key(15, 182, 54, 20, COPY.get("prev"), Paper.CREAM, () -> {
            page--;
            rebuildWidgets();
        }).active = page > 0;
        key(143, 182, 54, 20, COPY.get("next"), Paper.CREAM, () -> {
            page++;
            rebuildWidgets();
        }).active = page + 1 < pages;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Until the first frame is painted, every key except Escape is swallowed.
        if (painted == null) {
            // Before the first frame is painted, keys are swallowed. Code 256 is the GLFW Escape
            // key, which still closes the screen.
            return keyCode != 256 || super.keyPressed(keyCode, scanCode, modifiers);
        }
        // CallHud gets the key first; if it reports the key handled, the normal handling is
        // skipped.
        if (CallHud.phoneKey(this, keyCode, scanCode)) return true;
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    protected void init() {
        // Blocks input until the rebuilt screen has been drawn once.
        painted = null;
        paging = false;
        // Centres the 212 by 238 phone body.
        x = (width - 212) / 2;
        y = (height - 238) / 2;
        minimize = null;
        // Back, home and minimize exist only when no call is live. Home is disabled when it would
        // change nothing.
        if (!live()) {
            key(14, 216, 52, 16, COPY.get("back"), Paper.WALNUT, this::back);
            key(72, 216, 68, 16, COPY.get("home"), Paper.NIGHT, this::home).active = !(
                    (tab == PhoneTab.HOME || tab == PhoneTab.SENT)
                            && appPage == 0 && !sorting);
            minimize = addRenderableWidget(new Paper.Key(
                    x + 146, y + 216, 52, 16, COPY.get("minimize"),
                    Paper.WALNUT, this::onClose));
        }
        panel = switch (tab) {
            case AID, ROUTE, RETURN_CHECK, RETURN_WAIT, FOX -> guide;
            case ALERT, GIVE_UP, INVITE_LIST, LEAVE_TEAM -> social;
            case FRIENDS, FRIEND, ALIAS, REMOVE_FRIEND, ALERTS, TEAM -> social;
            case CONTACT, PEOPLE, WRITE, ATTACH, MAIL_PREVIEW, IN, OUT, LETTER, RECENT, PIN, MOTTO, TITLE -> directory;
            case AUDIO, DIAL, VOICE_CHOICE, TRAVEL_CHOICE, VOICE, RING, MOVING -> connection;
            case HOME, SENT -> desktop;
            case RADIO -> radio;
            case JOURNAL -> journal;
            case SETTINGS -> settings;
        };
        panel.widgets();
        // Rebuilt keys stay locked while a request is pending.
        if (pending != 0) lockActions();
        // After the timeout a sync key lets the player ask the server for the current state again.
        if (pending > TIMEOUT) {
            widget(new Paper.Key(x + 137, y + 18, 61, 15,
                    COPY.get("sync"), Paper.TEAL, this::sync));
        }
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
        directory.clearHover();
        super.render(graphics, mouseX, mouseY, delta);
        if (tab == PhoneTab.ATTACH) directory.drawTooltip(graphics, mouseX, mouseY);
        // Set after drawing, so answer() sees the snapshot the player actually saw.
        painted = call;
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
        shell(graphics);
        panel.draw(graphics);
        if (pending > 0) {
            // The banner is dark teal while waiting and red once the wait passes TIMEOUT.
            graphics.fill(x + 11, y + 18, x + 201, y + 34,
                    pending > TIMEOUT ? Paper.RUST : Paper.NIGHT);
            text(graphics, Paper.fit(pending > TIMEOUT
                    ? COPY.get("unknown") : COPY.get("waiting"), 117), 15, 22, Paper.CREAM);
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only left clicks get the guards below.
        if (button != 0) return super.mouseClicked(mouseX, mouseY, button);
        // Clicks are ignored before the first frame and when CallHud.secondAnswerClick() reports
        // one during a live call.
        if (painted == null || (live() && CallHud.secondAnswerClick())) return true;
        long now = Util.getMillis();
        // A quick second press, under 250 ms and within 8 pixels, is dropped if the tab changed
        // since the first. That stops a double click from acting on the screen it just opened.
        if (pressedTab != tab && now - lastPress < 250
                && Math.abs(mouseX - pressX) < 8 && Math.abs(mouseY - pressY) < 8) {
            return true;
        }
        pressedTab = tab;
        lastPress = now;
        pressX = mouseX;
        pressY = mouseY;
        // A press on the app grid is held back until release decides between a swipe and a tap.
        if (desktop.onDesktop(mouseX, mouseY)) {
            paging = true;
            return true;
        }
        boolean clicked = super.mouseClicked(mouseX, mouseY, button);
        // Tells CallHud that the ANSWER request was sent by a click.
        if (clicked && waiting == PhoneOp.ANSWER) CallHud.answeredByClick();
        return clicked;
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        if (paging && button == 0) {
            paging = false;
            double deltaX = mouseX - pressX;
            double deltaY = mouseY - pressY;
            // A mostly horizontal drag of 24 pixels or more turns the page; dragging left
            // (negative deltaX) goes forward. Drags between 8 and 24 pixels do nothing.
            if (Math.abs(deltaX) >= 24 && Math.abs(deltaX) > Math.abs(deltaY)) {
                desktop.turn(deltaX < 0 ? 1 : -1);
            } else if (Math.abs(deltaX) < 8 && Math.abs(deltaY) < 8) {
                // A short tap on the desktop is delivered as a normal click.
                super.mouseClicked(pressX, pressY, button);
                super.mouseReleased(mouseX, mouseY, button);
            }
            return true;
        }
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontal, double vertical) {
        // Scrolling over the app grid turns its page; elsewhere it scrolls normally.
        if (!desktop.onDesktop(mouseX, mouseY)) {
            return super.mouseScrolled(mouseX, mouseY, horizontal, vertical);
        }
        long now = Util.getMillis();
        double scroll = Math.abs(horizontal) > Math.abs(vertical) ? horizontal : vertical;
        // lastScroll updates on every event, so steady scrolling with gaps under 200 ms turns the
        // page only once.
        if (scroll != 0 && now - lastScroll > 200) {
            desktop.turn(scroll < 0 ? 1 : -1);
        }
        lastScroll = now;
        return true;
    }

    /**
     * init() calls widgets() after the navigation keys are added, and renderBackground() calls
     * draw() each frame after the shell.
     */
    interface Panel {
        void widgets();

        void draw(GuiGraphics graphics);
    }
}
