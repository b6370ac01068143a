/*
 * Names each wallet screen by its wire id and the group it sits in; pages built with only an id
 * belong to WALLET. parse never returns null: an unknown or null id, including status strings such
 * as "done" or "expired", resolves to BANK.
 */
package calmefen.protocol;

public enum WalletPage {
    BANK("bank"), GUIDE("guide"), PRICES("prices"), SHOP("shop"), MARKET("market"), BOXES("boxes"), MAP("map"), HISTORY("history"), DETAIL("detail"), FRIENDS("friends"),
    PAY("pay"), DRAW("draw"), SAVE("save"), POST("post"), PICKER("picker"), INSURANCE("insurance"),
    JOBS("jobs", WalletGroup.VILLAGE), JOB("job", WalletGroup.VILLAGE), FIELD("field", WalletGroup.VILLAGE), RESIDENT("resident", WalletGroup.VILLAGE),
    GRAVES("graves", WalletGroup.GRAVES);

    public final String id;
    public final WalletGroup group;
    WalletPage(String id) { this(id, WalletGroup.WALLET); }
    WalletPage(String id, WalletGroup group) { this.id = id; this.group = group; }
    /**
     * Cached because values() builds a new array on each call.
     */
    private static final WalletPage[] ALL = values();
    public static WalletPage parse(String id) {
        for (var page : ALL) if (page.id.equals(id)) return page;
        return BANK;
    }
}
