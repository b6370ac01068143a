/*
 * Base wallet screen that lays out widgets and deferred drawing at positions relative to the
 * panel. Helpers add real widgets through addRenderableWidget at left plus fx and y plus fy. Text,
 * stripes, cards and field frames are stored as callbacks in labels so they can be drawn later.
 * Subclasses provide navigation and command sending through the abstract go, back, notice and
 * send. Layout helpers read view, tab, left, y and wide, so these must be set before any helper
 * runs. Rebuilds go through rebuildWidgets, while positions holds each tab's list page index
 * across rebuilds.
 */
package calmefen.client.wallet;

import calmefen.client.ui.MapPin;
import calmefen.client.ui.Paper;
import calmefen.content.Content;
import calmefen.content.Messages;
import calmefen.protocol.TradeOp;
import calmefen.protocol.WalletPage;
import calmefen.protocol.WalletSnapshot;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;

/**
 * Base layout for wallet screens: labels, keys, input fields and paged lists.
 * Subclasses supply navigation and commands via go/send.
 */
abstract class WalletLayout extends Screen {
    static final Messages COPY = Content.CLIENT.text("wallet/wallet_layout");

    /**
     * Holds the ten decimal digits of Integer.MAX_VALUE. digits compares input against it, and
     * input sizes its length limit from it.
     */
    private static final String MAX_INT = Integer.toString(Integer.MAX_VALUE);

    /**
     * Passed as the entity argument by commands that target no entity.
     */
    static final UUID NONE = new UUID(0, 0);

    /** Deferred draw calls for text and decorations added during layout. */
    final List<Consumer<GuiGraphics>> labels = new ArrayList<>();

    /**
     * Snapshot that every helper reads for data and for the read-only and lock flags.
     */
    WalletSnapshot view;

    /**
     * Current page. It also keys the per-tab page index in positions.
     */
    WalletPage tab;

    /** Panel origin and width. */
    int x;
    int y;
    /**
     * Half of w, added to x, gives the centre of the page counter.
     */
    int w;

    /** Body origin and width inside the wallet frame. */
    int left;
    /**
     * Body width used by full-width lines, wrapping, pins and column splits.
     */
    int wide;

    /** Per-tab page index. */
    private final EnumMap<WalletPage, Integer> positions = new EnumMap<>(WalletPage.class);

    WalletLayout(Component title) {
        super(title);
    }

    abstract void go(WalletPage page);

    abstract void back();

    abstract void notice(String key, boolean bad);

    abstract void send(TradeOp op, String id, int arg1, int arg2, UUID entity);

    /** Sends a command with no target or amounts. */
    void send(TradeOp op) {
        send(op, null, 0, 0, NONE);
    }

    /**
     * Rebuilds all widgets by calling rebuildWidgets, which makes every drawing method run again
     * with the current fields.
     */
    void redraw() {
        rebuildWidgets();
    }

    /** A map pin spanning the body width. */
    void pin(int ty, CompoundTag point, String tip) {
        addRenderableWidget(new MapPin(left, y + ty, wide, 30, point, tip));
    }

    /** A map pin at the given horizontal offset, wrapping the point under "Point". */
    void mapPin(int thumbX, int thumbW, CompoundTag point, String tip) {
        // MapPin is given a tag holding the point under "Point", which matches the shape of the
        // job and event tags that pin passes whole.
        CompoundTag wrapped = new CompoundTag();
        wrapped.put("Point", point);
        addRenderableWidget(new MapPin(left + thumbX, y + 105, thumbW, 68, wrapped, tip));
    }

    /** A digit-only input field. */
    EditBox input(int fx, int fy, int fw, String tip, String text, boolean first) {
        EditBox field = addRenderableWidget(new EditBox(font, left + fx + 5, y + fy + 5, fw - 10, 12,
                Component.literal(tip)));
        // Allows one character more than Integer.MAX_VALUE has, so the filter, not the length
        // limit, decides which text is accepted.
        field.setMaxLength(MAX_INT.length() + 1);
        field.setFilter(WalletLayout::digits);
        Paper.styleField(field, tip);
        field.setValue(text);
        // A read-only snapshot makes the field uneditable and keeps it from taking initial focus.
        field.setEditable(!view.readOnly);
        labels.add(graphics -> Paper.drawField(graphics, left + fx, y + fy, fw, 18, field.isFocused()));
        if (first && !view.readOnly) {
            setInitialFocus(field);
        }
        return field;
    }

    /**
     * Accepts only ASCII digits whose value fits in an int. Text shorter than ten characters
     * always passes, including empty text. Text of exactly ten characters is compared as a string,
     * which matches numeric order at equal length, so "2147483648" fails and "0999999999" passes.
     * Longer text fails, which keeps number from overflowing on field contents.
     */
    private static boolean digits(String text) {
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) < '0' || text.charAt(i) > '9') {
                return false;
            }
        }
        return text.length() < MAX_INT.length() || text.length() == MAX_INT.length() && text.compareTo(MAX_INT) <= 0;
    }

    static int number(String text) {
        // Empty text counts as 0.
        return text.isEmpty() ? 0 : Integer.parseInt(text);
    }

    /**
     * True only for amounts from 1 to cap, so empty input, which counts as 0, fails.
     */
    static boolean within(String text, int cap) {
        int amount = number(text);
        return amount > 0 && amount <= cap;
    }

    /**
     * Commands are allowed only when no lock is held and the snapshot is not read-only. Buttons
     * use this to set their active state.
     */
    boolean writable() {
        return view.lock == null && !view.readOnly;
    }

    Paper.Key button(int fx, int fy, int fw, String label, int tint, Runnable press) {
        return addRenderableWidget(new Paper.Key(left + fx, y + fy, fw, 18, label, tint, press));
    }

    Paper.Row rowButton(int fx, int fy, int fw, String label, int value, int key,
                    String fact, String note, int factColor, Runnable press) {
        return addRenderableWidget(new Paper.Row(left + fx, y + fy, fw, 18,
                label, value, key, fact, note, factColor, press));
    }

    /**
     * Puts the main action in the left column and the back action in the right. It returns the
     * main button so the caller can set whether it is active.
     */
    Paper.Key pair(int row, String main, Runnable mainAction, String backLabel, Runnable backAction) {
        Paper.Key action = button(Paper.colX(wide, 2, 4, 0), row, Paper.colW(wide, 2, 4, 0), main, Paper.TEAL, mainAction);
        button(Paper.colX(wide, 2, 4, 1), row, Paper.colW(wide, 2, 4, 1), backLabel, Paper.CREAM, backAction);
        return action;
    }

    void stripe(int fy, int height) {
        labels.add(graphics -> graphics.fill(left, y + fy, left + wide, y + fy + height, Paper.STRIPE));
    }

    void divider(int fy) {
        labels.add(graphics -> graphics.hLine(left, left + wide - 1, y + fy, Paper.DIVIDER));
    }

    void card(int fy, int height, int hex) {
        labels.add(graphics -> Paper.drawCard(graphics, left, y + fy, wide, height, hex));
    }

    void label(String text, int fx, int fy, int fw, int color) {
        labels.add(graphics -> graphics.drawString(font, Paper.fit(text, fw), left + fx, y + fy, color, false));
    }

    void line(String text, int fy, int color) {
        label(text, 1, fy, wide - 2, color);
    }

    void wrap(String text, int fy, int lines) {
        wrapAt(text, 6, fy, wide - 12, lines);
    }

    /** Draws text wrapped to fw, at most the given number of lines, 12 pixels apart. */
    void wrapAt(String text, int fx, int fy, int fw, int lines) {
        for (var split : font.split(Component.literal(text), fw)) {
            if (lines-- <= 0) {
                break;
            }
            int rowY = fy;
            labels.add(graphics -> graphics.drawString(font, split, left + fx, y + rowY, Paper.INK, false));
            fy += 12;
        }
    }

    /** Resets the given tab to its first page. */
    void firstPage(WalletPage page) {
        positions.remove(page);
    }

    /**
     * Stores the chosen page for the current tab, then rebuilds so the list is drawn from its new
     * start.
     */
    private void page(int value) {
        positions.put(tab, value);
        rebuildWidgets();
    }

    /** Renders the controls for one page of a long list and returns its first entry. */
    int pages(int size, int rows) {
        // Limits the stored page to the last page and writes it back. For example, a stored 2
        // becomes 1 once the list shrinks to two pages. Navigation controls appear only when there
        // is more than one page. The returned start index is the page times rows, so page 1 with
        // four rows starts at 4.
        int count = Paper.pages(size, rows);
        int value = Math.min(positions.getOrDefault(tab, 0), count - 1);
        positions.put(tab, value);
        if (count > 1) {
            button(0, 161, 65, COPY.get("previous"), Paper.CREAM, () -> page(value - 1)).active = value > 0;
            button(wide - 65, 161, 65, COPY.get("next"), Paper.CREAM, () -> page(value + 1)).active = value + 1 < count;
            String mark = value + 1 + " / " + count;
            labels.add(graphics -> Paper.center(graphics, mark, x + w / 2, y + 166, Paper.SUB, 1.0F));
        }
        return value * rows;
    }
}
