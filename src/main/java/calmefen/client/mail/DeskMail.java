/*
 * Drives the mail tab of the desk screen in three branches: writing a letter, picking inventory
 * items to attach, and reading either a received or sent letter or the server's preview of the
 * outgoing draft. Drafts are kept per recipient and `select` points `draft` at the current one, so
 * it must run before `write`, `items`, `drawItems` or `fee` touch `draft`. Attachment picks are
 * keyed by inventory slot and rechecked against the live inventory, and preview and send are
 * refused while any pick no longer matches. Build methods add widgets and set state (`showParcel`,
 * `parcelLines`, `hovered`) that the matching draw methods then paint.
 */
package calmefen.client.mail;

import calmefen.client.ui.MapPin;
import calmefen.client.ui.Paper;
import calmefen.content.Content;
import calmefen.content.Messages;
import calmefen.protocol.DeskAction;
import calmefen.protocol.DeskOp;
import calmefen.protocol.DeskView;
import calmefen.protocol.ParcelPick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;

/** 邮件标签页的三件套：写信、选附件、看信三个分支。
 *  草稿按收件人各存一份，切换收件人互不干扰。 */
final class DeskMail {
    private static final Messages COPY = Content.CLIENT.text("mail/desk_mail");

    private final DeskScreen desk;

    /** 当前正在写给谁。 */
    UUID recipient;
    /** 「看信」打开的信是否来自收件箱；「取物」只发生在收件箱。 */
    boolean inbox;
    /**
     * Id of the letter chosen in `rows`; `letter(false)` looks it up, and the OPEN and TAKE
     * requests send it.
     */
    private UUID letterId;
    /** 当前正在看的信。 */
    private DeskView.Letter letter;
    /** 当前是正文还是附件栏。 */
    private boolean showParcel;
    /** 上一次看过的信；换了一封才重置正文/附件开关。 */
    private UUID lastViewed;
    /** 上一次显示的是不是预览；在预览与看信之间切换时重置正文/附件开关。 */
    private boolean lastPreview;
    /**
     * Built in `letter` only while the parcel list is shown; `drawLetter` draws it under the same
     * `slots() > 0 && showParcel` condition.
     */
    private ParcelLines parcelLines;

    private static final class Pick {
        /** 选取那一刻入选的物品拷贝，用来判断这格后来是否换了东西。 */
        final ItemStack item;
        /** 要寄出的数量。 */
        int count;
        Pick(ItemStack item, int count) {
            this.item = item;
            this.count = count;
        }
    }

    /** 一份未写完的信——正文、署名方式、附件选取全在这里，与当前可见 UI 脱开。 */
    private static final class Draft {
        String body = "";
        boolean anonymous;
        /** 玩家栏槽位下标 → 选取。按槽位留位，才能知道「选中的那件现在在不在」。 */
        final LinkedHashMap<Integer, Pick> picks = new LinkedHashMap<>();
        /** 正在调节数量的槽位；-1 表示没有。 */
        int active = -1;

        /**
         * Keeps the insertion order of the picks and turns each into a slot/count pair; with no
         * picks it returns an immutable empty list.
         */
        List<ParcelPick> toList() {
            if (picks.isEmpty()) return List.of();
            var out = new ArrayList<ParcelPick>(picks.size());
            picks.forEach((slot, pick) -> out.add(new ParcelPick(slot, pick.count)));
            return out;
        }
    }

    /**
     * One draft per recipient; `draft` is the entry for `recipient` and stays null until `select`
     * first runs.
     */
    private final Map<UUID, Draft> drafts = new HashMap<>();
    private Draft draft;
    /** 渲染期间悬停的物品；画在所有按钮后统一提示。 */
    private ItemStack hovered = ItemStack.EMPTY;

    DeskMail(DeskScreen desk) {
        this.desk = desk;
    }

    /** Whether the open inbox letter's parcel has already been taken. */
    boolean claimed() {
        return inbox && letter != null && letter.taken();
    }

    void select(UUID target) {
        recipient = target;
        // `computeIfAbsent` keeps an existing draft, so switching back to an earlier recipient
        // restores its body, signing choice and picks.
        draft = drafts.computeIfAbsent(target, id -> new Draft());
    }

    void clearHover() {
        hovered = ItemStack.EMPTY;
    }

    void drawTooltip(GuiGraphics graphics, int mouseX, int mouseY) {
        if (!hovered.isEmpty()) graphics.renderTooltip(Minecraft.getInstance().font, hovered, mouseX, mouseY);
    }

    /** 信已寄出：丢掉这位收件人的草稿，换一份空白的，并响铃提示。 */
    void sent() {
        // Removing the entry first makes `select` create a fresh Draft, so `draft` no longer
        // refers to the letter just sent.
        drafts.remove(recipient);
        select(recipient);
        Paper.sound("bell");
    }

    // ---- 通用：收件箱/发件箱的信列表 -----------------------------------------

    /** Lists the inbox or the outbox; only inbox letters are highlighted as unread. */
    void rows(boolean inbox) {
        // Tag: parcel letters show taken or parcel, plain letters show read or unread. Summary: a
        // plain letter shows party and body, a one-slot parcel shows the item name, and a parcel
        // with more slots shows the first item's name plus the slot count, e.g. 3 slots gives
        // multiPreview(name, 3).
        desk.rows(desk.view.letterCount(inbox), (i, rowY) -> {
            var row = desk.view.letter(inbox, i);
            String party = inbox ? row.from() : row.to();
            boolean parcel = row.slots() > 0, claimable = parcel && !row.taken();
            boolean unread = !row.read() && inbox;
            String tag = parcel ? row.taken() ? COPY.get("taken") : COPY.get("parcel") : row.read() ? COPY.get("read") : COPY.get("unread");
            String summary = !parcel ? party + "  " + row.body() : row.slots() > 1 ? COPY.format("multiPreview", Paper.itemName(row.entry()), row.slots()) : Paper.itemName(row.entry());
            int tagColor = claimable ? Paper.RUST : unread ? Paper.GOLD : 0xFFE2CCA6, titleColor = claimable ? Paper.CREAM : unread ? Paper.INK : Paper.SUB;
            // The right-hand text is the party name fitted to 60 for parcels and the letter's time
            // otherwise.
            var right = desk.rowButton(0, rowY, desk.wide, tag, tagColor, titleColor, summary, parcel ? Paper.fit(party, 60) : Paper.time(row.date()), unread ? Paper.TEAL : Paper.CREAM,
                    () -> {
                        // The box is stored on click so that `letter(false)` later reads from the
                        // same box; inbox letters are requested with OPEN, outbox letters switch
                        // straight to the LETTER tab.
                        this.inbox = inbox;
                        letterId = row.id();
                        if (this.inbox) desk.request(new DeskAction(desk.view.token(), DeskOp.OPEN, letterId, ""));
                        else desk.go(DeskScreen.Tab.LETTER);
                    });
            // The tooltip previews only the first item compound of the parcel.
            if (parcel) right.setTooltip(ParcelLines.preview(party, row.date(), row.items().getCompound(0)));
        });
    }

    // ---- 写信 ---------------------------------------------------------------

    private int fee() {
        // Fee is charged per picked slot, not per item: 3 picked slots at a parcel fee of 5 give
        // 15, whatever the counts.
        return draft.picks.size() * desk.view.parcelFee();
    }

    void write() {
        // Writing to one's own UUID shows the self label instead of a looked-up name.
        String who = recipient.equals(desk.me) ? COPY.get("self") : desk.view.person(recipient).name();
        desk.button(0, 41, desk.wide - 63, COPY.format("changeRecipient", who), Paper.CREAM, () -> desk.go(DeskScreen.Tab.RECIPIENT));
        // Toggling signing rebuilds the WRITE tab so the button label and colour follow the new
        // state.
        desk.button(desk.wide - 59, 41, 59, draft.anonymous ? COPY.get("anonymous") : COPY.get("signed"),
                draft.anonymous ? Paper.TEAL : Paper.CREAM, () -> { draft.anonymous = !draft.anonymous; desk.go(DeskScreen.Tab.WRITE); });

        // The draft is captured in a local so the edit callback writes into the draft that was
        // current when the box was built.
        var body = draft;
        desk.edit(body.body, desk.view.bodyLimit(), COPY.get("hint"), value -> body.body = value);

        // Three labels: no picks shows slot limit and fee, any stale pick shows the changed
        // warning, otherwise pick count and total fee.
        String attach = draft.picks.isEmpty()
                ? COPY.format("attach", desk.view.parcelSlots(), desk.view.parcelFee()) : changed() ? COPY.get("changed") : COPY.format("changeAttachment", draft.picks.size(), fee());
        desk.button(0, 155, desk.wide, attach, draft.picks.isEmpty() ? Paper.CREAM : Paper.GOLD, () -> desk.go(DeskScreen.Tab.ITEMS));
        desk.button(0, 190, desk.wide, COPY.get("preview"), Paper.RUST, () -> {
            // Preview is refused while any pick is stale, so the server never sees picks that no
            // longer match the inventory.
            if (changed()) desk.warn(COPY.get("changed"));
            else desk.request(new DeskAction(desk.view.token(), DeskOp.PREVIEW, recipient, draft.body, draft.toList(), draft.anonymous));
        });
    }

    // ---- 选附件 -------------------------------------------------------------

    private ItemStack stack(int slot) {
        // Out-of-range slots, including the -1 "no active slot" marker, give EMPTY, so callers can
        // pass `draft.active` unchecked.
        return slot < 0 || slot >= 36 ? ItemStack.EMPTY : Minecraft.getInstance().player.getInventory().items.get(slot);
    }

    /** 这格现在放的不是当初选的那件了吗？——少了数量、或换了物品。 */
    private boolean stale(int slot, Pick pick) {
        var now = stack(slot);
        // Stale when the slot now holds fewer than the chosen count or a different item or
        // components, e.g. a pick of 10 against a stack now holding 7.
        return now.getCount() < pick.count || !ItemStack.isSameItemSameComponents(now, pick.item);
    }

    private boolean changed() {
        for (var entry : draft.picks.entrySet())
            if (stale(entry.getKey(), entry.getValue())) return true;
        return false;
    }

    /** 背包 36 格的屏幕坐标，步距 21。 */
    private int itemX(int slot) {
        // The grid is 188 wide and centred in the desk; slot 10 is column 1, so x = left + (wide -
        // 188) / 2 + 21.
        return desk.left + (desk.wide - 188) / 2 + 21 * (slot % 9);
    }

    /** 快捷栏（0~8）画在最下一行，与上面三行隔开 4 像素。 */
    private int itemY(int slot) {
        // Slots 9–17, 18–26 and 27–35 map to rows 0–2 and the hotbar to row 3; slot 4 lands at y +
        // 42 + 63 + 4 = y + 109.
        int row = slot < 9 ? 3 : slot / 9 - 1;
        return desk.y + 42 + 21 * row + (row == 3 ? 4 : 0);
    }

    void items() {
        var mc = Minecraft.getInstance();
        // At least one slot can be picked even if the view reports zero.
        int max = Math.max(1, desk.view.parcelSlots());
        /* 主 36 格：有货点选；失效的已选格只许点掉这一下。 */
        for (int i = 0; i < 36; i++) {
            final int slot = i;
            ItemStack carried = mc.player.getInventory().items.get(slot);
            Pick pick = draft.picks.get(slot);
            // Empty slots without a pick get no key; an emptied slot that still has a pick keeps
            // its key so it can be clicked off.
            if (carried.isEmpty() && pick == null) continue;
            String name = !carried.isEmpty() ? carried.getHoverName().getString() : pick.item.getHoverName().getString();
            desk.widget(new Paper.Key(itemX(i), itemY(i), 20, 20, name, pick != null ? Paper.RUST : Paper.CREAM, () -> {
                // Clicks are ignored while the desk is not idle.
                if (!desk.idle()) return;
                ItemStack now = mc.player.getInventory().items.get(slot);
                Pick current = draft.picks.get(slot);
                // On a stale pick the first click only drops it; the slot is not re-picked in the
                // same click.
                if (current != null && stale(slot, current)) {
                    draft.picks.remove(slot);
                    // `reduce((a, b) -> b)` gives the last inserted remaining slot, so the most
                    // recent pick becomes active, or -1 when none are left.
                    if (draft.active == slot) draft.active = draft.picks.isEmpty() ? -1 : draft.picks.keySet().stream().reduce((a, b) -> b).orElse(-1);
                    desk.go(DeskScreen.Tab.ITEMS);
                    return;
                }
                if (now.isEmpty()) return;
                if (current != null) {
                    draft.active = slot;
                } else if (draft.picks.size() >= max) {
                    desk.warn(COPY.format("limitReached", max));
                    return;
                } else {
                    /* 默认整格寄出，数量之后可调。 */
                    draft.picks.put(slot, new Pick(now.copyWithCount(1), now.getCount()));
                    draft.active = slot;
                }
                desk.go(DeskScreen.Tab.ITEMS);
            }) {
                @Override
                protected void renderWidget(GuiGraphics g, int mx, int my, float pt) {
                    boolean hot = isHoveredOrFocused();
                    Pick current = draft.picks.get(slot);
                    boolean broken = current != null && stale(slot, current);
                    boolean selected = draft.active == slot && current != null;
                    // Stale and active keys share the red border and differ only in the inner
                    // fill.
                    g.fill(getX(), getY(), getX() + 20, getY() + 20,
                            broken ? Paper.RUST : selected ? Paper.RUST : current != null ? Paper.TEAL : hot ? Paper.GOLD : Paper.RULE);
                    g.fill(getX() + 1, getY() + 1, getX() + 19, getY() + 19,
                            broken ? 0xFFF5C2B8 : selected ? 0xFFF0B27A : current != null ? 0xFFD2EAD3 : hot ? 0xFFFFF8DE : Paper.CREAM);

                    ItemStack live = mc.player.getInventory().items.get(slot);
                    // When the slot has emptied, the picked copy is drawn so the player still sees
                    // what was chosen.
                    ItemStack shown = !live.isEmpty() ? live : current != null ? current.item : ItemStack.EMPTY;
                    g.renderItem(shown, getX() + 2, getY() + 2);
                    if (broken) {
                        g.drawString(mc.font, "×", getX() + 13, getY() + 2, Paper.RUST, false);
                    } else {
                        // The count badge shows the picked amount when it fits in the live stack,
                        // otherwise the live stack's own count.
                        ItemStack count = current != null && current.count <= live.getCount() ? live.copyWithCount(current.count) : live;
                        g.renderItemDecorations(mc.font, count, getX() + 2, getY() + 2);
                    }
                    // Hover is recorded during render and drawn later by `drawTooltip`, after all
                    // buttons.
                    if (isHovered()) DeskMail.this.hovered = shown;
                }
            });
        }

        /* 当前选中格的数量调节。失效的选中格没有可调的数量。 */
        Pick active = draft.picks.get(draft.active);
        // Count buttons are disabled with no active pick or a stale one; remove stays enabled for
        // a stale active pick.
        boolean editable = active != null && !stale(draft.active, active);
        // The lambdas capture the Pick found at build time; minus never drops below 1.
        desk.button(0, 155, 32, "\u2212", Paper.CREAM, () -> { if (active != null) active.count = Math.max(1, active.count - 1); }).active = editable;
        // Plus is capped at the live stack size, e.g. count 5 on a stack of 5 stays 5.
        desk.button(36, 155, 32, "+", Paper.CREAM, () -> { if (active != null) active.count = Math.max(1, Math.min(stack(draft.active).getCount(), active.count + 1)); }).active = editable;
        desk.button(72, 155, 44, COPY.get("all"), Paper.CREAM,
                () -> { if (active != null) active.count = Math.max(1, stack(draft.active).getCount()); }).active = editable;
        desk.button(120, 155, 46, COPY.get("remove"), Paper.CREAM, () -> {
            // Removal reselects the last inserted remaining pick the same way a stale click does.
            if (draft.picks.remove(draft.active) != null) {
                draft.active = draft.picks.isEmpty() ? -1 : draft.picks.keySet().stream().reduce((a, b) -> b).orElse(-1);
                desk.go(DeskScreen.Tab.ITEMS);
            }
        }).active = active != null;
        desk.button(170, 155, desk.wide - 170, COPY.get("clear"), Paper.CREAM,
                () -> { draft.picks.clear(); draft.active = -1; desk.go(DeskScreen.Tab.ITEMS); }).active = !draft.picks.isEmpty();

        String back = draft.picks.isEmpty()
                ? COPY.get("back") : COPY.format("doneAttach", draft.picks.size(), fee());
        desk.button(0, 190, desk.wide, back, Paper.TEAL, () -> desk.go(DeskScreen.Tab.WRITE));
    }

    void drawItems(GuiGraphics graphics) {
        int left = itemX(0), right = left + 188;
        // The divider sits at y + 106, in the 4-pixel gap between the third main row (ending at y
        // + 104) and the hotbar row (starting at y + 109).
        int divider = desk.y + 42 + 63 + 1;
        graphics.hLine(left, right - 1, divider, Paper.DIVIDER);
        for (int i = 0; i < 36; i++) {
            int x = itemX(i), y = itemY(i);
            graphics.fill(x, y, x + 20, y + 20, 0xFFBD9B6C);
            graphics.fill(x + 1, y + 1, x + 19, y + 19, 0xFFE4CA9C);
        }

        Pick active = draft.picks.get(draft.active);
        // A stale pick takes priority over the active pick summary, which takes priority over the
        // general picking hint.
        if (changed()) {
            desk.text(graphics, Paper.fit(COPY.get("staleHint"), desk.wide), 0, 137, Paper.RUST);
        } else if (active != null) {
            desk.text(graphics, Paper.fit(COPY.format("picked", active.item.getHoverName().getString(), active.count, draft.picks.size(), desk.view.parcelSlots(), fee()), desk.wide), 0, 137, Paper.INK);
        } else {
            desk.text(graphics, Paper.fit(COPY.format("pick", desk.view.parcelSlots(), desk.view.parcelFee()), desk.wide), 0, 137, Paper.INK);
        }
    }

    // ---- 看信 ---------------------------------------------------------------

    void letter(boolean draftMode) {
        int w1 = Paper.colW(desk.wide, 2, 4, 0), x2 = Paper.colX(desk.wide, 2, 4, 1), w2 = Paper.colW(desk.wide, 2, 4, 1);
        if (draftMode) {
            // In draft mode the letter is the server's preview held in the view, not a stored
            // letter.
            letter = desk.view.draft();
            // Entering the preview shows the parcel first if there is one; clearing `lastViewed`
            // makes the next real letter reset the toggle too.
            if (!lastPreview) { showParcel = letter.slots() > 0; lastPreview = true; lastViewed = null; }

            int fee = letter.fee();
            boolean affordable = desk.view.canAfford(fee);
            String confirm = fee > 0 ? COPY.format("confirmPaid", fee) : COPY.get("confirm");
            var confirmButton = desk.button(0, 190, w1, confirm, Paper.RUST, () -> {
                // Staleness is checked again on send, since the inventory can change after the
                // preview was built.
                if (changed()) desk.warn(COPY.get("changed"));
                else desk.request(DeskOp.SEND);
            });
            // Confirm is disabled when the view reports the fee cannot be paid.
            confirmButton.active = affordable;
            desk.button(x2, 190, w2, COPY.get("edit"), Paper.CREAM, () -> desk.go(DeskScreen.Tab.WRITE));
        } else {
            letter = desk.view.letter(inbox, letterId);
            // The toggle resets only on coming from a preview or opening a different letter; the
            // parcel is shown first only when there is no body text.
            if (lastPreview || !letterId.equals(lastViewed)) { showParcel = letter.slots() > 0 && letter.body().isEmpty(); lastPreview = false; lastViewed = letterId; }

            if (letter.hasPoint()) {
                /* 发信人附了一个位置：在正文处显示地图。 */
                desk.widget(new MapPin(desk.left, desk.y + 70, desk.wide, 71, letter.entry(), COPY.format("location", letter.from())));
            }
            // Taking is offered only for inbox letters with an untaken parcel.
            if (inbox && letter.slots() > 0 && !letter.taken()) {
                desk.button(0, 190, w1, COPY.get("take"), Paper.TEAL,
                        () -> desk.request(new DeskAction(desk.view.token(), DeskOp.TAKE, letterId, "")));
            }
            desk.button(x2, 190, w2, COPY.get(inbox ? "inbox" : "outbox"), Paper.CREAM,
                    () -> desk.go(inbox ? DeskScreen.Tab.IN : DeskScreen.Tab.OUT));
        }

        if (letter.slots() > 0) {
            if (showParcel) {
                // With more than 8 slots the list gets half the width less a 6-pixel gap.
                int width = letter.slots() > 8 ? (desk.wide - 6) / 2 : desk.wide;
                parcelLines = new ParcelLines(letter.items(), 0, 16, 8, desk.left, desk.y + 61, width);
            }
            String toggle = showParcel ? COPY.get("showBody") : COPY.format("showParcel", letter.slots());
            desk.widget(new Paper.Key(desk.left + desk.wide - 116, desk.y + 150, 66, 17, toggle,
                    showParcel ? Paper.CREAM : Paper.TEAL, () -> { showParcel = !showParcel; desk.go(draftMode ? DeskScreen.Tab.PREVIEW : DeskScreen.Tab.LETTER); }));
        }
    }

    void drawLetter(GuiGraphics graphics, boolean draftMode) {
        final int left = desk.left, top = desk.y, width = desk.wide;
        Font font = Minecraft.getInstance().font;
        // Here `claimable` means an inbox letter being read, whatever its parcel state.
        boolean claimable = !draftMode && inbox;

        /* 航空信封式的红蓝虚线。 */
        for (int x = 0; x < width - 8; x += 14) {
            // Dashes are 9 wide every 14 pixels and alternate colours: x = 0 red, x = 14 blue; the
            // last one is clipped at the right edge.
            graphics.fill(left + x, top + 39, Math.min(left + width, left + x + 9), top + 41,
                    (x / 14) % 2 == 0 ? Paper.RUST : Paper.TEAL);
        }

        /* 抬头：收件箱的信写寄件人，其余写收件人。 */
        String head = claimable ? COPY.format("from", letter.from())
                : COPY.format("to", letter.to(), letter.anonymous() ? COPY.get("anonymousSuffix") : "");
        // The header is fitted 70 narrower when the date shares its line.
        desk.text(graphics, Paper.fit(head, draftMode ? width : width - 70), 0, 46, Paper.TEAL);
        if (!draftMode) {
            String date = Paper.time(letter.date());
            desk.text(graphics, date, width - font.width(date), 46, Paper.SUB);
        }

        /* 正文或附件清单。 */
        int slots = letter.slots(), pages = 7;
        // Otherwise ruled lines are drawn; a letter with a map point writes no body, since the map
        // widget covers that area.
        if (slots > 0 && showParcel) parcelLines.draw(graphics);
        else {
            for (int i = 0; i < pages; i++) graphics.hLine(left, left + width - 1, top + 73 + 12 * i, 0x50B4854C);
            if (!letter.hasPoint()) {
                if (letter.body().isEmpty() && slots > 0) desk.text(graphics, COPY.get("parcelOnly"), 6, 63, Paper.SUB);
                else desk.wrap(graphics, letter.body(), 63, pages);
            }
        }

        /* 邮戳和完成状态。 */
        int stamp = left + width - 18, mailY = top + 151;
        // The postmark is 3 wavy rows 4 pixels apart, each 12 two-pixel segments raised or lowered
        // by 1 pixel alternately.
        for (int row = 0; row < 3; row++) {
            int y = mailY + 4 + row * 4;
            for (int px = 0; px < 24; px += 2) {
                int bend = (px / 2 + row) % 2 == 0 ? 0 : 1;
                graphics.fill(stamp - 28 + px, y + bend, stamp - 26 + px, y + bend + 1, 0x558A4B2C);
            }
        }
        // The stamp is an 18-pixel red square with a translucent inset border and the stamp label
        // centred.
        graphics.fill(stamp, mailY, stamp + 18, mailY + 18, Paper.RUST);
        graphics.hLine(stamp + 1, stamp + 16, mailY + 1, 0x66FFEDC5); graphics.hLine(stamp + 1, stamp + 16, mailY + 16, 0x66FFEDC5);
        graphics.vLine(stamp + 1, mailY + 1, mailY + 16, 0x66FFEDC5); graphics.vLine(stamp + 16, mailY + 1, mailY + 16, 0x66FFEDC5);
        Paper.center(graphics, COPY.get("stamp"), stamp + 9, mailY + 5, Paper.CREAM, 1);

        if (slots > 0) {
            int wide = width - 122;
            if (draftMode && letter.fee() > 0) {
                /* cash 为 -2 表示银行忙，其余负数表示没有账户。 */
                int balance = desk.view.cash(), fee = letter.fee();
                // With fee 20 and balance 15 the lowCash prompt is chosen; any balance below the
                // fee, negative values included, is drawn red.
                String prompt = balance == -2 ? COPY.get("bankBusy")
                        : balance < 0 ? COPY.format("needBank", fee)
                        : balance < fee
                        ? COPY.format("lowCash", fee, balance)
                        : COPY.format("postage", fee, balance);
                desk.text(graphics, Paper.fit(prompt, wide), 0, 154,
                        balance < fee ? Paper.RUST : Paper.TEAL);
            } else {
                // Outside a paid preview, the line says whether the parcel has been taken or how
                // many slots it holds.
                String summary = letter.taken() ? COPY.get("claimedHint") : COPY.format("attachmentSummary", slots);
                desk.text(graphics, Paper.fit(summary, wide), 0, 154, letter.taken() ? Paper.SAGE : Paper.TEAL);
            }
        } else if (draftMode) {
            desk.text(graphics, COPY.get("textOnly"), 0, 156, Paper.SUB);
        } else if (claimable) {
            // Received text-only letters show the delivery line instead of read state.
            desk.text(graphics, Paper.fit(COPY.format("delivered", desk.view.fox()), width - 52), 0, 156, Paper.TEAL);
        } else {
            desk.text(graphics, letter.read() ? COPY.get("seen") : COPY.get("unseen"), 0, 156, Paper.SUB);
        }

        // The privacy note appears only in an anonymous preview and only when the desk says to
        // show it.
        if (draftMode && letter.anonymous() && desk.showPrivacy()) {
            Paper.center(graphics, COPY.get("privacy"), left + width / 2, top + 178, Paper.SUB, 1);
        }
    }
}
