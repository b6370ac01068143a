/*
 * Names each phone page with the id used on the wire, and turns ids back into pages through a map
 * filled once at class load.
 */
package calmefen.protocol;

import java.util.HashMap;
import java.util.Map;

/** The Yali phone's open pages, identified on the wire by their id. */
public enum PhoneTab {
	HOME("home"), SENT("sent"), PEOPLE("people"), IN("in"), OUT("out"), RECENT("recent"), CONTACT("contact"), LETTER("letter"),
	PIN("pin"), WRITE("write"), ATTACH("attach"), MAIL_PREVIEW("mailPreview"),
	FRIENDS("friends"), INVITE_LIST("inviteList"), FRIEND("friend"), ALIAS("alias"),
	TEAM("team"), ALERTS("alerts"), AID("aid"), ALERT("alert"), REMOVE_FRIEND("removeFriend"), LEAVE_TEAM("leaveTeam"),
	GIVE_UP("giveUp"), FOX("fox"),
	ROUTE("route"), RETURN_CHECK("returnCheck"), RETURN_WAIT("returnWait"),
	AUDIO("audio"), TRAVEL_CHOICE("travelChoice"), VOICE_CHOICE("voiceChoice"), DIAL("dial"),
	RING("ring"), MOVING("moving"), VOICE("voice"), RADIO("radio"), JOURNAL("journal"),
	SETTINGS("settings"), MOTTO("motto"), TITLE("title");

	public final String id;

	PhoneTab(String id) {
		this.id = id;
	}

	/**
	 * The static block below fills this map after all the constants exist. If two constants shared
	 * an id, the map would keep only the later one.
	 */
	private static final Map<String, PhoneTab> BY_ID = new HashMap<>();

	static {
		for (var tab : values()) BY_ID.put(tab.id, tab);
	}

	public static PhoneTab parse(String id) {
		PhoneTab tab = BY_ID.get(id);
		// Unlike PhoneStyle.parse, an unknown id throws here instead of returning null, and the
		// message includes the id.
		if (tab == null) throw new IllegalArgumentException("Unknown phone tab: " + id);
		return tab;
	}
}
