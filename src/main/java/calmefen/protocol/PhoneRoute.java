/*
 * Lists the five route choices a phone request can carry.
 */
package calmefen.protocol;

/** Route targets the phone can ask for. */
public enum PhoneRoute {
	SPAWN,
	HOME,
	BED,
	SET,
	CLEAR
}
