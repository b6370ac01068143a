/*
 * Lets the player preview wallpapers (INN, WALLPAPER, SNOW) and ringtones (BELL, CHIME), then buy,
 * apply or restore them. opened() picks the first view from ShopFocus. widgets() then builds
 * either the two ringtone rows or the scene picker with one action key for the previewed
 * wallpaper. Ownership, price and label for each style come from the "Styles" compound, keyed by
 * style name. An owned style is applied with SET_STYLE, otherwise WALLET is sent.
 */
package calmefen.client.phone;

import calmefen.client.ui.Paper;
import calmefen.content.Content;
import calmefen.content.Messages;
import calmefen.protocol.PhoneOp;
import calmefen.protocol.PhoneStyle;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.nbt.CompoundTag;

/** Réglages personnels : fond d'écran et sonnerie. */
final class PhoneSettings implements PhoneScreen.Panel {
	private static final Messages COPY = Content.CLIENT.text("phone/phone_settings");
	private final PhoneScreen ui;
	private PhoneStyle preview;
	private boolean ringtone;

	PhoneSettings(PhoneScreen ui) {
		this.ui = ui;
	}

	/**
	 * A ringtone focus opens the ringtone view. A wallpaper focus becomes the preview, and
	 * otherwise the active wallpaper is previewed.
	 */
	void opened() {
		PhoneStyle focus = PhoneStyle.parse(ui.data.getString("ShopFocus"));
		ringtone = focus != null && focus.ringtone();
		preview = focus != null && !ringtone ? focus : PhoneWallpaper.active(ui.data);
	}

	private void show(boolean ringtone) {
		this.ringtone = ringtone;
		ui.notice = "";
		ui.rebuild();
	}

	private CompoundTag product(PhoneStyle style) {
		return ui.data.getCompound("Styles").getCompound(style.name());
	}

	private void action(PhoneStyle style, boolean active, int x, int y, int width) {
		boolean locked = ui.data.contains("StyleLock");
		boolean owned = style.included() || product(style).getBoolean("Owned");
		// Label precedence is: locked, current, not owned (with price), included (restore), then
		// apply. The key is inactive when locked or already current.
		String label = locked ? COPY.get("unavailable")
				: active ? COPY.get("current")
				: !owned ? COPY.format("shop", product(style).getInt("Price"))
				: style.included() ? COPY.get("restore")
						: COPY.get(style.ringtone() ? "applyRingtone" : "applyWallpaper");
		ui.key(x, y, width, 19, label, owned ? Paper.TEAL : Paper.RUST,
				() -> ui.send(owned ? PhoneOp.SET_STYLE : PhoneOp.WALLET, ui.me, style.name()))
				.active = !locked && !active;
	}

	private void scene(int column, PhoneStyle style) {
		String label = style == PhoneStyle.INN ? COPY.get("inn") : product(style).getString("Label");
		ui.key(15 + column * 62, 126, 58, 18, label, preview == style ? Paper.NIGHT : Paper.CREAM, () -> {
			preview = style;
			ui.notice = "";
			ui.rebuild();
		});
	}

	private void tone(int y, PhoneStyle style) {
		// A true "Chime" flag marks CHIME as current, so the BELL row is current when it is false.
		// listen plays the matching ring.
		boolean active = style == PhoneStyle.CHIME;
		ui.key(15, y, 54, 19, COPY.get("listen"), Paper.NIGHT, () -> PhoneDesktop.ring(active));
		action(style, ui.data.getBoolean("Chime") == active, 73, y, 124);
	}

	@Override
	public void widgets() {
		ui.pair(37, COPY.get("wallpaper"), ringtone ? Paper.CREAM : Paper.RUST, () -> show(false),
				COPY.get("ringtone"), ringtone ? Paper.RUST : Paper.CREAM, () -> show(true));
		if (ringtone) {
			tone(80, PhoneStyle.BELL);
			tone(132, PhoneStyle.CHIME);
		} else {
			scene(0, PhoneStyle.INN);
			scene(1, PhoneStyle.WALLPAPER);
			scene(2, PhoneStyle.SNOW);
			// The action key targets the previewed wallpaper and counts as current when it equals
			// the active one.
			action(preview, preview == PhoneWallpaper.active(ui.data), 15, 148, 182);
		}
		PhoneDesktop.quietKey(ui, 15, 187, 182);
	}

	@Override
	public void draw(GuiGraphics graphics) {
		if (ringtone) {
			ui.text(graphics, COPY.get("bell"), 17, 66, Paper.INK);
			ui.text(graphics, Paper.fit(product(PhoneStyle.CHIME).getString("Label"), 178), 17, 118,
					Paper.INK);
		} else
			PhoneWallpaper.draw(graphics, ui.x + 10, ui.y + 60, ui.data, ui.age, preview);
		// A StyleLock message replaces the notice line.
		ui.line(graphics, ui.data.contains("StyleLock") ? ui.data.getString("StyleLock") : ui.notice, 171,
				Paper.RUST);
		graphics.hLine(ui.x + 15, ui.x + 196, ui.y + 183, Paper.DIVIDER);
	}
}
