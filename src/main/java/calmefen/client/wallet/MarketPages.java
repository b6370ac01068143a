/*
 * Draws the market pages of the wallet screen: the order board, the bid and listing form with its
 * item, sample and friend pickers, order and parcel detail views, the parcel locker and the
 * counter map. Board, locker and detail rows end in an action button that sends a trade operation
 * with the entry's id. The form edits one of two drafts, picked by the buying flag that start sets
 * before opening the post page. Picker buttons record which sub-view the shared picker tab shows,
 * and listing(true) renders it. The searches keep lowercase keywords that filtered applies to the
 * view's NBT lists.
 */
package calmefen.client.wallet;

import calmefen.client.ui.Paper;
import calmefen.content.Content;
import calmefen.content.Messages;
import calmefen.protocol.ItemText;
import calmefen.protocol.TradeOp;
import calmefen.protocol.WalletPage;
import calmefen.protocol.WalletSnapshot;

import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

final class MarketPages {
    /**
     * Localized text source for every label, hint and formatted line on these pages.
     */
    static final Messages COPY = Content.CLIENT.text("wallet/market_pages");

    private final BankScreen ui;
    private final MarketCatalog catalog = new MarketCatalog();
    /**
     * Bids and sales keep separate drafts, so moving between the bid and list forms keeps what was
     * typed for each.
     */
    private final Draft bid = new Draft();

    private final Draft sale = new Draft();

    /**
     * Each list keeps its own search, so a keyword typed on one page does not filter another.
     */
    private final Search board = new Search();

    private final Search goods = new Search();

    private final Search samples = new Search();

    private final Search friends = new Search();

    /**
     * Chooses which draft, labels and trade operation the form uses; only start changes it.
     */
    private boolean buying;

    /**
     * Chooses what listing(true) renders on the picker tab; it must be set before that tab is
     * shown.
     */
    private Picker picker;

    /**
     * Id of the order or parcel opened in the detail view, looked up again on each draw.
     */
    private UUID inspecting;

    MarketPages(BankScreen owner) {
        this.ui = owner;
    }

    private static void tooltip(Paper.Key button, String value) {
        button.setTooltip(Tooltip.create(Component.literal(value)));
    }

    /**
     * A friend with a blank alias shows only the name; otherwise name and alias are combined
     * through the "withAlias" text.
     */
    private static String friend(CompoundTag tag) {
        String name = tag.getString("Name");
        String alias = tag.getString("Alias");
        return alias.isBlank() ? name : COPY.format("withAlias", name, alias);
    }

    /**
     * With no "Target" UUID the order is public. If the target is no longer in the friend list,
     * the name stored on the order is shown instead.
     */
    private String audience(CompoundTag order) {
        if (!order.hasUUID("Target"))
            return COPY.get("publicOrder");
        CompoundTag friend = ui.view.friend(order.getUUID("Target"));
        return COPY.format("privateOrder", friend == null ? order.getString("TargetName") : friend(friend));
    }

    private static String number(CompoundTag tag) {
        long value = tag.getLong("Number");
        // A missing or zero "Number" reads as 0, so the order or parcel is labelled as having no
        // trade number.
        return value > 0L ? COPY.format("tradeNumber", value) : COPY.get("noNumber");
    }

    private static String itemName(CompoundTag line) {
        // Plain stacks show their label. Custom stacks whose label equals the catalog name of
        // their registry item get the "variant" text, so they can be told apart from the ordinary
        // item.
        String label = ItemText.display(line.getString("Label"));
        if (!line.getBoolean("Custom"))
            return label;
        Item found = BuiltInRegistries.ITEM.get(ResourceLocation.parse(line.getString("ItemId")));
        return label.equals(MarketCatalog.name(found, label)) ? COPY.format("variant", label) : label;
    }

    private static String description(CompoundTag line) {
        String detail = ItemText.display(line.getString("Detail"));
        // Tooltip and detail text: the raw item id, then the detail text on a new line when that
        // text is not blank.
        return line.getString("ItemId") + (detail.isBlank() ? "" : "\n" + detail);
    }

    private static String stack(CompoundTag line) {
        return COPY.format("stack", itemName(line), line.getInt("Qty"));
    }

    private static String kind(CompoundTag order) {
        return COPY.get(order.getBoolean("Bid") ? "bidKind" : "listKind");
    }

    private boolean matchesItem(Search search, CompoundTag entry) {
        ResourceLocation id = ResourceLocation.parse(entry.getString("ItemId"));
        // An item matches when the keyword occurs in its id, shown name, detail text or the mod
        // name the catalog gives for the id.
        return search.matches(id.toString())
                || search.matches(itemName(entry))
                || search.matches(ItemText.display(entry.getString("Detail")))
                || search.matches(catalog.mod(id));
    }

    private ListTag filtered(ListTag source, Search search) {
        // An empty keyword returns the same list object and filters nothing.
        if (search.keyword.isEmpty())
            return source;
        ListTag matches = new ListTag();
        for (Tag raw : source) {
            CompoundTag entry = (CompoundTag) raw;
            // Friends match only on their combined name and alias. Board orders may also match on
            // poster name, audience, trade number or kind, while other lists match on item text
            // only.
            boolean shown = search == friends
                    ? search.matches(friend(entry))
                    : matchesItem(search, entry)
                    || search == board && (search.matches(entry.getString("Name"))
                    || search.matches(audience(entry)) || search.matches(number(entry))
                    || search.matches(kind(entry)));
            if (shown)
                matches.add(entry);
        }
        return matches;
    }

    void orders() {
        // The board pages two orders at a time; ui.pages returns the index of the first row to
        // show.
        ui.line(ui.view.orderCount(), 66, Paper.SUB);
        // Bidding needs cash above zero; listing also needs the player at the counter and at least
        // one item in the view.
        boolean usable = ui.writable() && ui.view.canPost();
        board.draw(COPY.get("searchOrders"), ui.wide - 118);
        ui.button(ui.wide - 115, 78, 56, COPY.get("bid"), Paper.TEAL, () -> start(true)).active
                = usable && ui.view.cash > 0;
        ui.button(ui.wide - 56, 78, 56, COPY.get("list"), Paper.NIGHT, () -> start(false)).active
                = usable && ui.view.here && !ui.view.items().isEmpty();
        ListTag rows = filtered(ui.view.orders(), board);
        int page = ui.pages(rows.size(), 2);
        if (rows.isEmpty())
            ui.line(COPY.get(board.keyword.isEmpty() ? "emptyBoard" : "noOrders"), 120, Paper.SUB);
        for (int slot = page; slot < Math.min(page + 2, rows.size()); slot++) {
            CompoundTag order = rows.getCompound(slot);
            int y = 99 + (slot - page) * 31;
            String title = kind(order) + " " + number(order);
            Paper.Row details = ui.rowButton(0, y, ui.wide - 51, title,
                    order.getBoolean("Bid") ? Paper.TEAL : Paper.RUST, Paper.CREAM,
                    itemName(order),
                    COPY.format("terms", order.getInt("Qty"), order.getInt("Price")),
                    Paper.CREAM, () -> inspect(order, false));
            String audience = order.getString("Name") + "  " + audience(order);
            String expiry = COPY.format("deadline", Paper.time(order.getLong("Until")));
            ui.label(audience, 3, y + 19, ui.wide - 89, Paper.SUB);
            ui.label(expiry, ui.wide - 84, y + 19, 84, Paper.SUB);
            tooltip(details, title + "\n" + order(order) + "\n" + audience + "\n"
                    + expiry + "\n" + description(order));
            // The narrow button right of each row cancels the player's own order or fills someone
            // else's.
            action(order, false, y, ui.wide - 48, 48, false);
        }
    }

    private void start(boolean bidding) {
        // The flag has to be set before the post page draws, since listing reads it to choose the
        // draft.
        buying = bidding;
        ui.go(WalletPage.POST);
    }

    /**
     * Clears the draft of the active side back to one unit, no price, no item and a public
     * audience, and sends the picker tab back to its first page.
     */
    void completed() {
        Draft draft = buying ? bid : sale;
        draft.amount = "";
        draft.count = "1";
        draft.choice = "";
        draft.recipient = WalletLayout.NONE;
        ui.firstPage(WalletPage.PICKER);
    }

    private void pick(Picker target) {
        // Paging is reset because the new sub-view has a different list.
        picker = target;
        ui.firstPage(WalletPage.PICKER);
        // Switching between catalog and samples from inside the picker redraws in place instead of
        // going to the tab again.
        if (ui.tab == WalletPage.PICKER)
            ui.redraw();
        else
            ui.go(WalletPage.PICKER);
    }

    private void select(Draft draft, String choice) {
        // The chosen id goes straight into the draft, and the form reads it when it is drawn
        // again.
        draft.choice = choice;
        ui.back();
    }

    private void chooseItem(Draft draft) {
        // The catalog lists registry items, and the bag view lists stacks from the wallet view's
        // item list.
        boolean ordinary = picker == Picker.CATALOG;
        Search search = ordinary ? goods : samples;
        // When buying, the search box is 78 pixels narrower to leave room for the catalog and
        // sample toggle.
        search.draw(COPY.get("searchItem"), ui.wide - (buying ? 78 : 0));
        if (buying) {
            int x = ui.wide - 75;
            ui.button(x, 78, 75, COPY.get(ordinary ? "useSample" : "useCatalog"), Paper.NIGHT,
                    () -> pick(ordinary ? Picker.BAG : Picker.CATALOG));
        }
        if (ordinary) {
            List<MarketCatalog.Entry> matches = catalog.matches(search.keyword);
            ui.line(COPY.format("ordinaryItems", matches.size()), 66, Paper.TEAL);
            int page = ui.pages(matches.size(), 6);
            if (matches.isEmpty())
                ui.line(COPY.get("emptyGoods"), 120, Paper.SUB);
            for (int slot = page; slot < Math.min(page + 6, matches.size()); slot++) {
                MarketCatalog.Entry entry = matches.get(slot);
                // Six catalog items per page in two columns: offset 5 falls in column 1, row 2, at
                // y 99 + 2 * 20 = 139.
                int column = (slot - page) % 2;
                Paper.Key choice = ui.button(Paper.colX(ui.wide, 2, 4, column),
                        99 + (slot - page) / 2 * 20,
                        Paper.colW(ui.wide, 2, 4, column), entry.name(),
                        entry.id().equals(draft.choice) ? Paper.TEAL : Paper.CREAM,
                        () -> select(draft, entry.id()));
                tooltip(choice, entry.name() + "\n" + entry.id() + "\n" + entry.mod());
            }
        } else {
            ListTag rows = filtered(ui.view.items(), search);
            // The same bag list serves as samples for exact bids and as the stock for sales.
            ui.line(COPY.get(buying ? "sampleItems" : "saleItems"), 66, Paper.TEAL);
            int page = ui.pages(rows.size(), 3);
            if (rows.isEmpty())
                ui.line(COPY.get(search.keyword.isEmpty() ? "noItems" : "emptyGoods"),
                        120, Paper.SUB);
            for (int slot = page; slot < Math.min(page + 3, rows.size()); slot++) {
                CompoundTag line = rows.getCompound(slot);
                String id = line.getString("Id");
                String count = COPY.format("bagCount", line.getInt("Bag"));
                String display = itemName(line);
                Paper.Key sample = ui.rowButton(0, 99 + (slot - page) * 20, ui.wide, null,
                        Paper.TEAL, Paper.CREAM,
                        display + "  " + ItemText.display(line.getString("Detail")), count,
                        id.equals(draft.choice) ? Paper.TEAL : Paper.CREAM,
                        () -> select(draft, id));
                tooltip(sample, display + "  " + count + "\n" + description(line));
            }
        }
    }

    private void chooseFriend(Draft draft) {
        ui.line(COPY.get("chooseAudience"), 66, Paper.TEAL);
        friends.draw(COPY.get("searchFriend"), ui.wide - 64);
        // The public button sets the draft back to the no-recipient id, which the form shows as a
        // public order.
        ui.button(ui.wide - 61, 78, 61, COPY.get("publicOrder"),
                draft.recipient.equals(WalletLayout.NONE) ? Paper.TEAL : Paper.CREAM, () -> {
                    draft.recipient = WalletLayout.NONE;
                    ui.back();
                });
        ListTag matches = filtered(ui.view.friends(), friends);
        int page = ui.pages(matches.size(), 3);
        if (matches.isEmpty())
            ui.line(COPY.get(friends.keyword.isEmpty() ? "noFriends" : "noMatch"), 120,
                    Paper.SUB);
        for (int slot = page; slot < Math.min(page + 3, matches.size()); slot++) {
            CompoundTag friend = matches.getCompound(slot);
            UUID id = friend.getUUID("Id");
            Paper.Key who = ui.rowButton(0, 99 + (slot - page) * 20, ui.wide, null,
                    Paper.TEAL, Paper.CREAM, friend.getString("Name"), friend.getString("Alias"),
                    id.equals(draft.recipient) ? Paper.TEAL : Paper.CREAM, () -> {
                        draft.recipient = id;
                        ui.back();
                    });
            tooltip(who, friend(friend));
        }
    }

    /**
     * With review set, only the picker sub-view chosen by picker is drawn; otherwise the post form
     * is drawn.
     */
    void listing(boolean review) {
        Draft draft = buying ? bid : sale;
        if (review) {
            switch (picker) {
                case CATALOG, BAG -> chooseItem(draft);
                case FRIEND -> chooseFriend(draft);
                case ORDER, PARCEL -> details(picker == Picker.PARCEL);
                default -> {
                }
            }
            return;
        }
        // "@"-prefixed choices name a stack from the bag instead of a registry id
        boolean exact = draft.choice.startsWith("@");
        // The largest allowed quantity; it stays 0 when the choice is empty or cannot be resolved,
        // so the quantity check in validate gets a limit of 0.
        int range = 0;
        String itemTitle = COPY.get(draft.choice.isEmpty() ? "chooseItem" : "missingItem");
        String itemTip = "";
        if (exact) {
            CompoundTag saved = WalletSnapshot.find(ui.view.items(), draft.choice);
            if (saved != null) {
                // Bids may ask for up to the stack's "Max"; sales are also capped by what is in
                // the bag, so Max 64 with Bag 10 gives 10.
                range = buying ? saved.getInt("Max")
                        : Math.min(saved.getInt("Max"), saved.getInt("Bag"));
                itemTitle = COPY.format("bag", itemName(saved), saved.getInt("Bag"));
                itemTip = description(saved);
            }
        } else if (!draft.choice.isEmpty()) {
            ResourceLocation id = ResourceLocation.parse(draft.choice);
            Item found = BuiltInRegistries.ITEM.get(id);
            // An unknown id resolves to air, which leaves the item unresolved with range 0.
            if (found != Items.AIR) {
                range = found.getDefaultInstance().getMaxStackSize();
                itemTitle = MarketCatalog.name(found, id.getPath());
                itemTip = draft.choice;
            }
        }
        String label = COPY.get(buying ? exact ? "exactBid" : "bidItem" : "listItem") + itemTitle;
        Paper.Key choice = ui.button(0, 64, ui.wide, label, Paper.TEAL,
                () -> pick(buying && !exact ? Picker.CATALOG : Picker.BAG));
        if (!itemTip.isBlank())
            tooltip(choice, label + "\n" + itemTip);
        boolean anyone = draft.recipient.equals(WalletLayout.NONE);
        CompoundTag target = anyone ? null : ui.view.friend(draft.recipient);
        String audience = anyone ? COPY.get("publicOrder")
                : target == null ? COPY.get("missingFriend")
                : COPY.format("privateOrder", friend(target));
        // A private audience whose friend is no longer in the list is shown in the warning colour
        // and blocks posting.
        Paper.Key who = ui.button(0, 84, ui.wide, COPY.format("audience", audience),
                anyone || target != null ? Paper.CREAM : Paper.RUST, () -> pick(Picker.FRIEND));
        tooltip(who, audience);
        // The lambdas below need an effectively final value, and range is reassigned above.
        int max = range;
        // A bid's price is also capped by cash on hand: an amount limit of 1000 with 250 cash
        // gives 250.
        int cashLimit = buying ? Math.min(ui.view.amountLimit, ui.view.cash) : ui.view.amountLimit;
        int half = Paper.colW(ui.wide, 2, 4, 0);
        int price = Paper.colX(ui.wide, 2, 4, 1);
        int rightWidth = Paper.colW(ui.wide, 2, 4, 1);
        ui.label(max > 0 ? COPY.format("range", max) : COPY.get("quantity"), 0, 106, half, Paper.SUB);
        ui.label(cashLimit > 0 ? COPY.format("priceLabel", cashLimit) : COPY.get("insufficient"),
                price, 106, rightWidth, cashLimit > 0 ? Paper.SUB : Paper.RUST);
        EditBox count = ui.input(0, 117, half, COPY.get("quantity"), draft.count, false);
        EditBox amount = ui.input(price, 117, rightWidth, COPY.get("price"), draft.amount, true);
        ui.line(ui.view.listingHint(buying), 141, Paper.SUB);
        // Both number fields are sent as the draft strings converted by WalletLayout.number when
        // pressed; validate decides whether the button is enabled.
        Paper.Key post = ui.pair(160, COPY.get("review"), () -> ui.send(buying ? TradeOp.BID : TradeOp.LIST,
                draft.choice, WalletLayout.number(draft.count),
                WalletLayout.number(draft.amount), draft.recipient), COPY.get("back"), ui::back);
        // Posting needs a writable screen, posting rights, presence at the counter when selling, a
        // valid audience, and count and price within their limits.
        Runnable validate = () -> post.active = ui.writable() && ui.view.canPost()
                && (buying || ui.view.here) && (anyone || target != null)
                && WalletLayout.within(draft.count, max) && WalletLayout.within(draft.amount, cashLimit);
        // Each edit stores the raw text in the draft before checking, so the value survives a
        // redraw.
        count.setResponder(value -> {
            draft.count = value;
            validate.run();
        });
        amount.setResponder(value -> {
            draft.amount = value;
            validate.run();
        });
        // Runs once so the button state fits the draft values the boxes were drawn with.
        validate.run();
    }

    void boxes() {
        ListTag parcels = ui.view.boxes();
        // Parcels page three at a time, with rows 27 pixels apart from y 80.
        int page = ui.pages(parcels.size(), 3);
        ui.line(ui.view.locker(), 66, Paper.SUB);
        if (parcels.isEmpty())
            ui.line(COPY.get("emptyLocker"), 112, Paper.SUB);
        for (int slot = page; slot < Math.min(page + 3, parcels.size()); slot++) {
            CompoundTag parcel = parcels.getCompound(slot);
            int y = 80 + (slot - page) * 27;
            Paper.Key details = ui.rowButton(0, y, ui.wide - 51, number(parcel), Paper.TEAL,
                    Paper.CREAM, stack(parcel), parcel.getString("Name"), Paper.CREAM,
                    () -> inspect(parcel, true));
            tooltip(details, number(parcel) + "  " + parcel.getString("Name") + "\n"
                    + stack(parcel) + "\n" + description(parcel));
            // Parcels always get a claim button, which sends the take operation.
            action(parcel, true, y, ui.wide - 48, 48, false);
        }
    }

    private static String order(CompoundTag order) {
        return COPY.format("order", kind(order) + " " + stack(order), order.getInt("Price"));
    }

    private void inspect(CompoundTag selected, boolean collectable) {
        // Only the id is kept, so the detail view shows the entry as it is in the view at each
        // later draw.
        inspecting = selected.getUUID("Id");
        pick(collectable ? Picker.PARCEL : Picker.ORDER);
    }

    private void details(boolean parcel) {
        // Searches the unfiltered list, so a search keyword cannot hide the entry being inspected.
        for (Tag raw : parcel ? ui.view.boxes() : ui.view.orders())
            if (inspecting.equals(((CompoundTag) raw).getUUID("Id"))) {
                CompoundTag order = (CompoundTag) raw;
                ui.line(number(order) + "  " + order.getString("Name"), 66, Paper.TEAL);
                String subject = parcel ? stack(order) : order(order);
                ui.line(subject, 79, Paper.INK);
                if (!parcel) {
                    ui.line(audience(order), 92, Paper.TEAL);
                    ui.line(COPY.format("deadline", Paper.time(order.getLong("Until"))),
                            105, Paper.SUB);
                }
                // Parcels have no audience or deadline lines, so their description starts higher
                // (y 94) and may wrap to five lines instead of three.
                ui.wrapAt(description(order), 1, parcel ? 94 : 118, ui.wide - 2,
                        parcel ? 5 : 3);
                // The detail action goes back to the list before sending.
                Paper.Key act = action(order, parcel, 160, 0,
                        Paper.colW(ui.wide, 2, 4, 0), true);
                tooltip(act, subject + "\n" + description(order));
                ui.button(Paper.colX(ui.wide, 2, 4, 1), 160,
                        Paper.colW(ui.wide, 2, 4, 1), COPY.get("returnList"), Paper.CREAM,
                        ui::back);
                return;
            }
        // Shown when the inspected id is no longer in the view's list.
        ui.line(COPY.get(parcel ? "parcelGone" : "orderGone"), 112, Paper.SUB);
    }

    private Paper.Key action(CompoundTag entry, boolean collectable, int y, int x, int width,
                             boolean returnAfter) {
        boolean mineOrder = entry.getBoolean("Mine");
        // Parcels are claimed; the player's own orders are cancelled; other bids are delivered to
        // and other listings bought. The last two both send FILL.
        String label = collectable ? "claim" : mineOrder ? "cancel"
                : entry.getBoolean("Bid") ? "deliver" : "purchase";

        TradeOp action = collectable ? TradeOp.TAKE : mineOrder ? TradeOp.CANCEL : TradeOp.FILL;
        Paper.Key button = ui.button(x, y, width, COPY.get(label),
                mineOrder ? Paper.CREAM : Paper.TEAL, () -> {
                    if (returnAfter)
                        ui.back();
                    // The entry's id travels in the recipient slot, with no item choice and zero
                    // count and price.
                    ui.send(action, null, 0, 0, entry.getUUID("Id"));
                });
        // The button also needs the entry's own "Enabled" flag.
        button.active = ui.writable() && entry.getBoolean("Enabled");
        return button;
    }

    static void drawMap(WalletLayout ui) {
        CompoundTag island = ui.view.market();
        ui.line(COPY.get("counterHint"), 71, Paper.SUB);
        // With a market island the width is split into two columns, pins for the anchor and the
        // island; otherwise the anchor pin fills the row.
        int width = island != null ? Paper.colW(ui.wide, 2, 4, 0) : ui.wide;
        // The anchor is the bridge when the player has an island, and spawn otherwise.
        String anchor = ui.view.hasIsland ? COPY.get("bridge") : COPY.get("spawn");
        ui.label(ui.view.hasIsland ? ui.view.guide() + "  " + anchor : anchor, 0, 90, width, Paper.TEAL);
        ui.mapPin(0, width, ui.view.point(), anchor);
        if (island != null) {
            int x = Paper.colX(ui.wide, 2, 4, 1);
            int islandWidth = Paper.colW(ui.wide, 2, 4, 1);
            ui.label(COPY.get("island"), x, 90, islandWidth, Paper.TEAL);
            ui.mapPin(x, islandWidth, island, COPY.get("island"));
        }
    }

    private enum Picker {
        CATALOG,
        BAG,
        FRIEND,
        ORDER,
        PARCEL
    }

    /**
     * A search field created lazily on its first draw and reused on later draws, with the keyword
     * stored stripped and lowercased.
     */
    private final class Search {
        private EditBox input;
        private String keyword = "";

        void draw(String hint, int right) {
            if (input == null) {
                input = ui.newSearch(hint, right - 35);
                input.setMaxLength(256);
                // Each change resets the current tab to its first page, since the filtered row
                // count changes, and redraws.
                input.setResponder(value -> {
                    keyword = value.strip().toLowerCase(Locale.ROOT);
                    ui.firstPage(ui.tab);
                    ui.redraw();
                });
            }
            // The field ends 35 pixels before right, leaving space for the 32-pixel clear button.
            ui.searchBox(input, 0, right - 35);
            Paper.Key clear = ui.button(right - 32, 78, 32, COPY.get("clearSearch"), Paper.CREAM,
                    () -> {
                        input.setValue("");
                        ui.setFocused(input);
                    });
            // Clear is enabled only while the field has text; pressing it empties the field and
            // focuses it.
            clear.active = !input.getValue().isEmpty();
        }

        boolean matches(String value) {
            // Only the value is lowercased here, because the keyword was lowercased when it was
            // typed.
            return value.toLowerCase(Locale.ROOT).contains(keyword);
        }
    }

    /**
     * Holds the form's text exactly as typed; numbers are parsed only by validation and when
     * posting.
     */
    private static final class Draft {
        String amount = "";
        String count = "1";
        String choice = "";
        UUID recipient = WalletLayout.NONE;
    }
}
