/*
 * Sections that wallet pages belong to. parse returns null for an unknown id, while forPage goes
 * through WalletPage.parse, so an unknown page lands in WALLET.
 */
package calmefen.protocol;

public enum WalletGroup {
    WALLET("wallet"), VILLAGE("village"), GRAVES("graves");

    public static WalletGroup forPage(String page) { return WalletPage.parse(page).group; }
    private static final WalletGroup[] ALL = values();
    public static WalletGroup parse(String id) {
        for (var group : ALL) if (group.id.equals(id)) return group;
        return null;
    }
    public final String id;
    WalletGroup(String id) { this.id = id; }
}
