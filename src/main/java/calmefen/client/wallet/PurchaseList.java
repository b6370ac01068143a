/*
 * Builds and draws the purchase or shop page of the wallet screen from the current snapshot's
 * price or shop rows. index() filters rows by the active Filter and the search text and gathers
 * runs of consecutive rows sharing a category into groups. layout() places those groups on a grid
 * of virtual rows, three per page, and drawRows() renders one page while recording which category
 * and item sit at its top. The next layout() uses that record to keep the page anchored when
 * groups fold or data changes. While a QuantityPicker is selected, draw() shows that picker
 * instead of the list.
 */
package calmefen.client.wallet;

import calmefen.client.ui.Paper;
import calmefen.content.Messages;
import calmefen.protocol.BatchPrice;
import calmefen.protocol.TradeOp;
import calmefen.protocol.WalletSnapshot;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/** Paged, filtered list of market goods grouped by category, with a category directory. */
final class PurchaseList {
    /**
     * Each filter has a message key for its button label and a button width; accepts() tests one
     * row against the player's cash.
     */
    private enum Filter {
        ALL("allGoods", 30), BAG("inBag", 46), READY("deliverable", 38), STOCK("inStock", 38),
        AFFORDABLE("affordable", 38), AVAILABLE("available", 38), NOT_OWNED("notOwned", 38);
        final String label; final int width;
        Filter(String label, int width) { this.label = label; this.width = width; }
        boolean accepts(CompoundTag row, int cash) { return switch (this) {
            case ALL -> true;
            case BAG -> row.getInt("Bag") > 0;
            // A row is deliverable only when there is demand and the bag holds at least one full
            // batch.
            case READY -> row.getInt("Demand") > 0 && row.getInt("Bag") >= row.getInt("Batch");
            case STOCK -> row.getInt("Stock") > 0;
            case AFFORDABLE -> row.getInt("Price") <= cash;
            case AVAILABLE -> row.getInt("Max") > 0;
            case NOT_OWNED -> !row.getBoolean("Owned");
        }; }
    }
    private static final Filter[] PURCHASE_FILTERS =
            {Filter.ALL, Filter.BAG, Filter.READY, Filter.STOCK};
    private static final Filter[] SHOP_FILTERS =
            {Filter.ALL, Filter.AFFORDABLE, Filter.AVAILABLE, Filter.NOT_OWNED};
    private static final int ROWS = 3;
    private static final int DIRECTORY_SIZE = 6;

    /**
     * start is the group's header slot in layout()'s virtual row grid; it is recomputed on every
     * draw.
     */
    private static final class Group {
        final String name; final List<CompoundTag> rows = new ArrayList<>(); int start;
        Group(String name) { this.name = name; }
    }

    private final BankScreen ui;
    private final boolean shop; private final List<Group> groups = new ArrayList<>();
    /**
     * Category names whose rows are hidden; a folded group takes only its header slot.
     */
    private final Set<String> folded = new HashSet<>();
    private EditBox search; private QuantityPicker selected;
    private WalletSnapshot indexed; private Filter filter = Filter.ALL; private String query = "";
    /**
     * category, item and offset record the position at the top of the last drawn page so layout()
     * can find the same spot again; empty strings mean no anchor.
     */
    private String category = "", item = ""; private int page, directoryPage, offset;
    private boolean directory;

    PurchaseList(BankScreen ui, boolean shop) { this.ui = ui; this.shop = shop; }
    void completed() { selected = null; }

    /**
     * The search box calls this on every edit; an unchanged lowercase query is ignored so the
     * current position is kept.
     */
    private void search(String next) {
        String lower = next.toLowerCase(Locale.ROOT);
        if (lower.equals(query)) return;
        query = lower; apply(filter);
    }

    /**
     * Clearing indexed forces index() on the next draw, and move(0) drops the anchor, so any
     * filter or query change returns to the first page with every group unfolded.
     */
    private void apply(Filter next) { filter = next; indexed = null; folded.clear(); directory = false; move(0); }

    private void index() {
        // Only consecutive rows with the same category join one group, so the grouping follows the
        // source order.
        groups.clear(); Group current = null; String needle = query.strip();
        List<Tag> source = shop ? ui.view.shop() : ui.view.prices();
        for (Tag value : source) {
            CompoundTag row = (CompoundTag) value;
            if (!filter.accepts(row, ui.view.cash)) continue;
            String group = row.getString("Category");
            // A blank needle matches every row; otherwise the needle may appear in the category,
            // the label or the id, case-insensitively.
            if (!needle.isEmpty() && !group.toLowerCase(Locale.ROOT).contains(needle)
                    && !row.getString("Label").toLowerCase(Locale.ROOT).contains(needle)
                    && !row.getString("Id").toLowerCase(Locale.ROOT).contains(needle)) continue;
            if (current == null || !current.name.equals(group)) groups.add(current = new Group(group));
            current.rows.add(row);
        }
        // Stores the snapshot reference so draw() re-indexes only when ui.view is replaced by
        // another object.
        indexed = ui.view;
    }

    private void move(int value) {
        // Outside the directory, clearing item and category stops layout() from moving page back
        // to the old anchor.
        if (directory) directoryPage = value; else { page = value; item = ""; category = ""; }
        ui.redraw();
    }
    private void show(String group) { directory = false; category = group; item = ""; ui.redraw(); }

    /**
     * Returns the number of item pages and sets page from the anchor. Folded groups take one slot
     * each and pack together; an open group starts on a page boundary and pushes the next group to
     * one. With three rows per page, an open A with 4 rows takes slots 0 to 4 and y rounds up to
     * 6. Folded B and C take 6 and 7. An open D with 2 rows starts at 9, and y ends at 12.
     */
    private int layout() {
        int y = 0;
        for (Group group : groups) {
            boolean open = !folded.contains(group.name);
            if (open) y = Math.ceilDiv(y, ROWS) * ROWS;
            group.start = y++;
            if (group.name.equals(category)) {
                // Without an item anchor, the page is the one holding the category header.
                page = group.start / ROWS;
                if (open && !item.isEmpty()) {
                    // If the anchored id has left the group, the stored offset is used instead,
                    // limited to the last row.
                    int found = Math.min(offset, group.rows.size() - 1);
                    for (int index = 0; index < group.rows.size(); index++) {
                        if (item.equals(group.rows.get(index).getString("Id"))) { found = index; break; }
                    }
                    // y already counts the header here, so in the example D's row 1 is at slot 10
                    // + 1 = 11, which is page 3.
                    page = (y + found) / ROWS;
                }
            }
            if (open) y = Math.ceilDiv(y + group.rows.size(), ROWS) * ROWS;
        }
        return Paper.pages(y, ROWS);
    }

    void draw() {
        // A selected picker takes over the page. If its row is no longer listed, the picker is
        // dropped and the list is drawn with a notice.
        if (selected != null) {
            CompoundTag row = WalletSnapshot.find(shop ? ui.view.shop() : ui.view.prices(), selected.key);
            if (row != null) { if (shop) drawQuantity(row); else tradeQuantity(row); return; }
            selected = null; ui.notice(MarketPages.COPY.get("unlisted"), false);
        }
        // A shop focus is applied only before the search box exists, which is the first draw of
        // this list. It anchors on the focused item and searches for its label.
        if (shop && search == null && !ui.view.shopFocus().isEmpty()) {
            CompoundTag focus = WalletSnapshot.find(ui.view.shop(), ui.view.shopFocus());
            if (focus != null) {
                category = focus.getString("Category"); item = focus.getString("Id");
                query = focus.getString("Label").toLowerCase(Locale.ROOT);
            }
        }
        if (indexed != ui.view) index();
        ui.line(shop ? ui.view.shopHint() : ui.view.sales(), 67, -8_301_002);
        int sx = 0;
        for (Filter choice : (shop ? SHOP_FILTERS : PURCHASE_FILTERS)) {
            ui.button(sx, 78, choice.width, MarketPages.COPY.get(choice.label),
                    choice == filter ? -6_144_475 : -4_667, () -> apply(choice));
            sx += choice.width + 3;
        }
        int inputWidth = ui.wide - sx - 51;
        if (search == null) {
            search = ui.newSearch(MarketPages.COPY.get("searchGoods"), inputWidth);
            // The value is set before the responder is attached, so filling in the box does not
            // call search() and the focus anchor survives.
            if (!query.isEmpty()) search.setValue(query);
            search.setResponder(this::search);
        }
        ui.searchBox(search, sx, inputWidth);
        // If any group is folded the button expands all; otherwise it folds every group.
        // show(category) keeps the current category anchored.
        boolean collapse = groups.stream().anyMatch(group -> folded.contains(group.name));
        ui.button(ui.wide - 48, 78, 48,
                MarketPages.COPY.get(collapse ? "expandAll" : "collapseAll"), -15_254_724, () -> {
            folded.clear(); if (!collapse) for (Group group : groups) folded.add(group.name);
            show(category);
        }).active = !groups.isEmpty();
        // layout() must run before the clamp because it can move page to the anchor.
        int itemPages = layout(); page = Math.min(page, itemPages - 1);
        int directoryPages = Paper.pages(groups.size(), DIRECTORY_SIZE);
        directoryPage = Math.min(directoryPage, directoryPages - 1);
        // Without groups, the anchor is cleared so the category button shows the plain categories
        // label.
        if (groups.isEmpty()) { item = ""; category = ""; ui.line(MarketPages.COPY.get("emptyGoods"), 124, -8_301_002); }
        else if (directory) drawDirectory(); else drawRows();
        pager(directory ? directoryPage : page, directory ? directoryPages : itemPages);
    }

    private void drawDirectory() {
        // The directory shows six groups per page in two columns of three rows.
        int begin = directoryPage * DIRECTORY_SIZE;
        for (int index = begin; index < Math.min(begin + DIRECTORY_SIZE, groups.size()); index++) {
            Group group = groups.get(index); int column = (index - begin) % 2, row = (index - begin) / 2;
            ui.button(Paper.colX(ui.wide, 2, 4, column), 99 + row * 20, Paper.colW(ui.wide, 2, 4, column),
                    group.name, group.name.equals(category) ? -14_592_944 : -4_667, () -> {
                // Choosing a group unfolds it and anchors on it, so layout() opens the page
                // holding its header.
                folded.remove(group.name); show(group.name);
            });
        }
    }

    /**
     * The visible slots are begin up to, but not including, end. Groups ending before begin are
     * skipped, and the loop stops at the first group starting after the page.
     */
    private void drawRows() {
        int begin = page * ROWS, end = begin + ROWS;
        for (int index = 0; index < groups.size(); index++) {
            Group group = groups.get(index); if (group.start >= end) break;
            boolean closed = folded.contains(group.name);
            // groupEnd is exclusive and covers the header slot plus the rows of an unfolded group.
            int groupEnd = group.start + 1 + (closed ? 0 : group.rows.size());
            if (groupEnd <= begin) continue;
            // The group covering the page's first slot records the anchor. offset is that slot's
            // row index within the group, -1 when the header itself is at the top, in which case
            // item is cleared.
            if (group.start <= begin) {
                directoryPage = index / DIRECTORY_SIZE; category = group.name;
                offset = begin - group.start - 1;
                item = offset < 0 ? "" : group.rows.get(offset).getString("Id");
            }
            // The header is drawn only when its slot falls on this page. A group carried over from
            // the previous page continues with rows only.
            if (group.start >= begin) ui.rowButton(0, 99 + (group.start - begin) * 20, ui.wide,
                    null, 0, 0, MarketPages.COPY.format(closed ? "expand" : "collapse", group.name),
                    MarketPages.COPY.format("matches", group.rows.size()),
                    closed ? -4_667 : -15_254_724, () -> {
                        if (closed) folded.remove(group.name); else folded.add(group.name);
                        show(group.name);
                    });
            // Rows are drawn from the later of the page start and the header's next slot; row -
            // start - 1 turns a slot back into an index into the group's rows.
            for (int row = Math.max(begin, group.start + 1); row < Math.min(end, groupEnd); row++) {
                CompoundTag goods = group.rows.get(row - group.start - 1); int y = 99 + (row - begin) * 20;
                if ((row - begin) % 2 == 0) ui.stripe(y - 1, 19);
                if (shop) offer(goods, y); else price(goods, y);
            }
        }
    }

    private void price(CompoundTag row, int y) {
        // The right 181 pixels hold two trade() pairs, each 89 wide, 92 apart.
        int actionX = ui.wide - 181;
        int stock = row.getInt("Stock"), bag = row.getInt("Bag");
        String label = row.getString("Stack"), supply = QuantityPicker.COPY.format("compactStock",
                stock, row.getInt("StockCap"), bag);
        ui.label(label, 3, y, actionX - 6, -12_112_608);
        ui.label(supply, 3, y + 10, actionX - 6,
                bag == 0 ? -8_301_002 : -14_592_944);
        String id = row.getString("Id");
        Paper.Key sell = trade(actionX, y, TradeOp.SELL, id, row.getString("Sell"), row.getInt("SellMax"));
        Paper.Key buy = trade(actionX + 92, y, TradeOp.BUY, id,
                row.getString("Buy"), row.getInt("BuyMax"));
        // If Paper.fit changes either text, the full label and inventory line become a tooltip on
        // both trade buttons.
        if (!Paper.fit(label, actionX - 6).equals(label)
                || !Paper.fit(supply, actionX - 6).equals(supply)) {
            MutableComponent tip = Component.literal(label + '\n' +
                    QuantityPicker.COPY.format("inventory", stock, row.getInt("StockCap"), bag));
            sell.setTooltip(Tooltip.create(tip)); buy.setTooltip(Tooltip.create(tip));
        }
    }

    /**
     * The main button trades one unit at once. The small button opens a quantity picker and is
     * enabled only when more than one unit is allowed. Both are disabled when the screen is not
     * writable or capacity is 0.
     */
    private Paper.Key trade(int x, int y, TradeOp operation, String id, String label, int capacity) {
        boolean sale = operation == TradeOp.SELL; boolean usable = ui.writable() && capacity > 0;
        Paper.Key main = ui.button(x, y, 56, label,
                sale ? -14_592_944 : -4_667, () -> ui.send(operation, id, 1, 0, WalletLayout.NONE));
        main.active = usable;
        ui.button(x + 59, y, 30,
                QuantityPicker.COPY.get(sale ? "sell" : "buy"), -15_254_724, () -> select(operation, id))
                .active = usable && capacity > 1;
        return main;
    }

    private void select(TradeOp operation, String id) { selected = new QuantityPicker(ui, operation, id); ui.redraw(); }

    private void tradeQuantity(CompoundTag row) {
        boolean sale = selected.op == TradeOp.SELL;
        int maximum = row.getInt(sale ? "SellMax" : "BuyMax"), count = selected.count();
        int stock = row.getInt("Stock"), capacity = row.getInt("StockCap"), diamonds = row.getInt("Batch");
        Messages copy = QuantityPicker.COPY;
        ui.line(copy.format(sale ? "sale" : "purchase", row.getString("Label"), diamonds), 69, -12_112_608);
        ui.line(sale ? copy.format("inventory", stock, capacity, row.getInt("Bag"))
                : ui.view.locker(), 83, -8_301_002);
        String hint = "";
        if (count <= maximum) {
            // The estimate is shown only within the maximum; above it the picker shows its
            // over-limit message instead.
            int total = BatchPrice.total(capacity, row.getInt("Step"), row.getInt("Spread"), stock, count, sale);
            // The diamond count is widened to long before multiplying so a large count cannot
            // overflow int.
            hint = copy.format(sale ? "income" : "cost", count, (long) count * diamonds, total);
        }
        selected.draw(maximum, hint, copy.format(sale ? "sellReview" : "buyReview", count), this::completed);
    }

    /**
     * Accessories show unlocked or their unlock price. Other goods show the batch and price, plus
     * remaining and limit when WeeklyLimit is positive.
     */
    private static String terms(CompoundTag row) {
        if (row.getBoolean("Accessory")) return row.getBoolean("Owned") ? MarketPages.COPY.get("unlocked")
                : MarketPages.COPY.format("unlockPrice", row.getInt("Price"));
        String price = MarketPages.COPY.format("unitPrice", row.getInt("Batch"), row.getInt("Price"));
        int limit = row.getInt("WeeklyLimit");
        return limit > 0 ? MarketPages.COPY.format("weeklyLeft", price, row.getInt("Remaining"), limit) : price;
    }

    private void offer(CompoundTag row, int y) {
        String id = row.getString("Id"), label = row.getString("Label");
        // Point-shop rows send a quantity of 1 from the main button and leave room for a narrower
        // button; other operations send 0.
        TradeOp operation = WalletSnapshot.shopOp(row); boolean pointShop = operation == TradeOp.SHOP;
        boolean multiple = row.getInt("Max") > 1, enabled = ui.writable() && row.getBoolean("Enabled");
        if (row.getBoolean("Rotating")) label = MarketPages.COPY.format("weeklyPick", label);
        if (row.getBoolean("Owned") && pointShop) label = MarketPages.COPY.format("owned", label);
        String terms = terms(row);
        // When more than one unit is allowed, 46 pixels left of the action button are given to the
        // select-count button.
        int actionX = ui.wide - (pointShop ? 52 : 82), labelWidth = multiple ? actionX - 46 : actionX;
        ui.label(label, 3, y, labelWidth - 6, -12_112_608);
        ui.label(terms, 3, y + 10, labelWidth - 6, -8_301_002);
        if (multiple) ui.button(labelWidth, y, 43, MarketPages.COPY.get("selectCount"), -4_667,
                () -> select(operation, id)).active = enabled;
        Paper.Key main = ui.button(actionX, y, ui.wide - actionX,
                pointShop && row.getBoolean("Enabled") ? MarketPages.COPY.get("buyOne") : row.getString("Action"),
                pointShop ? -14_592_944 : -15_254_724,
                () -> ui.send(operation, id, pointShop ? 1 : 0, 0, WalletLayout.NONE));
        main.active = enabled;
        if (!Paper.fit(label, labelWidth - 6).equals(label)
                || !Paper.fit(terms, labelWidth - 6).equals(terms)) {
            main.setTooltip(Tooltip.create(Component.literal(label + '\n' + terms)));
        }
    }

    private void drawQuantity(CompoundTag row) {
        // A disabled row gives a maximum of 0, so the picker's more and confirm buttons stay
        // inactive and the confirm label becomes the row's Action text.
        int maximum = row.getBoolean("Enabled") ? row.getInt("Max") : 0, count = selected.count();
        ui.line(row.getString("Label"), 69, -12_112_608);
        ui.line(terms(row), 83, -8_301_002);
        selected.draw(maximum, MarketPages.COPY.format("subtotal", count,
                (long) count * row.getInt("Batch"), (long) count * row.getInt("Price")),
                maximum == 0 ? row.getString("Action") : MarketPages.COPY.format("shopReview", count),
                this::completed);
    }

    /**
     * move() applies index ± 1 to the directory page or the item page, depending on which one is
     * showing.
     */
    private void pager(int index, int pages) {
        ui.button(0, 161, 36, WalletLayout.COPY.get("previous"), -4_667, () -> move(index - 1)).active = index > 0;
        String position = (index + 1) + " / " + pages;
        ui.labels.add(graphics -> Paper.center(graphics, position, ui.left + 61, ui.y + 166,
                -8_301_002, 1F));
        ui.button(86, 161, 36, WalletLayout.COPY.get("next"), -4_667, () -> move(index + 1)).active = index + 1 < pages;
        String choice = directory ? MarketPages.COPY.get("returnList") : category.isEmpty()
                ? MarketPages.COPY.get("categories") : MarketPages.COPY.format("currentCategory", category);
        ui.button(125, 161, ui.wide - 158, choice, -14_592_944, () -> {
            directory = !directory; ui.redraw();
        }).active = directory || !groups.isEmpty();
        // search is always set by draw() before this runs. Setting it to empty calls search(""),
        // which resets filtering and the position.
        ui.button(ui.wide - 30, 161, 30,
                MarketPages.COPY.get("clearSearch"), -4_667, () -> search.setValue(""))
                .active = !query.isEmpty();
    }
}
