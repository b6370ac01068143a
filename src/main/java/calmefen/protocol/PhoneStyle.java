/*
 * Lists phone cosmetics, marks which are included and which are ringtones, and looks a style up by
 * its exact constant name.
 */
package calmefen.protocol;

/** Phone cosmetics: case looks and ringtones. */
public enum PhoneStyle {
	INN,
	WALLPAPER,
	SNOW,
	BELL,
	CHIME;

	/**
	 * Cached so that parse scans one shared array instead of cloning values() on each call.
	 */
	private static final PhoneStyle[] ALL = values();

	public boolean included() {
		return this == INN || this == BELL;
	}

	public boolean ringtone() {
		return this == BELL || this == CHIME;
	}

	/** Null on an unknown name. */
	public static PhoneStyle parse(String name) {
		for (PhoneStyle style : ALL) if (style.name().equals(name)) return style;
		return null;
	}
}
