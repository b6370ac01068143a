/*
 * Lists the phone's home-screen apps, each with an icon index that here runs 0 to 12 in
 * declaration order.
 */
package calmefen.protocol;

/** The home-screen apps and their icon indices. */
public enum PhoneApp {
	GUIDE(0), JOURNAL(1), INBOX(2), CARD(3), VOICE(4), PIN(5), CONTACTS(6), TEAM(7), SOS(8), WALLET(9), JOBS(10),
	RADIO(11), SETTINGS(12);

	public final int icon;

	PhoneApp(int icon) {
		this.icon = icon;
	}
}
