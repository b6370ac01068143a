/*
 * Names each trade action with a lowercase wire id, and maps an id back to its constant, throwing
 * on any id it does not know.
 */
package calmefen.protocol;

public enum TradeOp {
	CLOSE("close"), PHONE("phone"), REFRESH("refresh"), OLDER("older"), NEWER("newer"), BACK("back"), CONFIRM("confirm"),
	OPEN("open"), RECOVER("recover"), FUND("fund"), MINT("mint"), REDEEM("redeem"), SAVE("save"), DRAW("draw"),
	PAY("pay"), SELL("sell"), BUY("buy"), SHOP("shop"), WALL("wall"), BID("bid"), LIST("list"), TAKE("take"),
	CANCEL("cancel"), FILL("fill"), FINISH("finish"), ACCEPT("accept"), GIVEUP("giveup"), EXPLORE("explore"),
	IGNORE("ignore"), GREET("greet"), INSURE("insure"), SPARE("spare"), RENEW("renew");

	public static final int KEY_LIMIT = 20;
	/**
	 * Cached once so that each parse scans the same array rather than a fresh copy from values().
	 */
	private static final TradeOp[] ALL = values();

	public final String id;

	TradeOp(String id) {
		this.id = id;
	}

	public static TradeOp parse(String id) {
		// A linear scan. Unlike PhoneTab, no map is kept, and the error message leaves out the
		// rejected id.
		for (TradeOp op : ALL) if (op.id.equals(id)) return op;
		throw new IllegalArgumentException("Unknown TradeOp");
	}
}
