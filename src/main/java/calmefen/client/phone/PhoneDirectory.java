/*
 * Builds the phone's widgets and paints for the directory, mail, contact, motto, title,
 * pin-sharing, composer, attachment and letter tabs, choosing each by ui.tab. widgets() places
 * keys from the server data in ui.data and sets pageCount, empty and parcelLines, which draw()
 * then reads, so each tab's widgets must be built before it is painted. Keys act through
 * ui.request, ui.send and ui.go, and results come back as new data and rebuilds. Attachment drafts
 * are kept per peer in a map and checked live against the local player's inventory each time they
 * are shown or sent. The fields showParcel, parcelPage, viewedLetter and viewedPreview are shared
 * by the preview and the letter viewer and decide which of their tabs opens first.
 */
package calmefen.client.phone;

import calmefen.client.mail.ParcelLines;
import calmefen.client.ui.MapPin;
import calmefen.client.ui.Paper;
import calmefen.client.ui.PlayerFaces;
import calmefen.content.Content;
import calmefen.content.Messages;
import calmefen.protocol.ParcelPick;
import calmefen.protocol.PhoneApp;
import calmefen.protocol.PhoneOp;
import calmefen.protocol.PhoneTab;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.PlayerFaceRenderer;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * Peer lists, the contact page and the mail screens: the composer, the
 * attachments grid and the parcel viewer. All of them share the per-peer
 * {@linkplain ParcelDraft draft}.
 *
 * <p>{@link ParcelDraft} holds which inventory stacks are attached and how many,
 * keyed by slot. A pick can go stale when the slot was emptied or changed, so
 * staleness is decided live, not stored: a pick is fresh only while that slot
 * still holds a stack of the remembered item at that size or more and is not
 * the held slot. A stale pick blocks the send.
 */
final class PhoneDirectory implements PhoneScreen.Panel {
    /**
     * Source of every label and notice here; keys are read with get, or with format when they take
     * arguments.
     */
    private static final Messages COPY = Content.CLIENT.text("phone/phone_directory");

    /**
     * Nine columns by four rows covers all 36 main inventory slots, 0 to 35; slots 0 to 8 are the
     * hotbar in the vanilla inventory list.
     */
    private static final int COLUMNS = 9;
    private static final int SLOTS = 36;
    /**
     * Pixel step between cells: a 19-pixel cell plus a one-pixel gap.
     */
    private static final int PITCH = 20;

    /**
     * Parcel lines per viewer page; the page offset passed to ParcelLines is parcelPage times
     * this.
     */
    private static final int PARCEL_PER_PAGE = 6;

    private final PhoneScreen ui;

    /**
     * Motto text being edited, kept across rebuilds; null means no edit is open, so the next edit
     * seeds it from the player's stored motto.
     */
    private String motto;
    /**
     * Whether the preview or letter viewer shows the parcel list (true) or the body (false).
     */
    private boolean showParcel;
    /**
     * Viewer parcel page, clamped to the page range on every build.
     */
    private int parcelPage;

    /** The parcel list for the open detail; built when the parcel tab is shown. */
    private ParcelLines parcelLines;

    /** The letter the viewer last opened, so the tab resets only on a change. */
    private UUID viewedLetter;

    /** Whether the preview was already entered, so its tab resets once per visit. */
    private boolean viewedPreview;

    /** One chosen stack: a single-item copy of the stack serves as the staleness baseline. */
    private static final class Pick {
        /**
         * Item identity with count 1, compared against the slot by item and components; count is
         * the amount chosen, at least 1.
         */
        final ItemStack item;
        int count;

        Pick(ItemStack item, int count) {
            this.item = item;
            this.count = count;
        }
    }

    /**
     * The chosen stacks and which one the attachments screen is acting on.
     */
    private static final class ParcelDraft {
        /**
         * Insertion order matters: toList sends picks in that order, and the last inserted key
         * becomes the new active pick after a removal.
         */
        final LinkedHashMap<Integer, Pick> picks = new LinkedHashMap<>();
        /**
         * Slot of the pick the count keys act on, or -1 when none is active.
         */
        int active = -1;

        /**
         * Turns picks into protocol entries of slot and count in insertion order; an empty draft
         * gives an immutable empty list.
         */
        List<ParcelPick> toList() {
            if (picks.isEmpty()) return List.of();
            List<ParcelPick> out = new ArrayList<>(picks.size());
            picks.forEach((slot, p) -> out.add(new ParcelPick(slot, p.count)));
            return out;
        }
    }

    /**
     * Drafts keyed by peer UUID; a draft lives until parcelSent removes it, so switching peers
     * keeps each unsent draft.
     */
    private final Map<UUID, ParcelDraft> parcels = new HashMap<>();

    /** Hovered attachment cell, shown as a tooltip. */
    private ItemStack hovered = ItemStack.EMPTY;

    /** Pages of the current list; read back for the page label. */
    private int pageCount;
    /**
     * Set by rows() when the current list has no rows, and read by draw() to show the empty hint.
     */
    private boolean empty;

    PhoneDirectory(PhoneScreen ui) {
        this.ui = ui;
    }

    /** Drops the motto being edited. */
    void mottoSaved() {
        // With the motto cleared, the next edit reloads it from the person data instead of the
        // last typed text.
        this.motto = null;
    }

    /** Clears a sent draft. */
    void parcelSent(UUID peer) {
        // Drops the draft so the next composer for that peer starts with no picks.
        if (peer != null) parcels.remove(peer);
    }

    void clearHover() {
        // hovered is written only by the attachment cells while they render, so it persists until
        // this clears it.
        hovered = ItemStack.EMPTY;
    }

    void drawTooltip(GuiGraphics graphics, int mouseX, int mouseY) {
        // Renders the item tooltip for the stack last rendered under the mouse, if any.
        if (!hovered.isEmpty()) {
            graphics.renderTooltip(Minecraft.getInstance().font, hovered, mouseX, mouseY);
        }
    }

    // -- plumbing ----------------------------------------------------------------

    private ParcelDraft parcel() {
        // Creates an empty draft on first use for the current peer, so callers never receive null.
        return parcels.computeIfAbsent(ui.peer, id -> new ParcelDraft());
    }

    private int parcelFee() {
        // CompoundTag.getInt yields 0 for a missing key, so a missing fee makes parcels free.
        return ui.data.getInt("ParcelFee");
    }

    private int parcelSlots() {
        // At least one slot even when the data carries 0 or no limit.
        return Math.max(1, ui.data.getInt("ParcelSlots"));
    }

    /** Cash on hand, or -1 when the data carries none. */
    private int cash() {
        // The -1 sentinel makes the send button inactive and the fee line show as unpaid whenever
        // a fee applies.
        return ui.data.contains("Cash") ? ui.data.getInt("Cash") : -1;
    }

    /** The hotbar slot the hand is actually holding, or -1 when none is. */
    private int heldSlot() {
        var player = Minecraft.getInstance().player;
        // With the offhand or a carried stack flagged, no hotbar slot counts as held; otherwise it
        // is the selected hotbar index.
        if (player == null || ui.data.getBoolean("Offhand") || ui.data.getBoolean("Carried")) return -1;
        return player.getInventory().selected;
    }

    private ItemStack invStack(int slot) {
        var player = Minecraft.getInstance().player;
        // Out-of-range slots or a missing player give an empty stack, so callers never index
        // outside the 36-entry list.
        return player == null || slot < 0 || slot >= SLOTS
                ? ItemStack.EMPTY : player.getInventory().items.get(slot);
    }

    /** A pick is stale once its slot no longer holds enough of the same item. */
    private boolean stale(int slot, Pick pick) {
        // The held hotbar slot always counts as stale, whatever it holds.
        if (slot == heldSlot()) return true;
        var holds = invStack(slot);
        // Example: a pick of 10 goes stale when the slot drops to 8 or changes item; an emptied
        // slot has count 0, which is below any pick.
        return holds.getCount() < pick.count
                || !ItemStack.isSameItemSameComponents(holds, pick.item);
    }

    /** Whether any pick has gone stale, which blocks the send. */
    private boolean parcelChanged(ParcelDraft draft) {
        // Stops at the first stale pick; an empty draft is never changed.
        for (var entry : draft.picks.entrySet()) {
            if (stale(entry.getKey(), entry.getValue())) return true;
        }
        return false;
    }

    /** The letter slots it carries, zero for a plain message. */
    static int letterSlots(CompoundTag mail) {
        // Zero when the tag has no slot count, which every caller treats as a plain message.
        return mail.getInt("Slots");
    }

    static void peopleTabs(PhoneScreen ui) {
        // Pending friend requests; when above zero they follow the tab label, so 3 gives the label
        // plus " 3".
        int pending = ui.data.getInt("Requests");
        String tab = COPY.get("tabFriends") + (pending > 0 ? " " + pending : "");
        // Choosing Contacts also sets the shortcut to CONTACTS, so showPeopleTabs keeps the tabs
        // on the returned PEOPLE list.
        ui.key(15 + Paper.colX(182, 3, 2, 0), 39, Paper.colW(182, 3, 2, 0), 17, COPY.get("tabContacts"), ui.tab == PhoneTab.PEOPLE ? Paper.RUST : Paper.CREAM,
                () -> { ui.shortcut = PhoneApp.CONTACTS; ui.request(PhoneOp.PEOPLE); });
        // Each active tab is coloured by comparing ui.tab, so the highlight follows the server's
        // answer, not the click.
        ui.key(15 + Paper.colX(182, 3, 2, 1), 39, Paper.colW(182, 3, 2, 1), 17, tab, ui.tab == PhoneTab.FRIENDS ? Paper.RUST : Paper.CREAM, () -> ui.request(PhoneOp.FRIENDS));
        ui.key(15 + Paper.colX(182, 3, 2, 2), 39, Paper.colW(182, 3, 2, 2), 17, COPY.get("tabRecent"), ui.tab == PhoneTab.RECENT ? Paper.RUST : Paper.CREAM, () -> ui.request(PhoneOp.RECENT));
    }

    private boolean showPeopleTabs() {
        // Reads as (PEOPLE and CONTACTS) or RECENT: a PEOPLE list opened from the voice shortcut
        // gets no tabs.
        return ui.tab == PhoneTab.PEOPLE && ui.shortcut == PhoneApp.CONTACTS || ui.tab == PhoneTab.RECENT;
    }

    private boolean showMailTabs() {
        return ui.tab == PhoneTab.IN || ui.tab == PhoneTab.OUT;
    }

    private int cellX(int slot) {
        // Column from slot modulo 9; example: slot 13 is column 4, at ui.x + 16 + 80.
        return ui.x + 16 + PITCH * (slot % COLUMNS);
    }

    private int cellY(int slot) {
        // Hotbar slots 0 to 8 go to the bottom row 3; slots 9 to 35 fill rows 0 to 2, e.g. slot 35
        // is row 35/9 - 1 = 2.
        int row = slot < COLUMNS ? 3 : slot / COLUMNS - 1;
        // The hotbar row is pushed 4 pixels lower to set it apart; slot 4 lands at ui.y + 39 + 60
        // + 4.
        return ui.y + 39 + PITCH * row + (row == 3 ? 4 : 0);
    }

    /** Body and a parcel tab pair for the viewers, plus the parcel's pager. */
    private void parcelViewTabs(CompoundTag mail, int slots) {
        // Both tabs set showParcel and rebuild, so the parcel list and pager are made or dropped
        // on the next build.
        ui.key(15 + Paper.colX(182, 2, 3, 0), 39, Paper.colW(182, 2, 3, 0), 16, COPY.get("tabBody"), !showParcel ? Paper.RUST : Paper.CREAM,
                () -> { showParcel = false; ui.rebuild(); });
        ui.key(15 + Paper.colX(182, 2, 3, 1), 39, Paper.colW(182, 2, 3, 1), 16, COPY.format("tabParcel", slots), showParcel ? Paper.RUST : Paper.CREAM,
                () -> { showParcel = true; ui.rebuild(); });
        // The pager and parcelLines are built only on the parcel tab; drawParcelList relies on
        // this having run first.
        if (!showParcel) return;

        int pages = Paper.pages(slots, PARCEL_PER_PAGE);
        // Clamping keeps a page left over from a larger parcel within the current page range.
        parcelPage = Math.clamp(parcelPage, 0, pages - 1);
        // Rebuilt every build from the Items list, starting at the page offset, e.g. page 1 starts
        // at item 6.
        parcelLines = new ParcelLines(mail.getList("Items", Tag.TAG_COMPOUND),
                parcelPage * PARCEL_PER_PAGE, PARCEL_PER_PAGE, 6, ui.x + 16, ui.y + 64, 180);
        if (pages > 1) {
            // Arrows change the page and rebuild; each is inactive at its end of the range.
            ui.key(15, 138, 36, 14, "◀", Paper.CREAM, () -> { parcelPage--; ui.rebuild(); }).active = parcelPage > 0;
            ui.key(161, 138, 36, 14, "▶", Paper.CREAM, () -> { parcelPage++; ui.rebuild(); }).active = parcelPage + 1 < pages;
        }
    }

    @Override
    public void widgets() {
        switch (ui.tab) {
            // The four list tabs share rows(), which picks the data list from ui.tab.
            case PEOPLE, IN, OUT, RECENT -> rows();
            case CONTACT -> {
                // Own contact page offers title and motto editing; another player's page offers
                // friend, voice, travel and message keys.
                if (!ui.me.equals(ui.peer)) {
                    // Friend-manage key is highlighted when the link state reads "in".
                    boolean inFriends = ui.link().getString("State").equals("in");
                    ui.key(153, 45, 40, 16, COPY.get("friendManage"), inFriends ? Paper.RUST : Paper.NIGHT, () -> ui.go(PhoneTab.FRIEND));
                    ui.pair(141, COPY.get("voice"), () -> ui.go(PhoneTab.VOICE_CHOICE), COPY.get("travel"), () -> ui.go(PhoneTab.TRAVEL_CHOICE));
                    ui.key(15, 163, 182, 20, COPY.get("sms"), Paper.TEAL, () -> ui.write(ui.peer));
                } else {
                    ui.pair(141, COPY.get("changeTitle"), () -> ui.request(PhoneOp.TITLES), COPY.get("editMotto"), () -> {
                        // Seeds the motto only when no edit is open, so text typed earlier and
                        // left unsaved comes back.
                        if (motto == null) motto = ui.person(ui.me).getString("Motto");
                        ui.go(PhoneTab.MOTTO);
                    });
                    ui.key(15, 163, 182, 20, COPY.get("selfMessage"), Paper.TEAL, () -> ui.write(ui.me));
                }
                // Share and transfer appear only for friends; others get one share key.
                if (ui.link().getString("State").equals("friend")) {
                    ui.pair(185, COPY.get("share"), () -> ui.request(PhoneOp.PIN), COPY.get("transfer"),
                            () -> ui.request(PhoneOp.TRANSFER));
                } else {
                    ui.key(15, 185, 182, 20, COPY.get("shareMine"), Paper.CREAM, () -> ui.request(PhoneOp.PIN));
                }
            }
            case MOTTO -> {
                var field = ui.input(105, COPY.get("mottoField"), ui.data.getInt("MottoLimit"), motto == null ? "" : motto);
                // Keeping motto in step with the field lets a rebuild restore what was typed.
                field.setResponder(value -> motto = value);
                // Cancel clears the motto so the next edit starts from the stored one.
                ui.pair(178, COPY.get("saveMotto"), () -> ui.send(PhoneOp.MOTTO, ui.me, field.getValue()), COPY.get("cancel"),
                        () -> { motto = null; ui.go(PhoneTab.CONTACT); });
            }
            case TITLE -> titleRows();
            case PIN -> ui.pair(161, COPY.get("confirmShare"), () -> ui.request(PhoneOp.SHARE), COPY.get("cancel"), ui::back);
            case WRITE -> {
                // Leaving the preview for the composer clears the flag, so the next preview visit
                // resets its tabs again.
                viewedPreview = false;
                ui.edit();
                ParcelDraft draft = parcel();
                int slots = draft.picks.size();
                // Fee scales with picks; example: 3 picks at a fee of 5 cost 15.
                int fee = slots * parcelFee();
                boolean changed = parcelChanged(draft);
                // Label: an attach offer when empty, the stale warning when a pick changed, else
                // the count and fee.
                String attach = slots == 0
                        ? COPY.format("attach", parcelSlots(), parcelFee())
                        : changed ? COPY.get("parcelChanged") : COPY.format("attached", slots, fee);
                ui.key(15, 156, 182, 20, attach, slots == 0 ? Paper.CREAM : Paper.GOLD, () -> ui.go(PhoneTab.ATTACH));
                // Without picks the message goes as plain SMS; a blank draft only sets a notice.
                if (slots == 0) {
                    ui.pair(182, COPY.get("send"), () -> {
                        if (!ui.draft.isBlank()) ui.send(PhoneOp.SMS, ui.peer, ui.draft);
                        else ui.notice = COPY.get("emptyMessage");
                    }, COPY.get("cancel"), ui::back);
                } else {
                    ui.pair(182, COPY.get("previewParcel"), () -> {
                        // Staleness is checked again on click, since the inventory can change
                        // after the key was built.
                        if (parcelChanged(draft)) { ui.notice = COPY.get("parcelChanged"); return; }
                        // The preview request carries the body text and the slot and count of each
                        // pick.
                        ui.send(PhoneOp.MAIL_PREVIEW, ui.peer, ui.draft, draft.toList());
                    }, COPY.get("cancel"), ui::back);
                }
            }
            case ATTACH -> attachWidgets();
            case MAIL_PREVIEW -> {
                CompoundTag draft = ui.data.getCompound("Draft");
                int slots = letterSlots(draft);
                // viewedPreview makes the reset happen once per visit, so tab and page choices
                // survive rebuilds in the preview.
                if (!viewedPreview) {
                    // Once per visit, open the preview on the parcel tab when there is a parcel.
                    viewedPreview = true;
                    // Clearing viewedLetter makes the next letter view reset its tabs, even for
                    // the letter viewed before.
                    viewedLetter = null;
                    showParcel = slots > 0;
                    parcelPage = 0;
                }
                if (slots > 0) parcelViewTabs(draft, slots);
                int fee = draft.getInt("Fee");
                int cash = cash();
                // Sending needs no fee or enough cash; example: fee 20 with cash 15 or no cash
                // data (-1) leaves the button inactive.
                boolean settled = fee == 0 || cash >= fee;
                String confirm = fee > 0 ? COPY.format("confirmPaid", fee) : COPY.get("confirmSend");
                ui.key(15, 182, 89, 20, COPY.get("editParcel"), Paper.CREAM, () -> ui.go(PhoneTab.WRITE));
                // The send carries only the peer and an empty body.
                ui.key(108, 182, 89, 20, confirm, Paper.RUST, () -> ui.send(PhoneOp.MAIL_SEND, ui.peer, "")).active = settled;
            }
            case LETTER -> {
                CompoundTag mail = ui.get(ui.box, ui.letter);
                int slots = letterSlots(mail);
                // Reset the tabs when another letter opens; the parcel shows first
                // only when the letter has no body.
                if (viewedPreview || !ui.letter.equals(viewedLetter)) {
                    viewedPreview = false;
                    viewedLetter = ui.letter;
                    // A letter with a parcel opens on the parcel list only when its body is empty.
                    showParcel = slots > 0 && mail.getString("Body").isEmpty();
                    parcelPage = 0;
                }
                if (slots > 0) parcelViewTabs(mail, slots);
                // Letters holding a Point compound show a map pin widget over the body area.
                if (mail.contains("Point", Tag.TAG_COMPOUND)) {
                    ui.widget(new MapPin(ui.x + 15, ui.y + 77, 182, 78, mail, COPY.format("pin", mail.getString("From"))));
                }
                boolean inbox = ui.box.equals("In");
                // Take needs an inbox letter with an untaken parcel; reply needs an inbox letter
                // with a Reply id.
                boolean takeable = canTake(mail);
                boolean replyable = inbox && mail.hasUUID("Reply");
                String back = COPY.get(inbox ? "back" : "backOutbox");
                // Three equal keys when both take and reply apply; otherwise a pair or a single
                // back key.
                if (takeable && replyable) {
                    ui.key(15 + Paper.colX(182, 3, 3, 0), 182, Paper.colW(182, 3, 3, 0), 20, COPY.get("takeParcel"), Paper.TEAL, () -> ui.send(PhoneOp.TAKE, ui.letter, ""));
                    ui.key(15 + Paper.colX(182, 3, 3, 1), 182, Paper.colW(182, 3, 3, 1), 20, COPY.get("reply"), Paper.CREAM, () -> ui.write(mail.getUUID("Reply")));
                    ui.key(15 + Paper.colX(182, 3, 3, 2), 182, Paper.colW(182, 3, 3, 2), 20, back, Paper.CREAM, ui::back);
                } else if (takeable) {
                    ui.pair(182, COPY.get("takeParcel"), () -> ui.send(PhoneOp.TAKE, ui.letter, ""), back, ui::back);
                } else if (replyable) {
                    ui.pair(182, COPY.get("reply"), () -> ui.write(mail.getUUID("Reply")), back, ui::back);
                } else ui.key(15, 182, 182, 20, back, Paper.CREAM, ui::back);
            }
            default -> { }
        }
    }

    private void attachWidgets() {
        Minecraft mc = Minecraft.getInstance();
        ParcelDraft d = parcel();
        int limit = parcelSlots();
        int held = heldSlot();
        // One key per slot that holds a stack or has a pick; a picked slot stays after emptying so
        // it can be fixed.
        for (int slot = 0; slot < SLOTS; slot++) {
            int s = slot;
            ItemStack holds = invStack(s);
            Pick pick = d.picks.get(s);
            // Skips empty, unpicked slots, which then show only the grid background.
            if (holds.isEmpty() && pick == null) continue;
            // The hotbar slot holds the item in the hand and can never be chosen;
            // a row that is already attached stays fixable whatever it holds.
            boolean inHand = s == held && pick == null;
            // An emptied picked slot is named after the remembered item.
            String name = !holds.isEmpty() ? holds.getHoverName().getString() : pick.item.getHoverName().getString();
            var key = ui.widget(new Paper.Key(cellX(slot), cellY(slot), 19, 19, name, Paper.CREAM, () -> {
                // Clicks do nothing while a request is pending or on the held slot.
                if (ui.pending != 0 || inHand) return;
                Pick existing = d.picks.get(s);
                // Clicking a stale pick removes it instead of selecting it.
                if (existing != null && stale(s, existing)) {
                    d.picks.remove(s);
                    // reduce keeps the last key, so the active pick moves to the most recently
                    // added remaining one.
                    if (d.active == s) d.active = d.picks.isEmpty() ? -1 : d.picks.keySet().stream().reduce((a, b) -> b).orElse(-1);
                    ui.notice = "";
                    ui.rebuild();
                    return;
                }

                ItemStack now = invStack(s);
                // Another player action may have emptied the slot since build; then the click does
                // nothing.
                if (now.isEmpty()) return;
                // An existing fresh pick only becomes active; its count is kept.
                if (existing != null) {
                    d.active = s;
                } else if (d.picks.size() >= limit) {
                    ui.notice = COPY.format("limitReached", limit);
                    return;
                } else {
                    // A new pick takes the whole stack: 32 items give count 32, baseline copy
                    // count 1.
                    d.picks.put(s, new Pick(now.copyWithCount(1), now.getCount()));
                    d.active = s;
                    ui.notice = "";
                }
                ui.rebuild();
            }) {
                @Override
                protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partial) {
                    Pick p = d.picks.get(s);
                    // Staleness is recomputed each frame, so a cell turns red as soon as the
                    // inventory changes.
                    boolean staleNow = p != null && PhoneDirectory.this.stale(s, p);
                    boolean hot = !inHand && isHoveredOrFocused();
                    boolean current = d.active == s && p != null;
                    // Colour priority: held slot, stale, active, picked, hovered, then plain.
                    int border = inHand ? Paper.SUB
                            : staleNow ? Paper.RUST : current ? Paper.RUST
                            : p != null ? Paper.TEAL : hot ? Paper.GOLD : Paper.RULE;
                    int fill = inHand ? -2767964 : staleNow ? -671048
                            : current ? -1002886 : p != null ? -2954541 : hot ? -1826 : Paper.CREAM;
                    g.fill(getX(), getY(), getX() + 19, getY() + 19, border);
                    g.fill(getX() + 1, getY() + 1, getX() + 18, getY() + 18, fill);

                    ItemStack now = PhoneDirectory.this.invStack(s);
                    // Shows the live stack, or the remembered item when the slot is empty.
                    ItemStack show = !now.isEmpty() ? now : p != null ? p.item : ItemStack.EMPTY;
                    g.renderItem(show, getX() + 1, getY() + 1);
                    if (staleNow) {
                        // A stale pick shows a cross instead of a count.
                        g.drawString(mc.font, "×", getX() + 12, getY() + 1, Paper.RUST, false);
                    } else {
                        // A fresh pick shows its chosen count over the live stack, e.g. 5 of 32
                        // shows 5; unpicked cells show the real count.
                        ItemStack count = p != null && p.count <= now.getCount()
                                ? now.copyWithCount(p.count) : now;
                        g.renderItemDecorations(mc.font, count, getX() + 1, getY() + 1);
                    }
                    // Records the hovered stack for drawTooltip.
                    if (isHovered()) PhoneDirectory.this.hovered = show;
                }
            });
            key.active = !inHand;
        }

        // The keys below act on the active pick.
        Pick act = d.picks.get(d.active);
        boolean hasAct = act != null;
        // Count keys work only while the active pick is fresh.
        boolean actOk = hasAct && !stale(d.active, act);
        // Minus never goes below 1.
        ui.key(15, 142, 28, 18, "−", Paper.CREAM, () -> { if (act != null) act.count = Math.max(1, act.count - 1); }).active = actOk;
        // Plus is capped by the slot's current count: at 31 of 32 it reaches 32 and then stays.
        ui.key(46, 142, 28, 18, "+", Paper.CREAM, () -> { if (act != null) act.count = Math.max(1, Math.min(invStack(d.active).getCount(), act.count + 1)); }).active = actOk;
        // All sets the count to the whole current stack, at least 1.
        ui.key(77, 142, 36, 18, COPY.get("all"), Paper.CREAM, () -> { if (act != null) act.count = Math.max(1, invStack(d.active).getCount()); }).active = actOk;
        ui.key(116, 142, 38, 18, COPY.get("remove"), Paper.CREAM, () -> {
            // Remove works even on a stale pick and hands the active role to the last remaining
            // pick.
            if (d.picks.remove(d.active) != null) {
                d.active = d.picks.isEmpty() ? -1 : d.picks.keySet().stream().reduce((a, b) -> b).orElse(-1);
                ui.rebuild();
            }
        }).active = hasAct;
        // Clear drops every pick and the active slot at once.
        ui.key(157, 142, 40, 18, COPY.get("clear"), Paper.CREAM, () -> { d.picks.clear(); d.active = -1; ui.rebuild(); }).active = !d.picks.isEmpty();
        // The back key shows pick count and total fee once anything is attached.
        String back = d.picks.isEmpty() ? COPY.get("backWrite")
                : COPY.format("doneAttach", d.picks.size(), d.picks.size() * parcelFee());
        ui.key(15, 182, 182, 20, back, Paper.TEAL, () -> ui.go(PhoneTab.WRITE));
    }

    // -- paints ------------------------------------------------------------------

    @Override
    public void draw(GuiGraphics g) {
        switch (ui.tab) {
            case PEOPLE, IN, OUT, RECENT -> {
                // The divider is drawn only under a tab row.
                if (showPeopleTabs() || showMailTabs()) g.hLine(ui.x + 15, ui.x + 196, ui.y + 58, Paper.DIVIDER);
                if (!ui.notice.isEmpty()) ui.line(g, ui.notice, 172, Paper.RUST);
                // Empty hint chosen per tab: contacts, calls, or mail for both boxes.
                if (empty) ui.line(g, ui.tab == PhoneTab.PEOPLE ? COPY.get("noContacts")
                        : ui.tab == PhoneTab.RECENT ? COPY.get("noCalls") : COPY.get("noMail"), 105, Paper.SUB);
                // The voice list's page label moves up to 172 above its refresh key and is hidden
                // while a notice occupies that line.
                if (!voiceList() || ui.notice.isEmpty()) ui.line(g, ui.page + 1 + " / " + pageCount, voiceList() ? 172 : 188, Paper.SUB);
            }
            case CONTACT -> contact(g);
            case MOTTO -> {
                ui.banner(g, COPY.get("editMotto"), Paper.TEAL);
                // Limit line shows the motto length limit from the data.
                ui.line(g, COPY.format("mottoLimit", ui.data.getInt("MottoLimit")), 83, Paper.SUB);
                Paper.drawField(g, ui.x + 15, ui.y + 99, 182, 22, ui.editorFocused());
                // The hint line gives way to a notice, shown in red.
                ui.line(g, ui.notice.isEmpty() ? COPY.get("mottoClear") : ui.notice, 137, ui.notice.isEmpty() ? Paper.SUB : Paper.RUST);
            }
            case TITLE -> {
                if (!ui.notice.isEmpty()) ui.line(g, ui.notice, 172, Paper.RUST);
                // pageCount here comes from titleRows during the last build.
                ui.line(g, ui.page + 1 + " / " + pageCount, 188, Paper.SUB);
            }
            case PIN -> {
                ui.line(g, COPY.format("shareTo", ui.name(ui.peer)), 54, Paper.TEAL);
                g.fill(ui.x + 15, ui.y + 79, ui.x + 197, ui.y + 129, -1816);
                ui.line(g, COPY.get("point"), 87, Paper.TEAL);
                // The pin label is built from the Pin compound in the data.
                ui.line(g, MapPin.label(ui.data.getCompound("Pin")), 108, Paper.INK);
                ui.line(g, COPY.get("privacy"), 148, Paper.SUB);
            }
            case WRITE -> {
                ui.text(g, Paper.fit(COPY.format("to", ui.name(ui.peer)), 125), 17, 46, Paper.TEAL);
                // Counter of draft length against the server's body limit.
                ui.text(g, ui.draft.length() + "/" + ui.data.getInt("BodyLimit"), 151, 46, Paper.SUB);
                Paper.drawField(g, ui.x + 15, ui.y + 64, 182, 20, ui.editorFocused());
                for (int i = 0; i < 4; i++) g.hLine(ui.x + 17, ui.x + 195, ui.y + 98 + i * 11, 951354700);
                // Blank drafts show a hint instead of the wrapped text.
                if (ui.draft.isBlank()) ui.line(g, COPY.get("messageHint"), 109, Paper.SUB);
                else ui.wrap(g, ui.draft, 89, 4);
                ui.line(g, ui.notice, 142, Paper.RUST);
            }
            case ATTACH -> drawAttach(g);
            case MAIL_PREVIEW -> drawPreview(g);
            case LETTER -> letter(g);
            default -> { }
        }
    }

    /** The fee line for a charge against the cash on hand. */
    private String feeLine(int fee, int cash) {
        // Order matters: a free send first, then -2 as bank busy, then any other negative as no
        // cash data.
        if (fee == 0) return COPY.get("freeSend");
        if (cash == -2) return COPY.get("bankBusy");
        if (cash < 0) return COPY.format("needBankShort", fee);
        // Example: fee 15 with cash 10 gives the low-cash line with both numbers.
        if (cash < fee) return COPY.format("lowCashShort", fee, cash);
        return COPY.format("feeBalance", fee, cash);
    }

    private void drawAttach(GuiGraphics g) {
        // Divider between the upper rows and the hotbar row.
        g.hLine(ui.x + 16, ui.x + 195, ui.y + 100, Paper.DIVIDER);
        // Backgrounds are drawn for all 36 cells, including slots that got no key.
        for (int slot = 0; slot < SLOTS; slot++) {
            int x = cellX(slot);
            int y = cellY(slot);
            g.fill(x, y, x + 19, y + 19, -4351124);
            g.fill(x + 1, y + 1, x + 18, y + 18, -1783140);
        }

        ParcelDraft d = parcel();
        Pick act = d.picks.get(d.active);
        if (!ui.notice.isEmpty()) ui.line(g, ui.notice, 128, Paper.RUST);
        else if (parcelChanged(d)) ui.line(g, COPY.get("staleHint"), 128, Paper.RUST);
        else if (act != null) ui.line(g, COPY.format("picked", act.item.getHoverName().getString(), act.count, d.picks.size(), parcelSlots()), 128, Paper.INK);
        else ui.line(g, COPY.format("pickHint", parcelSlots(), parcelFee()), 128, Paper.SUB);

        int fee = d.picks.size() * parcelFee();
        int cash = cash();
        // With no picks the line explains the rule; with picks it shows the charge against cash.
        String fees = fee == 0 ? COPY.format("feeRule", parcelFee(), parcelSlots()) : feeLine(fee, cash);
        // Red when the charge exceeds cash, which includes no cash data (-1).
        ui.line(g, fees, 166, fee > 0 && cash < fee ? Paper.RUST : Paper.TEAL);
    }

    /** The parcel list, one stack a line, with its page label. */
    private void drawParcelList(GuiGraphics g, int slots) {
        // parcelLines comes from parcelViewTabs in the same tab's build.
        parcelLines.draw(g);
        int pages = Paper.pages(slots, PARCEL_PER_PAGE);
        // Page label appears only when the parcel spans more than one page, e.g. 7 items with 6
        // per page.
        if (pages > 1) ui.line(g, parcelPage + 1 + " / " + pages, 141, Paper.SUB);
    }

    /** The mail preview, then the charge. */
    private void drawPreview(GuiGraphics g) {
        CompoundTag draft = ui.data.getCompound("Draft");
        int slots = letterSlots(draft);
        int fee = draft.getInt("Fee");
        int cash = cash();
        g.hLine(ui.x + 15, ui.x + 196, ui.y + 57, Paper.DIVIDER);
        // Parcel list when there is one and its tab is chosen; otherwise recipient and body.
        if (slots > 0 && showParcel) {
            drawParcelList(g, slots);
        } else {
            ui.text(g, Paper.fit(COPY.format("to", draft.getString("To")), 173), 19, 62, Paper.TEAL);
            String body = draft.getString("Body");
            // A parcel without a body shows a placeholder line.
            if (body.isEmpty()) ui.line(g, COPY.get("parcelOnly"), 92, Paper.SUB);
            else ui.wrap(g, body, 76, 6);
        }
        // Colour mirrors the send button: red when the fee is unpaid by cash.
        ui.line(g, feeLine(fee, cash), 156, fee > 0 && cash < fee ? Paper.RUST : Paper.TEAL);
        ui.line(g, COPY.get("directDeliver"), 168, Paper.SUB);
    }

    private boolean voiceList() {
        // The voice list is the PEOPLE list opened from the voice shortcut.
        return ui.tab == PhoneTab.PEOPLE && ui.shortcut == PhoneApp.VOICE;
    }

    private void picked(UUID id) {
        // Sets the peer before switching so the next tab shows this player.
        ui.peer = id;
        // The voice list is the same peer list; choosing someone there opens the
        // voice controls instead of the contact page.
        if (voiceList()) ui.go(PhoneTab.VOICE_CHOICE); else ui.go(PhoneTab.CONTACT);
    }

    private void titleRows() {
        // Titles come five per page; pageCount is shared with draw for the label.
        ListTag titles = ui.list("Titles");
        String current = ui.person(ui.me).getString("TitleId");
        pageCount = ui.paginate(titles.size(), 5);
        for (int i = 0; i < 5 && ui.page * 5 + i < titles.size(); i++) {
            CompoundTag title = titles.getCompound(ui.page * 5 + i);
            String id = title.getString("Id");
            String name = title.getString("Name");
            String need = title.getString("Need");
            boolean owned = title.getBoolean("Unlocked");
            // Worn when its id matches the player's current TitleId.
            boolean worn = id.equals(current);
            var row = ui.rowKey(15, 41 + i * 27, 182, 24,
                    worn ? COPY.get("equipped") : owned ? COPY.get("unlocked") : null,
                    worn ? Paper.TEAL : Paper.GOLD, worn ? Paper.CREAM : Paper.INK, name,
                    owned ? "" : need, Paper.CREAM, () -> ui.send(PhoneOp.TITLE, ui.me, id));
            // Only owned, unworn titles can be equipped; the key sends the title id.
            row.active = owned && !worn;
            // Tooltip shows the name and its requirement text on two lines.
            row.setTooltip(Tooltip.create(Component.literal(name + "\n" + need)));
        }
        ui.pageKeys(pageCount);
    }

    /** Sort rank for the voice list: voice-ready friends first, offline strangers last. */
    private static int voiceRank(CompoundTag row) {
        // Voice counts only when online, so an offline player flagged for voice ranks as offline.
        boolean online = row.getBoolean("Online");
        boolean voice = online && row.getBoolean("Voice");
        boolean friend = row.getCompound("Link").getString("State").equals("friend");
        // Ranks 0 to 5; example: online with voice but not a friend ranks 1.
        if (voice && friend) return 0;
        if (voice) return 1;
        if (online && friend) return 2;
        if (online) return 3;
        return friend ? 4 : 5;
    }

    private void rows() {
        // Tabs take a row: four rows from y 61 with tabs, five from y 41 without.
        boolean tabs = showPeopleTabs() || showMailTabs();
        if (showPeopleTabs()) peopleTabs(ui);
        else if (showMailTabs()) {
            // Unread or pending mail count joins the inbox tab label when above zero.
            int pending = ui.data.getInt("Pending");
            String inbox = COPY.get("tabInbox") + (pending > 0 ? " " + pending : "");
            ui.key(15 + Paper.colX(182, 2, 3, 0), 39, Paper.colW(182, 2, 3, 0), 17, inbox, ui.tab == PhoneTab.IN ? Paper.RUST : Paper.CREAM, () -> ui.request(PhoneOp.INBOX));
            ui.key(15 + Paper.colX(182, 2, 3, 1), 39, Paper.colW(182, 2, 3, 1), 17, COPY.get("tabOutbox"), ui.tab == PhoneTab.OUT ? Paper.RUST : Paper.CREAM, () -> ui.request(PhoneOp.OUTBOX));
        }
        // Picks the data list for the tab; PEOPLE and any other tab read "People".
        String key = switch (ui.tab) {
            case IN -> "In";
            case OUT -> "Out";
            case RECENT -> "Recent";
            default -> "People";
        };
        ListTag rows = ui.list(key);
        List<CompoundTag> voiceRows = null;
        if (voiceList()) {
            // The voice list drops the player's own row, then sorts by rank.
            voiceRows = new ArrayList<>(rows.size());
            for (Tag raw : rows) {
                CompoundTag row = (CompoundTag) raw;
                if (!row.getUUID("Id").equals(ui.me)) voiceRows.add(row);
            }
            // List.sort is stable, so rows keep their server order within a rank.
            voiceRows.sort(Comparator.comparingInt(PhoneDirectory::voiceRank));
            ui.key(73, 182, 66, 20, COPY.get("refresh"), Paper.TEAL, () -> ui.request(PhoneOp.PEOPLE));
        }
        // voiceRows is non-null exactly when voiceList() holds, the same test as above.
        int count = voiceList() ? voiceRows.size() : rows.size();
        empty = count == 0;
        int per = tabs ? 4 : 5;
        pageCount = ui.paginate(count, per);
        // Page window: index = page * per + i, stopping at the list end; e.g. page 2 with 4 per
        // page starts at row 8.
        for (int i = 0; i < per && ui.page * per + i < count; i++) {
            int index = ui.page * per + i;
            CompoundTag row = voiceList() ? voiceRows.get(index) : rows.getCompound(index);
            UUID id = row.getUUID("Id");
            int y = tabs ? 61 + i * 27 : 41 + i * 27;
            // PEOPLE and RECENT rows open the player; IN and OUT rows open a letter.
            if (ui.tab == PhoneTab.PEOPLE || ui.tab == PhoneTab.RECENT) {
                if (ui.tab == PhoneTab.PEOPLE) {
                    boolean self = ui.me.equals(id);
                    boolean online = row.getBoolean("Online");
                    boolean voiceReady = online && row.getBoolean("Voice");
                    CompoundTag link = row.getCompound("Link");
                    boolean star = link.getString("State").equals("friend");
                    // Status text: self, then voice-ready, online or offline, with a different
                    // voice label outside the voice list.
                    String state = self ? COPY.get("self")
                            : voiceList() ? voiceReady ? COPY.get("voiceReady") : online ? COPY.get("online") : COPY.get("offline")
                            : voiceReady ? COPY.get("onlineVoiceBadge") : online ? COPY.get("online") : COPY.get("offline");
                    int pill = self || voiceReady ? Paper.TEAL : online ? Paper.SAGE : -1913690;
                    int mark = self || online ? Paper.CREAM : Paper.SUB;
                    // Friend tags replace the title only in the voice list, starred friends
                    // getting their own tag.
                    String mark0 = voiceList() && star
                            ? link.getBoolean("Star") ? COPY.get("starFriend") : COPY.get("friendTag")
                            : row.getString("Title");
                    String nameText = ui.label(row);
                    // Aliased or overlong names get the full name as a tooltip.
                    var cell = ui.rowKey(15, y, 182, 24, state,
                            pill, mark, nameText, mark0, Paper.CREAM, () -> picked(id));
                    // Tooltip when an alias is set or the name is wider than 60 pixels.
                    if (!link.getString("Alias").isEmpty() || ui.typeface().width(nameText) > 60) {
                        cell.setTooltip(Tooltip.create(Component.literal(nameText)));
                    }
                } else {
                    // Missed calls get a red status pill.
                    boolean unseen = row.getBoolean("Missed");
                    // Recent rows show a slice of the formatted time from position 6 on; mail rows
                    // below use its first five characters.
                    ui.rowKey(15, y, 182, 24, row.getString("State"), unseen ? Paper.RUST : Paper.TEAL, Paper.CREAM,
                            row.getString("Name"), Paper.time(row.getLong("Date")).substring(6), Paper.CREAM,
                            () -> picked(id));
                }
            } else {
                boolean oldIn = ui.tab == PhoneTab.IN;
                int slots = letterSlots(row);
                // A parcel still untaken; its stamp wins over collected, read and unread.
                boolean drop = slots > 0 && !row.getBoolean("Taken");
                // Unread inbox letters get highlighted colours.
                boolean fresh = oldIn && !row.getBoolean("Read");
                String stamp = drop ? COPY.get("parcel") : row.getBoolean("Taken") ? COPY.get("collected") : row.getBoolean("Read") ? COPY.get("read") : COPY.get("unread");
                String who = row.getString(oldIn ? "From" : "To");
                // Lead text: multi-item summary, single item name, or sender and either the pin
                // location or the body.
                String lead = slots > 1 ? COPY.format("multiPreview", Paper.itemName(row), slots)
                        : slots == 1 ? Paper.itemName(row)
                        : who + " " + (row.contains("Point", Tag.TAG_COMPOUND)
                        ? COPY.format("location", MapPin.label(row.getCompound("Point"))) : row.getString("Body"));
                var cell = ui.rowKey(15, y, 182, 24, stamp,
                        drop ? Paper.RUST : fresh ? Paper.GOLD : -1913690, drop ? Paper.CREAM : fresh ? Paper.INK : Paper.SUB,
                        lead, slots > 0 ? Paper.fit(who, 40) : Paper.time(row.getLong("Date")).substring(0, 5), fresh ? Paper.TEAL : Paper.CREAM, () -> {
                    // The box and letter are set before opening, since the letter view reads them.
                    ui.box = oldIn ? "In" : "Out";
                    ui.letter = id;
                    // inbox letters go through a read request; outbox letters open directly
                    if (oldIn) ui.send(PhoneOp.READ, id, "");
                    else ui.go(PhoneTab.LETTER);
                });
                // Parcel rows get a tooltip built from sender, date and the first item.
                if (slots > 0) {
                    cell.setTooltip(ParcelLines.preview(who, row.getLong("Date"),
                            row.getList("Items", Tag.TAG_COMPOUND).getCompound(0)));
                }
            }
        }
        ui.pageKeys(pageCount);
    }

    private void contact(GuiGraphics g) {
        CompoundTag person = ui.person(ui.peer);
        // Header band with a gradient and an accent line at its bottom.
        g.fillGradient(ui.x + 15, ui.y + 40, ui.x + 197, ui.y + 87, Paper.TEAL, Paper.NIGHT);
        g.hLine(ui.x + 15, ui.x + 196, ui.y + 87, Paper.GOLD);
        String name = person.getString("Name");
        g.fill(ui.x + 21, ui.y + 46, ui.x + 56, ui.y + 81, Paper.GOLD);
        // Face drawn from the peer's skin, 31 pixels wide inside a 35-pixel frame.
        PlayerFaceRenderer.draw(g, PlayerFaces.skin(ui.peer, name), ui.x + 23, ui.y + 48, 31);
        // Another player's name is cut at 84 pixels to leave room for the manage key; the player's
        // own name gets 127.
        ui.text(g, Paper.fit(name, ui.me.equals(ui.peer) ? 127 : 84), 63, 50, Paper.CREAM);
        String online = Paper.fit(!person.getBoolean("Online") ? COPY.get("offline") : person.getBoolean("Voice") ? COPY.get("onlineVoice") : COPY.get("online"), 80);
        // Status is right-aligned at 190, and the title is cut to end 6 pixels before it.
        int statusX = 190 - ui.typeface().width(online);
        ui.text(g, Paper.fit(person.getString("Title"), statusX - 69), 63, 68, Paper.GOLD);
        ui.text(g, online, statusX, 68, Paper.GOLD);
        // Empty or blank mottos show a placeholder.
        ui.wrap(g, person.getString("Motto").isBlank() ? COPY.get("noMotto") : person.getString("Motto"), 91, 2);

        // A notice replaces the stats block and ends the paint.
        if (!ui.notice.isEmpty()) {
            ui.line(g, ui.notice, 119, Paper.RUST);
            return;
        }
        // Four tinted boxes in a two-by-two grid behind the four stat lines.
        g.fill(ui.x + 15, ui.y + 113, ui.x + 104, ui.y + 124, Paper.STRIPE);
        g.fill(ui.x + 108, ui.y + 113, ui.x + 197, ui.y + 124, Paper.STRIPE);
        g.fill(ui.x + 15, ui.y + 126, ui.x + 104, ui.y + 137, Paper.STRIPE);
        g.fill(ui.x + 108, ui.y + 126, ui.x + 197, ui.y + 137, Paper.STRIPE);
        ui.text(g, Paper.fit(COPY.format("walk", person.getInt("Walk")), 84), 18, 115, Paper.SUB);
        ui.text(g, Paper.fit(COPY.format("voyage", person.getInt("Voyage")), 84), 111, 115, Paper.SUB);
        ui.text(g, Paper.fit(COPY.format("glide", person.getInt("Fly")), 84), 18, 128, Paper.SUB);
        ui.text(g, Paper.fit(COPY.format("fish", person.getInt("Fish")), 84), 111, 128, Paper.SUB);
    }

    /** A parcel can be taken from an inbox letter that has not been taken yet. */
    private boolean canTake(CompoundTag mail) {
        // Only inbox letters with slots and no Taken flag qualify.
        return ui.box.equals("In") && letterSlots(mail) > 0 && !mail.getBoolean("Taken");
    }

    private void letter(GuiGraphics g) {
        CompoundTag mail = ui.get(ui.box, ui.letter);
        boolean oldIn = ui.box.equals("In");
        int slots = letterSlots(mail);
        // Parcel letters get a tab layout and a status note; plain letters take the layout below.
        if (slots > 0) {
            g.hLine(ui.x + 15, ui.x + 196, ui.y + 57, Paper.DIVIDER);
            if (showParcel) drawParcelList(g, slots);
            else {
                ui.text(g, Paper.fit(oldIn ? COPY.format("from", mail.getString("From"))
                        : COPY.format("to", mail.getString("To")), 120), 19, 61, Paper.TEAL);
                String time = Paper.time(mail.getLong("Date"));
                // Time is right-aligned to end at 194.
                ui.text(g, time, 194 - ui.typeface().width(time), 61, Paper.SUB);
                g.hLine(ui.x + 18, ui.x + 193, ui.y + 72, Paper.RULE);
                // a parcel without a body shows a placeholder line instead
                String body = mail.getString("Body");
                if (body.isEmpty()) ui.line(g, COPY.get("parcelOnly"), 96, Paper.SUB);
                else ui.wrap(g, body, 77, 7);
            }
            boolean taken = mail.getBoolean("Taken");
            boolean takeable = canTake(mail);
            // Note priority: notice, taken, waiting for outbox letters, then collect hint.
            String note = !ui.notice.isEmpty() ? ui.notice : taken ? COPY.get("taken") : !oldIn ? COPY.get("waiting") : COPY.get("collectAnywhere");
            // Green when taken, blue when takeable with no notice, red otherwise.
            ui.line(g, note, 166, taken ? Paper.SAGE : takeable && ui.notice.isEmpty() ? Paper.TEAL : Paper.RUST);
            return;
        }
        ui.text(g, Paper.fit(oldIn ? COPY.format("from", mail.getString("From")) : COPY.format("to", mail.getString("To")), 173), 19, 42, Paper.TEAL);
        ui.text(g, Paper.time(mail.getLong("Date")), 19, 55, Paper.SUB);
        g.hLine(ui.x + 18, ui.x + 193, ui.y + 67, Paper.RULE);
        // Letters with a map pin skip the body, as the pin widget covers that area.
        if (!mail.contains("Point", Tag.TAG_COMPOUND)) ui.wrap(g, mail.getString("Body"), 73, 7);
        ui.line(g, mail.getBoolean("Read") ? COPY.get("read") : COPY.get("unread"), 166, Paper.SUB);
    }
}
