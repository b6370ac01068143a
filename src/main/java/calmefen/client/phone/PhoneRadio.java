/*
 * Runs a phone radio that cycles through station entries (title and line) from the "Radio" list in
 * ui.data. Each entry is shown as text and can optionally be read aloud through a text-to-speech
 * Narrator. tick() advances to the next station after a reading time and asks the server for a new
 * program shortly before CloseAfter. received() takes the answer and either keeps the current
 * broadcast on a renewal or replaces the program. tune() and refresh() handle manual stepping and
 * reloading, and silence() releases the narrator.
 */
package calmefen.client.phone;

import com.mojang.text2speech.Narrator;

import calmefen.client.ui.Paper;
import calmefen.content.Content;
import calmefen.content.Messages;
import calmefen.protocol.PhoneOp;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

/** Station de radio du téléphone : programme, lecture et synthèse vocale. */
final class PhoneRadio implements PhoneScreen.Panel {
	private static final Messages COPY = Content.CLIENT.text("phone/radio_page");
	private static final Messages UI = Content.CLIENT.text("phone/phone_social");
	/**
	 * Margin before CloseAfter, measured against ui.age, at which a renewal request is sent.
	 */
	private static final int RENEW_BEFORE = 600;
	private final PhoneScreen ui;
	private ListTag program;
	private int channel;
	private int elapsed;
	/**
	 * Starts true so that text advances without a click.
	 */
	private boolean playing = true;
	private boolean renewing;
	private Narrator voice;

	PhoneRadio(PhoneScreen ui) {
		this.ui = ui;
	}

	void tick() {
		if (!playing || program.isEmpty())
			return;
		// A station stays on for 240 tick calls as text, or 480 when it is read aloud.
		int readingTicks = voice == null ? 240 : 480;
		if (++elapsed >= readingTicks)
			tune(1);
		// Redemande le programme avant l'échéance annoncée par CloseAfter.
		if (ui.pending == 0 && ui.data.getInt("CloseAfter") - ui.age <= RENEW_BEFORE) {
			// Tells received() that the next answer is a renewal, not a reload.
			renewing = true;
			ui.request(PhoneOp.RADIO);
		}
	}

	@Override
	public void widgets() {
		ui.key(15 + Paper.colX(182, 3, 3, 0), 161, Paper.colW(182, 3, 3, 0), 18, COPY.get("previous"), Paper.CREAM,
				() -> tune(-1)).active = !program.isEmpty();
		ui.key(15 + Paper.colX(182, 3, 3, 1), 161, Paper.colW(182, 3, 3, 1), 18,
				playing ? COPY.get("pause") : COPY.get("resume"), Paper.TEAL, () -> {
					playing = !playing;
					elapsed = 0;
					if (playing)
						speak();
					else
						stopSpeaking();
					ui.rebuild();
				}).active = !program.isEmpty();
		ui.key(15 + Paper.colX(182, 3, 3, 2), 161, Paper.colW(182, 3, 3, 2), 18, COPY.get("next"), Paper.CREAM,
				() -> tune(1)).active = !program.isEmpty();
		// Turning the voice on silences the narrator when getNarrator() returns an inactive one or
		// throws. That leaves voice null and shows the unavailable notice.
		ui.key(15, 183, 118, 18, voice == null ? COPY.get("speak") : COPY.get("silence"),
				voice == null ? Paper.CREAM : Paper.RUST, () -> {
					if (voice != null)
						silence();
					else {
						try {
							voice = Narrator.getNarrator();
							if (voice != null && !voice.active())
								silence();
						} catch (RuntimeException | LinkageError rejected) {
							silence();
						}
						if (voice == null)
							ui.notice = COPY.get("unavailable");
						else {
							playing = true;
							elapsed = 0;
							ui.notice = "";
							speak();
						}
					}
					ui.rebuild();
				}).active = !program.isEmpty();
		ui.key(136, 183, 61, 18, UI.get("refresh"), Paper.NIGHT, this::refresh);
	}

	@Override
	public void draw(GuiGraphics graphics) {
		int x = ui.x + 15;
		int y = ui.y + 39;
		int width = 182;
		graphics.fillGradient(x, y, x + width, y + 34, Paper.NIGHT, Paper.TEAL);
		graphics.fill(x + 1, y + 1, x + width - 1, y + 5, 0x14FFFFFF);
		graphics.hLine(x, x + width - 1, y, -1998082208);
		graphics.hLine(x, x + width - 1, y + 33, -2009785064);
		boolean signal = !program.isEmpty() && playing;
		boolean lit = signal && ui.age / 12 % 2 == 0;
		if (lit)
			graphics.fill(x + 5, y + 6, x + 13, y + 14, 0x36FF9B42);
		graphics.fill(x + 7, y + 8, x + 11, y + 12, signal ? lit ? -23737 : -2858708 : -11572377);
		ui.text(graphics, "FM 88.6", 30, 46, Paper.GOLD);
		// (182 − 8) / 4 = 43 scale marks, 4 px apart, with every fifth one taller.
		int ticks = Math.max(1, (width - 8) / 4);
		for (int tick = 0; tick <= ticks; ++tick) {
			int tickX = x + 4 + tick * 4;
			graphics.fill(tickX, y + 32 - (tick % 5 == 0 ? 5 : 2), tickX + 1, y + 32, -7492975);
		}
		for (int bar = 0; bar < 9; ++bar) {
			int barX = x + width - 41 + bar * 4;
			// While playing, the bar heights follow a sine over bar index and age. Otherwise they
			// sit still at 2 to 4 px.
			int height = signal ? 3 + (int) (10 * Math.abs(Math.sin(bar * 2.3 + ui.age * 0.21))) : 2 + bar % 3;
			graphics.fill(barX, y + 20 - height, barX + 2, y + 20, Paper.GOLD);
		}
		if (program.isEmpty()) {
			ui.line(graphics, COPY.get("offline"), 108, Paper.SUB);
			return;
		}
		CompoundTag station = program.getCompound(channel);
		// Spreads the channels over the scale. With 5 stations, channel 2 gives 43·2/4 = 21 marks,
		// so the cursor sits 84 px along.
		int cursor = x + 4 + ticks * channel / Math.max(1, program.size() - 1) * 4;
		graphics.fill(cursor - 1, y + 24, cursor + 1, y + 34, -555707);
		ui.text(graphics, Paper.fit(station.getString("Title"), 74), 74, 46, Paper.CREAM);
		Paper.right(graphics, channel + 1 + "/" + program.size(), x + width - 45, y + 18, PhoneCanvas.MINT);
		graphics.fill(x, ui.y + 78, x + width, ui.y + 144, Paper.STRIPE);
		graphics.hLine(x, x + width - 1, ui.y + 78, Paper.DIVIDER);
		graphics.hLine(x, x + width - 1, ui.y + 143, Paper.DIVIDER);
		graphics.fill(x, ui.y + 78, x + 3, ui.y + 144, Paper.TEAL);
		ui.wrap(graphics, station.getString("Line"), 84, 5);
		// A notice takes priority over the voice, text or paused status.
		String status = !ui.notice.isEmpty() ? ui.notice
				: playing ? voice == null ? COPY.get("text") : COPY.get("voice") : COPY.get("paused");
		ui.line(graphics, status, 148, ui.notice.isEmpty() ? Paper.SUB : Paper.RUST);
	}

	private void tune(int delta) {
		if (program.isEmpty())
			return;
		// floorMod wraps both ways: stepping back from channel 0 lands on the last station.
		int next = Math.floorMod(channel + delta, program.size());
		// En fin de programme, la lecture continue redemande un nouveau programme.
		if (delta > 0 && next == 0 && playing) {
			channel = 0;
			refresh();
			return;
		}
		// Re-reads the list from ui.data and clamps the channel in case the list has shrunk.
		program = ui.list("Radio");
		channel = Math.min(next, program.size() - 1);
		elapsed = 0;
		speak();
		ui.rebuild();
	}

	private void refresh() {
		stopSpeaking();
		ui.request(PhoneOp.RADIO);
	}

	void received() {
		ListTag next = ui.list("Radio");
		if (renewing) {
			// Un renouvellement non vide laisse l'émission en cours se poursuivre.
			renewing = false;
			if (!next.isEmpty()) {
				// On a non-empty renewal the program field is kept unchanged. An empty renewal
				// stops speech and falls through to replace the program.
				elapsed += ui.age;
				return;
			}
			stopSpeaking();
		}
		program = next;
		elapsed = 0;
		// Clamps the old channel to the new size, or uses 0 for an empty program.
		channel = program.isEmpty() ? 0 : Math.min(channel, program.size() - 1);
		speak();
	}

	/**
	 * Clears queued speech. If that fails, the narrator is dropped and the interrupted notice is
	 * shown.
	 */
	private void stopSpeaking() {
		if (voice == null)
			return;
		try {
			voice.clear();
		} catch (RuntimeException | LinkageError interrupted) {
			silence();
			ui.notice = COPY.get("interrupted");
		}
	}

	private void speak() {
		if (!playing || voice == null)
			return;
		if (program.isEmpty())
			return;
		CompoundTag station = program.getCompound(channel);
		try {
			voice.clear();
			// Title and line are spoken as one utterance, after any earlier speech has been
			// cleared.
			voice.say(station.getString("Title") + "。" + station.getString("Line"), true);
		} catch (RuntimeException | LinkageError unsupported) {
			silence();
			ui.notice = COPY.get("interrupted");
		}
	}

	/**
	 * Clears and destroys the narrator, ignoring failures from either step, so voice always ends
	 * up null. It also cancels a pending renewal.
	 */
	void silence() {
		renewing = false;
		if (voice == null)
			return;
		try {
			voice.clear();
		} catch (RuntimeException | LinkageError ignored) {
		}
		try {
			voice.destroy();
		} catch (RuntimeException | LinkageError ignored) {
		}
		voice = null;
	}
}
