/*
 * Client-side mail desk screen that shows one server-sent DeskView and turns clicks into
 * DeskAction packets. The static show method routes each incoming view: expired views close the
 * matching screen, views with open false answer a request in flight on the current desk, and open
 * views replace a dialogue screen that is waiting for them. Only one request may be in flight at a
 * time; request records it in waiting and pending and locks the widgets, and receive clears both
 * when the reply arrives. Each tick checks reach, line of sight and session age, and counts
 * pending toward a timeout that offers a sync key. Tab bodies are built and drawn by DeskMail and
 * DeskProfiles, using the shared left, y and wide layout fields.
 */
package calmefen.client.mail;

import calmefen.client.dialogue.DialogueScreen;
import calmefen.client.ui.Menu;
import calmefen.client.ui.Paper;
import calmefen.content.Content;
import calmefen.content.Messages;
import calmefen.protocol.DeskAction;
import calmefen.protocol.DeskOp;
import calmefen.protocol.DeskView;

import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.network.PacketDistributor;

public final class DeskScreen extends Screen {
	private static final Messages COPY = Content.CLIENT.text("mail/desk_screen");
	private enum Nav { IN, WRITE, OUT, CARD, ROSTER }
	private static final Menu MENU = Menu.read("desk");
	private static final List<Menu.Item<Nav>> SIDEBAR = MENU.group("sidebar", Nav.values());
	/**
	 * Rows drawn per list page by rows.
	 */
	private static final int PER_PAGE = 5;
	/**
	 * Ticks a request may go unanswered; once pending passes this value the request counts as
	 * timed out and the sync key appears.
	 */
	private static final int TIMEOUT = 100;
	enum Tab {
		IN, OUT, LETTER, WRITE, ITEMS, PREVIEW, RECIPIENT, ROSTER, CARD, MOTTO, TITLE;
		final String heading = MENU.text(name().toLowerCase(Locale.ROOT));
	}
	/**
	 * Last page seen on each tab, indexed by ordinal, so returning to a tab restores its page.
	 */
	private final int[] positions = new int[Tab.values().length];
	final DeskMail mail = new DeskMail(this);
	private final DeskProfiles profiles = new DeskProfiles(this);
	DeskView view; UUID me; int left, y, wide;
	/**
	 * pending is 0 with no request in flight, counts up from 1 while one is, and stops at TIMEOUT
	 * + 1, which marks a timeout.
	 */
	private int x, w, side, page, pageCount, age, requestAge, pending;
	private Tab tab; private String notice; private EditBox editor;
	private DeskOp waiting; private boolean focusNextTick, syncing;
	private String wrapped; private List<FormattedCharSequence> lines;
	public static void show(DeskView value) {
		Minecraft minecraft = Minecraft.getInstance();
		// Views for another player, or views that arrive while the player cannot use the desk, are
		// dropped.
		if (
			minecraft.level == null || minecraft.player == null || !minecraft.player.isAlive() ||
			minecraft.player.isSpectator() || !minecraft.player.getUUID().equals(value.me())
		) return;
		if (value.expired()) {
			if (minecraft.screen instanceof DialogueScreen dialogue) dialogue.expire(value.previous());
			else if (minecraft.screen instanceof DeskScreen desk) {
				// A desk is closed by an expiry that names its own token, or, while a request is
				// pending, by one that names its token as previous.
				boolean message = desk.view.entityId() == value.entityId() && (
					desk.view.token().equals(value.token()) ||
					!desk.idle() && desk.view.token().equals(value.previous())
				);
				if (message) desk.expire(value.token());
			}
			return;
		}
		if (!value.open()) {
			// A reply applies only when this desk has a request in flight for the same entity and
			// the reply names the current token; anything else is ignored.
			if (
				!(minecraft.screen instanceof DeskScreen desk) ||
				desk.waiting == null || desk.view.entityId() != value.entityId() ||
				!desk.view.token().equals(value.replyTo())
			) return;
			// Read before receive, because receive clears waiting.
			boolean taking = desk.waiting == DeskOp.TAKE;
			desk.receive(value); desk.rebuildWidgets();
			if (taking && desk.tab == Tab.LETTER && desk.mail.claimed()) Paper.sound("bell");
			return;
		}
		// A new desk opens only in place of a dialogue that is waiting for this reply and entity;
		// an open view at any other time is ignored.
		if (
			minecraft.screen instanceof DialogueScreen dialogue &&
			dialogue.awaitingDesk(value.replyTo(), value.entityId())
		) {
			minecraft.setScreen(new DeskScreen(value));
			Paper.sound("bell");
		}
	}
	private DeskScreen(DeskView value) {
		super(Component.literal(MENU.text("screen")));
		receive(value);
	}
	private void receive(DeskView value) {
		// Tab.valueOf throws for a tab name that matches no constant; notice is set after select
		// because select blanks it.
		view = value; me = view.me(); select(Tab.valueOf(view.tab().toUpperCase(Locale.ROOT)));
		// Subtracting requestAge leaves age as the ticks since the last request, which restarts
		// the session timer; for the first view, age and requestAge are both 0.
		notice = view.notice(); age -= requestAge; pending = 0; syncing = false;
		if (mail.recipient == null) mail.select(me);
		if (tab == Tab.CARD || profiles.reader == null) profiles.reader = me;
		if (waiting == DeskOp.MOTTO && tab == Tab.CARD) profiles.saved();
		if (waiting == DeskOp.SEND && tab == Tab.OUT) { page = 0; mail.sent(); }
		waiting = null;
	}
	public boolean awaitingTalk(int id) { return waiting == DeskOp.TALK && view.entityId() == id; }
	boolean idle() { return waiting == null; }
	void warn(String value) { notice = value; }
	boolean showPrivacy() { return idle() && notice.isBlank(); }
	/**
	 * Works only after a timeout: it restarts pending at 1 with syncing set, so a second timeout
	 * closes the desk in tick; waiting stays set, so other requests stay blocked.
	 */
	private void sync() {
		if (pending <= TIMEOUT || minecraft.getConnection() == null) return;
		syncing = true;
		pending = 1;
		PacketDistributor.sendToServer(new DeskAction(view.token(), DeskOp.SYNC, me, ""));
		rebuildWidgets();
	}
	void request(DeskAction value) {
		// Silently ignored while another request is in flight or when there is no connection.
		if (!idle() || minecraft.getConnection() == null) return;
		// requestAge lets receive measure age from this moment; init locks the widgets again if
		// they are rebuilt before the reply.
		waiting = value.op(); requestAge = age; pending = 1; lockActions();
		PacketDistributor.sendToServer(value);
	}
	private void lockActions() {
		if (editor != null) editor.setEditable(false);
		for (GuiEventListener child : children()) {
			// The close key stays active so a desk with a stuck request can still be left.
			if (child instanceof Paper.Key key && !(key instanceof Paper.Close)) key.active = false;
		}
	}
	void request(DeskOp op) { request(new DeskAction(view.token(), op, me, "")); }
	private void select(Tab value) {
		if (tab == value) return;
		// Saves the page of the tab being left; dropping the editor makes edit build a fresh one
		// for the new tab.
		if (tab != null) positions[tab.ordinal()] = page;
		if (editor != null) editor.setFocused(false);
		editor = null; tab = value; page = positions[tab.ordinal()]; notice = "";
	}
	void go(Tab value) { select(value); rebuildWidgets(); }
	private void expire(UUID token) {
		// A pending request ended by the previous-token case in show is reported as unknown;
		// super.onClose skips the CLOSE packet.
		boolean reply = !idle() && !view.token().equals(token);
		minecraft.player.displayClientMessage(Component.literal(
			COPY.get(reply ? "unknown" : "expired")
		), true); super.onClose();
	}
	@Override public boolean isPauseScreen() { return false; }
	@Override public void onClose() {
		// Closing during a request tells the player its outcome is unknown.
		if (!idle() && minecraft.player != null) {
			minecraft.player.displayClientMessage(Component.literal(COPY.get("unknown")), true);
		}
		if (minecraft.getConnection() != null) PacketDistributor.sendToServer(
			new DeskAction(view.token(), DeskOp.CLOSE, me, "")
		);
		super.onClose();
	}
	public void removed() { if (editor != null) editor.setFocused(false); }
	@Override public void tick() {
		Entity listener = minecraft.level == null ? null : minecraft.level.getEntity(view.entityId());
		// The desk closes once it is out of reach or the session has run out of time.
		boolean away = listener == null || !listener.isAlive() || minecraft.player == null ||
			!minecraft.player.isAlive() || minecraft.player.isSpectator() ||
			listener.distanceToSqr(minecraft.player) > view.reachSquared() ||
			!minecraft.player.hasLineOfSight(listener);
		// Because of the short-circuit, age grows only while the desk is in reach; going out of
		// reach closes it at once.
		if (away || ++age >= view.closeAfter()) {
			// Only shown when idle, because onClose already shows the unknown message for a
			// pending request.
			if (idle() && minecraft.player != null) minecraft.player.displayClientMessage(Component.literal(COPY.get(
				away ? "away" : "expired"
			)), true);
			onClose(); return;
		}
		// On the tick that pending crosses TIMEOUT, a sync that timed out closes the desk;
		// otherwise a rebuild adds the sync key.
		if (pending > 0 && pending <= TIMEOUT && ++pending > TIMEOUT) {
			if (syncing) { onClose(); return; }
			rebuildWidgets();
		}
		// Focus waits one tick after edit so it lands on the added widget.
		if (focusNextTick && editor != null) {
			setFocused(editor); editor.setFocused(true); focusNextTick = false;
		}
	}
	Paper.Key widget(Paper.Key value) { return addRenderableWidget(value); }
	/**
	 * Offsets are relative to the content area; the action is ignored whenever pending is nonzero,
	 * including after a timeout.
	 */
	Paper.Key button(
		int dx, int dy, int w, String label, int color, Runnable action
	) { return widget(new Paper.Key(
		left + dx, y + dy, w, 19, label, color, () -> { if (pending == 0) action.run(); }
	)); }
	Paper.Row rowButton(
		int dx, int dy, int w, String kind,
		int number, int numberWidth, String kicker, String title, int color, Runnable action
	) { return (Paper.Row) widget(new Paper.Row(
		left + dx, y + dy, w, 21, kind, number, numberWidth, kicker, title, color,
		() -> { if (pending == 0) action.run(); }
	)); }
	private void nav(int index, String label, boolean active, Runnable action) {
		// Keys sit 21 apart from y + 47, with 6 extra below the fourth: index 3 lands at y + 47 +
		// 63 + 6 = y + 116.
		int gap = index >= 3 ? 6 : 0;
		widget(new Paper.Key(
			x + 11, y + 47 + index * 21 + gap, side - 8, 18, label, active ? Paper.RUST : Paper.NIGHT,
			() -> { if (pending == 0) action.run(); }
		));
	}
	/**
	 * Builds the editor once per tab with the given text, limit and responder; later rebuilds only
	 * move it, so typed text survives a resize, and it is editable and auto-focused only while
	 * idle.
	 */
	void edit(String value, int limit, String label, Consumer<String> responder) {
		if (editor == null) {
			editor = new EditBox(font, left + 6, y + editorTop() + 5, wide - 12, 13, Component.literal(label));
			editor.setMaxLength(limit); Paper.styleField(editor, label); editor.setResponder(responder);
			editor.setValue(value);
		} else { editor.setX(left + 6); editor.setY(y + editorTop() + 5); editor.setWidth(wide - 12); }
		editor.setEditable(idle()); addRenderableWidget(editor);
		focusNextTick = idle();
	}
	@Override protected void init() {
		// Clearing the wrap cache forces a new split, since wide may change.
		wrapped = null;
		// For a 480-wide window: w 432, x 24, side 82, left 124, wide 24 + 432 − 124 − 17 = 315.
		w = Math.min(width - 12, 432); x = (width - w) / 2; y = (height - 224) / 2;
		side = w < 360 ? 67 : 82;
		left = x + side + 18; wide = x + w - left - 17;
		boolean writing = tab == Tab.WRITE || tab == Tab.RECIPIENT || tab == Tab.ITEMS || tab == Tab.PREVIEW;
		boolean ownCard = me.equals(profiles.reader);
		for (int index = 0; index < SIDEBAR.size(); index++) {
			Menu.Item<Nav> entry = SIDEBAR.get(index);
			String label = entry.label();
			switch (entry.id()) {
				// The IN and OUT keys ask the server (REFRESH, OUTBOX) instead of switching tabs;
				// the reply's tab is selected in receive.
				case IN -> nav(index, label + (view.pending() > 0 ? " " + view.pending() : ""),
					tab == Tab.IN || tab == Tab.LETTER && mail.inbox, () -> request(DeskOp.REFRESH));
				case WRITE -> nav(index, label, writing, () -> go(Tab.WRITE));
				case OUT -> nav(index, label,
					tab == Tab.OUT || tab == Tab.LETTER && !mail.inbox, () -> request(DeskOp.OUTBOX));
				case CARD -> nav(index, label, tab == Tab.CARD && ownCard ||
					tab == Tab.TITLE || tab == Tab.MOTTO, () -> { profiles.reader = me; go(Tab.CARD); });
				case ROSTER -> nav(index, label,
					tab == Tab.ROSTER || tab == Tab.CARD && !ownCard, () -> go(Tab.ROSTER));
			}
		}
		widget(new Paper.Key(x + 11, y + 190, side - 8, 18, MENU.text("talk"), Paper.WALNUT,
			() -> { if (pending == 0) request(DeskOp.TALK); }));
		widget(new Paper.Close(left + wide - 18, y + 13, 18, "×", this::onClose));
		switch (tab) {
			case IN, OUT -> mail.rows(tab == Tab.IN);
			case LETTER, PREVIEW -> mail.letter(tab == Tab.PREVIEW);
			case WRITE -> mail.write();
			case ITEMS -> mail.items();
			case RECIPIENT, ROSTER -> profiles.people(tab == Tab.RECIPIENT);
			case CARD -> profiles.card();
			case MOTTO -> profiles.motto();
			case TITLE -> profiles.titles();
		}
		// Widgets rebuilt during a request are locked again.
		if (!idle()) lockActions();
		if (pending > TIMEOUT) widget(new Paper.Key(left + wide - 84, y + 13, 62, 18, COPY.get("sync"),
			Paper.TEAL, this::sync));
	}
	void rows(int count, BiConsumer<Integer, Integer> draw) {
		// With count 12 and page 2: first is 10, so slots 0 and 1 draw items 10 and 11 at dy 44
		// and 70, and next is inactive.
		pageCount = Paper.pages(count, PER_PAGE); page = Math.min(page, pageCount - 1);
		int first = page * PER_PAGE;
		for (int slot = 0; slot < PER_PAGE && first + slot < count; slot++) {
			draw.accept(first + slot, 44 + slot * 26);
		}
		Paper.Key previous = button(0, 190, 42, COPY.get("prev"), Paper.CREAM, () -> { page--; rebuildWidgets(); });
		previous.active = page > 0;
		Paper.Key next = button(wide - 42, 190, 42, COPY.get("next"), Paper.CREAM, () -> { page++; rebuildWidgets(); });
		next.active = page + 1 < pageCount;
		if (tab == Tab.RECIPIENT || tab == Tab.TITLE) button(wide / 2 - 27, 190, 54, COPY.get("back"),
			Paper.TEAL, () -> go(tab == Tab.TITLE ? Tab.CARD : Tab.WRITE));
	}
	void text(GuiGraphics graphics, String value, int dx, int dy, int color) {
		graphics.drawString(font, value, left + dx, y + dy, color, false);
	}
	void wrap(GuiGraphics graphics, String value, int dy, int limit) {
		// Splitting is cached by string, so an unchanged text is not re-split every frame.
		if (!value.equals(wrapped)) {
			lines = font.split(Component.literal(value), wide - 12); wrapped = value;
		}
		for (FormattedCharSequence line : lines) {
			// At most limit lines are drawn, 12 pixels apart.
			if (limit-- <= 0) break;
			graphics.drawString(font, line, left + 6, y + dy, Paper.INK, false);
			dy += 12;
		}
	}
	private int editorTop() { return tab == Tab.WRITE ? 69 : 74; }
	/**
	 * Relies on edit having created the editor while the tab was built.
	 */
	private void drawEditor(GuiGraphics graphics) {
		int edit = y + editorTop();
		Paper.drawField(graphics, left, edit, wide, 19, editor != null && editor.isFocused());
		if (tab == Tab.MOTTO) text(graphics, COPY.get("mottoHint"), 0, 50, Paper.SUB);
		for (int row = 0; row < 4; row++) graphics.hLine(left, left + wide - 1, y + 108 + row * 12, 0x45AF763E);
		String value = editor.getValue();
		if (value.isEmpty() && tab == Tab.WRITE) text(graphics, COPY.get("placeholder"), 6, 99, Paper.SUB);
		else wrap(graphics, value, 99, 4);
		// The length counter is hidden once a request has timed out.
		if (pending > TIMEOUT) return;
		String count = value.length() + "/" + (tab == Tab.WRITE ? view.bodyLimit() : view.mottoLimit());
		text(graphics, count, wide - font.width(count) - 26, 18, Paper.SUB);
	}
	@Override public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		// Hover is cleared before widgets render so they can set it again; the item tooltip is
		// drawn after them so it sits on top.
		mail.clearHover();
		super.render(graphics, mouseX, mouseY, partialTick);
		if (tab == Tab.ITEMS) mail.drawTooltip(graphics, mouseX, mouseY);
	}
	@Override public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		graphics.fillGradient(0, 0, width, height, 0x64021512, 0xAA120E07);
		Paper.frame(graphics, x, y, w, 224);
		graphics.fillGradient(x + 7, y + 7, x + 7 + side, y + 217, Paper.TEAL, Paper.NIGHT);
		Paper.norenSeam(graphics, x + 7, y + 7, side, 210);
		Paper.filigree(graphics, x + 10, y + 10, side - 6, 204, 0x55E7AF60);
		graphics.vLine(x + 7 + side, y + 7, y + 216, Paper.GOLD);
		Paper.fox(graphics, x + 7 + side / 2 - 12, y + 12, 2);
		boolean profile = tab == Tab.CARD || tab == Tab.ROSTER || tab == Tab.MOTTO || tab == Tab.TITLE;
		Paper.center(graphics, Paper.fit(MENU.text(profile ? "card" : "titleBar"), side - 6),
			x + 7 + side / 2, y + 35, Paper.CREAM, 1);
		graphics.hLine(x + 14, x + side, y + 111, 0x55E7AF60);
		graphics.fill(left, y + 16, left + 3, y + 28, Paper.RUST);
		String title = tab == Tab.LETTER && !mail.inbox ? MENU.text("sentLetter") : tab.heading;
		graphics.drawString(font, Component.literal(title).withStyle(ChatFormatting.BOLD),
			left + 9, y + 18, Paper.RUST, false);
		graphics.hLine(left, left + wide - 1, y + 35, Paper.RULE);
		// Timeout beats notice: a timed-out request shows unknown, a pending one shows waiting,
		// and an idle desk shows its notice.
		String message = pending > TIMEOUT ? COPY.get("unknown") : idle() ? notice : COPY.get("waiting");
		if (!message.isBlank()) Paper.center(graphics,
			Paper.fit(message, wide), left + wide / 2, y + 178,
			idle() ? (tab == Tab.OUT || tab == Tab.LETTER && mail.claimed()) ? Paper.SAGE : Paper.RUST :
				pending > TIMEOUT ? Paper.RUST : Paper.TEAL, 1);
		switch (tab) {
			case IN, OUT, ROSTER -> {
				// The empty-box text and reminder appear only for IN and OUT; ROSTER shows just
				// the page count.
				if (tab != Tab.ROSTER && view.letterCount(tab == Tab.IN) == 0) {
					Paper.center(graphics,
						tab == Tab.IN ? COPY.get("emptyInbox") : COPY.get("emptyOutbox"),
						left + wide / 2, y + 97, Paper.SUB, 1);
					Paper.center(graphics,
						Paper.fit(COPY.format("reminder", view.fox()), wide),
						left + wide / 2, y + 116, Paper.INK, 1);
				}
				Paper.center(graphics,
					(page + 1) + " / " + pageCount, left + wide / 2, y + 196, Paper.SUB, 1);
			}
			case LETTER, PREVIEW -> mail.drawLetter(graphics, tab == Tab.PREVIEW);
			case WRITE, MOTTO -> drawEditor(graphics);
			case ITEMS -> mail.drawItems(graphics);
			case CARD -> profiles.drawCard(graphics);
			default -> {}
		}
	}
}
