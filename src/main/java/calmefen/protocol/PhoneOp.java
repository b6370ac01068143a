/*
 * Names each phone action with the camelCase id used on the wire, and turns an incoming id back
 * into its constant.
 */
package calmefen.protocol;

/** One phone action, identified on the wire by its {@code id}. */
public enum PhoneOp {
	CLOSE("close"), HOME("home"), HANG("hang"), AID("aid"), PAY_AID("payAid"), MORE("more"),
	ALERTS("alerts"), IGNORE("ignore"), UNTRACK("untrack"), TRACK("track"), GIVE_UP("giveUp"),
	ANSWER("answer"), CANCEL_ROUTE("cancelRoute"), GRAVES("graves"),
	WALLET("wallet"), TRANSFER("transfer"), JOBS("jobs"),
	RADIO("radio"), JOURNAL("journal"),
	SYNC("sync"), SETTINGS("settings"), SET_STYLE("setStyle"),
	MAP_ON("mapOn"), MAP_OFF("mapOff"), TRADE_HINT("tradeHint"),
	PEOPLE("people"), FRIENDS("friends"), INBOX("inbox"), OUTBOX("outbox"), RECENT("recent"),
	ADD_FRIEND("addFriend"), ACCEPT_FRIEND("acceptFriend"), DECLINE_FRIEND("declineFriend"),
	CANCEL_FRIEND("cancelFriend"), REMOVE_FRIEND("removeFriend"), STAR("star"), ALIAS("alias"),
	TEAM("team"), CREATE_TEAM("createTeam"), TEAM_INVITE("teamInvite"), LEAVE_TEAM("leaveTeam"),
	JOIN_TEAM("joinTeam"), REJECT_TEAM("rejectTeam"), TEAM_MARK("teamMark"),
	CLEAR_MARK("clearMark"), TEAM_VOICE("teamVoice"),
	QUIET("quiet"), VOICE("voice"), VISIT("visit"), INVITE("invite"),
	SMS("sms"), SHARE("share"), MAIL_PREVIEW("mailPreview"), MAIL_SEND("mailSend"),
	PIN("pin"),
	READ("read"), TAKE("take"), TITLES("titles"), MOTTO("motto"),
	TITLE("title"), ROUTE("route"), TO_SPAWN("toSpawn"), TO_HOME("toHome"), MARK_HOME("markHome"),
	FORGET_HOME("forgetHome"), CONFIRM_ROUTE("confirmRoute"), FOX("fox"), MEMORY("memory"),
	ERRAND("errand");

	/**
	 * The id is the only wire form: renaming a constant leaves the protocol as it is, but changing
	 * its string makes parse reject the old one.
	 */
	public final String id;

	PhoneOp(String id) {
		this.id = id;
	}

	/**
	 * A linear scan over values(), which returns a fresh array on each call. A null or unknown id
	 * matches no constant, because equals on a constant's id is false for null, and so reaches the
	 * exception.
	 */
	public static PhoneOp parse(String id) {
		for (PhoneOp op : values()) {
			if (op.id.equals(id)) {
				return op;
			}
		}
		// The message leaves out the rejected id.
		throw new IllegalArgumentException("Unknown PhoneOp");
	}
}
