/*
 * Read-only view over the NBT body of a wallet View payload. The constructor copies a fixed set of
 * keys into public final fields once, while every other accessor reads its key from the same tag
 * on each call, so the lookup methods re-scan their lists every time. Missing keys read as 0,
 * false, empty strings or empty compounds and lists. Accessors that must tell absence apart return
 * null or -1 instead. entry() and the status checks all interpret the one Page string.
 */
package calmefen.protocol;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;

public final class WalletSnapshot {
    public record Quote(String text, int seconds, int after) {}
    private final CompoundTag data;

    /**
     * Package-private, so snapshots come from View.snapshot; data must be non-null or the first
     * read throws.
     */
    WalletSnapshot(CompoundTag data) {
        this.data = data;
        // An absent or unrecognised Group reads as "" or an unknown id and parses to null, so
        // group can be null.
        group = WalletGroup.parse(data.getString("Group"));
        active = data.getBoolean("Active");
        readOnly = data.getBoolean("ReadOnly");
        phone = data.getBoolean("Phone");
        offhand = data.getBoolean("Offhand");
        here = data.getBoolean("Here");
        hasIsland = data.getBoolean("HasIsland");
        actor = data.getInt("Actor");
        closeAfter = data.getInt("CloseAfter");
        reachSquared = data.getInt("ReachSquared");
        cash = data.getInt("Cash");
        amountLimit = data.getInt("AmountLimit");
        note = data.getString("Note");
        // Lock stays null when absent, so callers can tell no lock apart from an empty one.
        lock = data.contains("Lock") ? data.getString("Lock") : null;
        // A Quote is built only when the Quote key exists; its seconds and after come from the
        // sibling Seconds and After keys.
        quote = data.contains("Quote") ? new Quote(data.getString("Quote"), data.getInt("Seconds"), data.getInt("After")) : null;
    }

    public final WalletGroup group;
    public final boolean active, readOnly, phone, offhand, here, hasIsland;
    public final int actor, closeAfter, reachSquared, cash, amountLimit;
    public final String note, lock;
    public final Quote quote;

    public UUID me() { return data.hasUUID("Me") ? data.getUUID("Me") : null; }
    public boolean expired() { return "expired".equals(data.getString("Page")); }
    public boolean quoteExpired() { return "quoteExpired".equals(data.getString("Page")); }
    public UUID replyTo() { return data.hasUUID("ReplyTo") ? data.getUUID("ReplyTo") : null; }
    /**
     * Falls back to the ReplyTo id when no Previous id is stored, and is null when neither exists.
     */
    public UUID previous() { return data.hasUUID("Previous") ? data.getUUID("Previous") : replyTo(); }
    public int remainingMs() { return data.getInt("RemainingMs"); }
    /**
     * Status values such as "done" or "expired" parse to BANK here, so the status methods must be
     * checked first.
     */
    public WalletPage entry() { return WalletPage.parse(data.getString("Page")); }
    public boolean done() { return "done".equals(data.getString("Page")); }
    public boolean declined() { return "declined".equals(data.getString("Page")); }
    public UUID target() { return data.hasUUID("Target") ? data.getUUID("Target") : null; }
    public String bank() { return data.getString("Bank"); }
    public String guide() { return data.getString("Guide"); }
    public String opening() { return data.getString("Opening"); }
    public String hint() { return data.getString("Hint"); }
    public CompoundTag point() { return data.getCompound("Point"); }
    /**
     * Returns null when absent, unlike point(), which gives an empty compound.
     */
    public CompoundTag market() { return data.contains("Market") ? data.getCompound("Market") : null; }
    public int jar() { return data.getInt("Jar"); }
    public int held() { return data.getInt("Held"); }
    public int treasury() { return data.getInt("Treasury"); }
    public String vault() { return data.getString("Vault"); }
    public boolean funded() { return data.getBoolean("Funded"); }
    public boolean admin() { return data.getBoolean("Admin"); }
    public String fund() { return data.getString("Fund"); }
    public boolean canFund() { return data.getBoolean("CanFund"); }
    public boolean canRedeem() { return data.getBoolean("CanRedeem"); }
    public String mint() { return data.getString("Mint"); }
    public int mintMax() { return data.getInt("MintMax"); }
    public int redeemMax() { return data.getInt("RedeemMax"); }
    public int rate() { return data.getInt("Rate"); }
    public String quoteDetail() { return data.getString("QuoteDetail"); }
    public boolean canMint() { return data.getBoolean("CanMint"); }
    public String quota() { return data.getString("Quota"); }
    public ListTag journal() { return rows("Journal"); }
    /**
     * Linear scan for the first journal row whose Serial equals serial, or null if none matches;
     * the cast holds because rows() keeps only compound lists.
     */
    public CompoundTag journalEntry(long serial) {
        for (var tag : journal()) {
            var entry = (CompoundTag) tag;
            if (entry.getLong("Serial") == serial) return entry;
        }
        return null;
    }
    public ListTag friends() { return rows("Friends"); }
    /**
     * Returns null when id is null or no friend row has an equal Id.
     */
    public CompoundTag friend(UUID id) {
        if (id == null) return null;
        for (var tag : friends()) {
            var row = (CompoundTag) tag;
            if (id.equals(row.getUUID("Id"))) return row;
        }
        return null;
    }
    public String sales() { return data.getString("Sales"); }
    public ListTag prices() { return rows("Prices"); }
    public ListTag shop() { return rows("Shop"); }
    public String shopFocus() { return data.getString("ShopFocus"); }
    /**
     * Only SHOP and WALL are valid shop row ops; any other value, a missing Op included, throws.
     */
    public static TradeOp shopOp(CompoundTag row) {
        var op = row.getString("Op");
        if (TradeOp.SHOP.id.equals(op)) return TradeOp.SHOP;
        if (TradeOp.WALL.id.equals(op)) return TradeOp.WALL;
        throw new IllegalArgumentException("Unknown shop operation");
    }
    public String shopHint() { return data.getString("ShopHint"); }
    public String orderCount() { return data.getString("OrderCount"); }
    public boolean canPost() { return data.getBoolean("CanPost"); }
    public ListTag orders() { return rows("Orders"); }
    public ListTag items() { return rows("Items"); }
    public String listingHint(boolean bid) { return data.getString(bid ? "BidHint" : "ListHint"); }
    public ListTag boxes() { return rows("Boxes"); }
    public String locker() { return data.getString("Locker"); }
    /**
     * -1 stands for an absent Local value, so a stored 0 stays distinguishable.
     */
    public int local() { return data.contains("Local") ? data.getInt("Local") : -1; }
    public ListTag residents() { return rows("Residents"); }
    public ListTag jobs() { return rows("Jobs"); }
    /**
     * True only when Job is present and non-empty.
     */
    public boolean hasJob() { return !data.getString("Job").isEmpty(); }
    public String progress() { return data.getString("Progress"); }
    public CompoundTag event() { return data.contains("Event") ? data.getCompound("Event") : null; }
    public String fieldProgress() { return data.getString("FieldProgress"); }
    public String fieldGuide() { return data.getString("FieldGuide"); }
    public String fieldHint() { return data.getString("FieldHint"); }
    public String fieldInterval() { return data.getString("FieldInterval"); }
    public record Coverage(long until, int premium, boolean renew, String terms, String hint, String action) {}
    /**
     * spare selects SparePolicy, otherwise GravePolicy; a missing policy gives a Coverage of
     * zeros, false and empty strings. terms, hint and action come from the Policy, CoverageHint
     * and Insure keys.
     */
    public Coverage coverage(boolean spare) {
        var row = data.getCompound(spare ? "SparePolicy" : "GravePolicy");
        return new Coverage(row.getLong("Until"), row.getInt("Premium"), row.getBoolean("Renew"), row.getString("Policy"), row.getString("CoverageHint"), row.getString("Insure"));
    }
    public ListTag graves() { return rows("Graves"); }
    public String recoveryRates() { return data.getString("RecoveryRates"); }
    public int gravePage() { return data.getInt("GravePage"); }
    public boolean older() { return data.getBoolean("Older"); }
    /**
     * getList with TAG_COMPOUND yields an empty list if the key is missing or holds another
     * element type, which is what lets the scans cast each element to CompoundTag.
     */
    private ListTag rows(String key) { return data.getList(key, Tag.TAG_COMPOUND); }

    /**
     * Returns the first row whose Id string equals id, or null; a null id matches nothing.
     */
    public static CompoundTag find(ListTag rows, String id) {
        for (var tag : rows) {
            var row = (CompoundTag) tag;
            if (row.getString("Id").equals(id)) return row;
        }
        return null;
    }
}
