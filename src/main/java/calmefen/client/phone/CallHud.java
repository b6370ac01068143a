/*
 * Shows a HUD banner for the current call, painted as a GUI layer when no screen is open and after
 * screen rendering otherwise. Server frames arrive through update, which decides whether to keep,
 * replace, end or clear the shown call. Each paint runs layout to place the banner and build its
 * buttons, then stores the result in painted, which mouse handling and paintedBounds read back.
 * Key and button presses all go through send, which posts a CallBanner.Command and tracks the
 * request in pending and opening until the server answers, the deadline passes or PhoneScreen
 * claims the open request via consumeOpen. Key handling depends on beginKey running before vanilla
 * handles a key and endKey after it.
 */
package calmefen.client.phone;

import com.mamiyaotaru.voxelmap.Map;
import com.mamiyaotaru.voxelmap.MapSettingsManager;
import com.mamiyaotaru.voxelmap.VoxelConstants;
import com.mamiyaotaru.voxelmap.VoxelMap;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;

import calmefen.client.mixin.ToastSlots;
import calmefen.client.ui.Paper;
import calmefen.client.ui.PlayerFaces;
import calmefen.content.Content;
import calmefen.content.Messages;
import calmefen.protocol.CallBanner;
import calmefen.protocol.PhoneTab;

import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.PlayerFaceRenderer;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.AnvilScreen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;

import org.lwjgl.glfw.GLFW;

/**
 * Call banner: a HUD strip for the current call, with answer and hang-up
 * buttons and key shortcuts, painted above every layer and over screens.
 */
public final class CallHud {
	/**
	 * Localised strings for the banner, looked up by keys such as "answer", "ended" or "latency".
	 */
	private static final Messages COPY = Content.CLIENT.text("phone/call_hud");

	/** Height of the banner while the call is active (with a button row). */
	private static final int ACTIVE_H = 68;

	/**
	 * Height of the banner after the call ended, without the button row; layout picks this or
	 * ACTIVE_H by state.active().
	 */
	private static final int ENDED_H = 48;

	/** An ended call stays on screen this long, then fades out. */
	private static final long ENDED_HOLD_MS = 2400L;

	/**
	 * Length of the fade after the hold. For example, 110 ms into the fade p is 0.5, so slide is 1
	 * - 0.25 = 0.75; after 2400 + 220 = 2620 ms, layout returns null and tick clears the state.
	 */
	private static final long ENDED_FADE_MS = 220L;

	/**
	 * Default F9; it answers while ringing and opens the phone during voice. Its queued clicks are
	 * drained in tick, endKey and update, so an old press cannot fire later.
	 */
	private static final KeyMapping ANSWER_KEY = new KeyMapping("key.calmefen.call_answer",
			InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_F9, "key.categories.calmefen");
	private static final KeyMapping HANG_KEY = new KeyMapping("key.calmefen.call_hang",
			InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_F10, "key.categories.calmefen");

	/**
	 * Last accepted server frame, null when no banner is shown. This field and the timing fields
	 * below are reset together by clear().
	 */
	private static CallBanner.State state;
	/**
	 * Time the current call first appeared; layout slides the banner in over the 180 ms after it.
	 */
	private static long shownAtMs;
	/** Anchors the predicted clock; the seconds travel as received. */
	private static long syncAtMs;
	/**
	 * Zero while the call is active; otherwise the time the ended frame arrived, which starts the
	 * hold and fade.
	 */
	private static long endedAtMs;
	/**
	 * Pending OPEN request, with the screen it was made over and a deadline of 4000 ms after
	 * sending. It is dropped by tick, by a screen change, by opening PhoneScreen or by
	 * consumeOpen.
	 */
	private static Open opening;
	/**
	 * Action sent and not yet answered. It blocks duplicate sends, greys out the matching button,
	 * and is cleared by tick 4000 ms after sentAt.
	 */
	private static CallBanner.Action pending;
	private static long sentAt;
	private record Open(UUID call, Screen origin, long until) {}

	/** Mouse button pressed on the banner; its drag and release are swallowed. */
	private static int captured = -1;
	/**
	 * Geometry of the last banner actually painted, or null; hit tests and paintedBounds read it,
	 * so it must match what is on screen.
	 */
	private static Geometry painted;
	/**
	 * Millisecond deadline before which banner clicks are ignored after a mouse answer.
	 */
	private static long answerClickUntil;
	/**
	 * Set by beginKey for one key event and cleared by endKey: whether the press began with no
	 * screen open, or over a screen that allows the shortcuts.
	 */
	private static boolean screenPress, gamePress;

	/**
	 * A banner button in banner-local, unscaled units; the hover colour and the text colour apply
	 * per state in render.
	 */
	private record Button(int x, int y, int w, int h, CallBanner.Action action, String label, int bg, int hoverBg,
	int fg) {
		/**
		 * Half-open on the right and bottom edges, so neighbouring buttons never both match one
		 * point.
		 */
		boolean contains(double mx, double my) {
			return mx >= x && mx < x + w && my >= y && my < y + h;
		}
	}

	/**
	 * Placement of one painted banner: x and y in screen units, with buttons in local units that
	 * render multiplies by scale.
	 */
	private record Geometry(int x, int y, int h, float scale, float slide, List<Button> buttons, UUID callId,
	String phase) {
		/**
		 * Maps a screen coordinate to banner-local units; for example, with x 100 and scale 0.5,
		 * mx 150 becomes 100.
		 */
		double localX(double mx) {
			return (mx - x) / scale;
		}

		double localY(double my) {
			return (my - y) / scale;
		}

		/**
		 * The left and top edges are compared in screen units and the right and bottom in local
		 * units, against the fixed width of 184 and the banner height h.
		 */
		boolean contains(double mx, double my) {
			return mx >= x && my >= y && localX(mx) < CallLayout.WIDTH && localY(my) < h;
		}
	}

	private CallHud() {
	}

	/**
	 * Screen rectangle of the last painted banner, or null if none was painted; for example, scale
	 * 0.75 with h 68 gives a size of 138 by 51.
	 */
	public static CallLayout.Bounds paintedBounds() {
		Geometry g = painted;
		return g == null
				? null
				: new CallLayout.Bounds(g.x, g.y, g.x + Math.round(CallLayout.WIDTH * g.scale),
						g.y + Math.round(g.h * g.scale));
	}

	/**
	 * Key mappings and the GUI layer are registered on the given mod bus; screen, input, tick and
	 * logout listeners go on the NeoForge game bus.
	 */
	public static void register(IEventBus bus) {
		bus.addListener((RegisterKeyMappingsEvent e) -> {
			e.register(ANSWER_KEY);
			e.register(HANG_KEY);
		});
		// Registered above all other layers, so nothing in the HUD covers the banner.
		bus.addListener((RegisterGuiLayersEvent e) -> e.registerAboveAll(
				ResourceLocation.parse("calmefen_spawn:call_banner"), (graphics, delta) -> {
					Minecraft mc = Minecraft.getInstance();
					// With a screen open, the screen render event paints the
					// banner; without one there is no cursor to hover with.
					if (mc.screen == null) {
						render(mc, graphics, -1, -1);
					}
				}));
		IEventBus game = NeoForge.EVENT_BUS;
		// With a screen open the banner is painted after the screen, with the real cursor position
		// so buttons can show hover.
		game.addListener((ScreenEvent.Render.Post e) -> render(Minecraft.getInstance(), e.getGuiGraphics(),
				e.getMouseX(), e.getMouseY()));
		// Geometry painted over the previous screen no longer applies; opening
		// the phone takes over a pending open request.
		game.addListener((ScreenEvent.Opening e) -> {
			// Clears the hit area so clicks on the new screen do not land on a banner from the
			// previous screen.
			painted = null;
			if (opening != null && e.getNewScreen() instanceof PhoneScreen) {
				clearOpen();
			}
		});
		// Highest priority, so the banner takes a click before the screen beneath can act on it.
		game.addListener(EventPriority.HIGHEST, CallHud::onMouseClick);
		// Drags of the button captured by a banner press never reach the screen.
		game.addListener(EventPriority.HIGHEST, (ScreenEvent.MouseDragged.Pre e) -> {
			if (captured == e.getMouseButton()) {
				e.setCanceled(true);
			}
		});
		// The release ends the capture and is also swallowed, so the screen never sees half of a
		// click.
		game.addListener(EventPriority.HIGHEST, (ScreenEvent.MouseButtonReleased.Pre e) -> {
			if (captured == e.getButton()) {
				captured = -1;
				e.setCanceled(true);
			}
		});
		// Lowest priority: other handlers see the key first. The bindings are
		// still drained every tick below.
		game.addListener(EventPriority.LOWEST, CallHud::onKeyPressed);
		// Runs once per client tick, after the tick itself.
		game.addListener((ClientTickEvent.Post e) -> tick());
		// Leaving the server drops the banner and any in-flight requests.
		game.addListener((ClientPlayerNetworkEvent.LoggingOut e) -> clear());
	}

	/**
	 * Also clears pending, so once an open request is dropped a new request can be sent.
	 */
	private static void clearOpen() {
		opening = null;
		pending = null;
	}

	/**
	 * Takes the pending open request for the call, once; true if the phone
	 * may still open for it.
	 */
	static boolean consumeOpen(UUID call) {
		// A request for another call, or none, returns false and leaves any request in place.
		if (opening == null || !opening.call.equals(call)) {
			return false;
		}
		// The request is taken and cleared before the checks, so it is used once even when the
		// checks below fail.
		Open open = opening;
		clearOpen();
		Minecraft mc = Minecraft.getInstance();
		return state != null && state.active() && call.equals(state.callId())
				&& Util.getMillis() < open.until
				// The player must still be where the request was made.
				&& (mc.screen == null || mc.screen == open.origin) && canOpen(mc);
	}

	/**
	 * Accepts a server frame. In order: ended frames for another call are dropped; the same call
	 * is frozen once ended; a new call or an end resets requests; an ended frame with nothing to
	 * show clears everything; otherwise the frame replaces state and restarts the local clock.
	 */
	public static void update(CallBanner.State next) {
		long now = Util.getMillis();
		Minecraft mc = Minecraft.getInstance();
		// Same means the frame belongs to the call already shown; with no state, every frame
		// counts as a new call.
		boolean same = state != null && state.callId().equals(next.callId());
		// An ended frame for another call is ignored while one is shown.
		if (!next.active() && state != null && !same) {
			return;
		}
		// Once ended, later frames of the same call do not extend the fade.
		if (same && !state.active()) {
			return;
		}
		// A different call or an end makes earlier requests and the click guard meaningless.
		if (!same || !next.active()) {
			opening = null;
			pending = null;
			answerClickUntil = 0L;
		}
		if (!same) {
			shownAtMs = now;
			// A keypress made before this call showed does nothing for it.
			drain(ANSWER_KEY);
			drain(HANG_KEY);
		}
		// An ended frame is kept only when its note is not blank and either no PhoneScreen is open
		// or that screen's endCarriedCall returns true for the call; in every other case
		// everything is cleared.
		if (!next.active() && !(!next.note().isBlank()
				&& (!(mc.screen instanceof PhoneScreen phone) || phone.endCarriedCall(next.callId())))) {
			clear();
			return;
		}
		// An answer in flight no longer matters once the phase has left "ring".
		if (pending == CallBanner.Action.ANSWER && !"ring".equals(next.phase())) {
			pending = null;
		}
		state = next;
		// Receive time of the frame; displaySeconds counts local seconds from here on top of the
		// received seconds.
		syncAtMs = now;
		endedAtMs = next.active() ? 0 : now;
	}

	private static void clear() {
		state = null;
		pending = null;
		opening = null;
		painted = null;
		answerClickUntil = 0L;
		endedAtMs = 0L;
		syncAtMs = 0L;
		shownAtMs = 0L;
	}

	/** Shown only for a living, non-spectating player with the HUD on and no phone open. */
	private static boolean visible(Minecraft mc) {
		// State is checked first, so callers may read state after this returns true.
		return state != null && mc.level != null && mc.player != null && mc.player.isAlive()
				&& !mc.player.isSpectator() && !mc.options.hideGui && mc.getOverlay() == null
				&& !(mc.screen instanceof PhoneScreen);
	}

	/**
	 * Consumes every queued click of the binding and reports whether there was at least one.
	 */
	private static boolean drain(KeyMapping key) {
		boolean any = false;
		while (key.consumeClick()) {
			any = true;
		}
		return any;
	}

	/**
	 * Records where a key event began. A repeat or release, or a press while the window is
	 * unfocused, clears both flags.
	 */
	public static void beginKey(int action) {
		Minecraft mc = Minecraft.getInstance();
		// Only a press counts, and only in the focused window.
		boolean pressed = action == GLFW.GLFW_PRESS && mc.isWindowActive();
		// Remember where the press began: in the game, or over a screen that
		// allows the shortcuts.
		gamePress = pressed && mc.screen == null;
		// Over the phone, only while no editor has focus; over other screens, as shortcuts allows.
		screenPress = pressed && mc.screen != null
				&& (mc.screen instanceof PhoneScreen phone
						? !phone.editorFocused()
						: shortcuts(mc.screen));
	}

	/**
	 * After vanilla handled the key: drains the call bindings it matched and,
	 * for a press that began in the game, acts on them.
	 */
	public static void endKey(int keyCode, int scanCode) {
		// Read before clearing, because the flags describe only this one key event.
		boolean game = gamePress;
		screenPress = false;
		gamePress = false;
		// The match test comes first, so another key never drains this binding's clicks; drain
		// also keeps a handled press from being acted on again in tick.
		boolean answer = ANSWER_KEY.matches(keyCode, scanCode) && drain(ANSWER_KEY);
		boolean hang = HANG_KEY.matches(keyCode, scanCode) && drain(HANG_KEY);
		if (game) {
			gameKeys(answer, hang);
		}
	}

	private static void tick() {
		Minecraft mc = Minecraft.getInstance();
		// Drained on every tick, even with no call, so presses made earlier never build up.
		boolean answer = drain(ANSWER_KEY);
		boolean hang = drain(HANG_KEY);
		// No screen, no captured button to keep.
		if (mc.screen == null) {
			captured = -1;
		}
		if (state == null) {
			return;
		}
		long now = Util.getMillis();
		// The open request lapses at its deadline, or when a screen other than the one it was made
		// over is showing; with no screen it survives until the deadline.
		if (opening != null && (now >= opening.until || (mc.screen != null && opening.origin != mc.screen))) {
			clearOpen();
		}
		if (pending != null && now - sentAt >= 4000L) {
			// No reply in time: allow sending again.
			pending = null;
		}
		// For example, with endedAtMs 1000, at now 3620 the 2620 ms passed is not below 2620, so
		// the banner is cleared.
		if (mc.level == null || mc.player == null || !(state.active() || now - endedAtMs < ENDED_HOLD_MS + ENDED_FADE_MS)) {
			clear();
			return;
		}
		// gameKeys acts only with no screen open, so presses made over screens do nothing here.
		gameKeys(answer, hang);
	}

	/** Key shortcuts in the game, with no screen open; hang-up wins over answer. */
	private static void gameKeys(boolean answer, boolean hang) {
		if (!(answer || hang)) {
			return;
		}
		Minecraft mc = Minecraft.getInstance();
		// State is non-null here because visible checked it.
		if (mc.screen != null || !mc.isWindowActive() || !visible(mc) || !state.active()) {
			return;
		}
		if (hang) {
			send(CallBanner.Action.HANG, true);
		} else if (answer) {
			answerOrOpen();
		}
	}

	/** The answer key answers a ringing call and opens the phone during voice. */
	private static boolean answerOrOpen() {
		// Only "ring" and "voice" have an action; other phases return false.
		return switch (state.phase()) {
			case "ring" -> send(CallBanner.Action.ANSWER, true);
			case "voice" -> send(CallBanner.Action.OPEN, true);
			default -> false;
		};
	}

	/** Whether the last painted banner shows the current call and phase. */
	private static boolean displayed() {
		return painted != null && painted.callId.equals(state.callId())
				&& painted.phase.equals(state.phase());
	}

	/**
	 * Returns true when the action counts as handled, either sent now or already covered by a
	 * request in flight, and false when it cannot go out.
	 */
	private static boolean send(CallBanner.Action action, boolean audible) {
		Minecraft mc = Minecraft.getInstance();
		if (mc.getConnection() == null) {
			return false;
		}
		// Answer only what the banner shows, while time remains.
		if (action == CallBanner.Action.ANSWER && (!displayed() || displaySeconds(Util.getMillis()) == 0)) {
			return false;
		}
		// Already sent, or a hang-up is in flight.
		if (pending == action || pending == CallBanner.Action.HANG) {
			return true;
		}
		// While an open request waits, only a hang-up goes through.
		if (opening != null && action != CallBanner.Action.HANG) {
			return true;
		}
		if (action == CallBanner.Action.OPEN && !canOpen(mc)) {
			return false;
		}
		// Starts the 4000 ms window that tick uses to allow resending.
		pending = action;
		sentAt = Util.getMillis();
		// Remember the open request so the phone can claim it.
		opening = action == CallBanner.Action.OPEN
				? new Open(state.callId(), mc.screen, sentAt + 4000L)
				: null;
		if (audible) {
			Paper.sound("tap");
		}
		// The command carries only the call id and the action; the outcome arrives later as a new
		// frame through update.
		PacketDistributor.sendToServer(new CallBanner.Command(state.callId(), action));
		return true;
	}

	/** Briefly ignores further banner clicks after answering with the mouse. */
	static void answeredByClick() {
		// Sets a 250 ms window in which secondAnswerClick reports true.
		answerClickUntil = Util.getMillis() + 250;
	}

	static boolean secondAnswerClick() {
		return Util.getMillis() < answerClickUntil;
	}

	private static void onMouseClick(ScreenEvent.MouseButtonPressed.Pre e) {
		Minecraft mc = Minecraft.getInstance();
		Geometry g = painted;
		// Only active calls with a banner painted under the cursor take the click.
		if (!visible(mc) || !state.active() || g == null || !g.contains(e.getMouseX(), e.getMouseY())) {
			return;
		}
		// Clicks on the banner never reach the screen beneath.
		captured = e.getButton();
		e.setCanceled(true);
		// Only the left button presses buttons, and only on the banner as shown.
		if (captured != GLFW.GLFW_MOUSE_BUTTON_LEFT || secondAnswerClick() || !displayed()) {
			return;
		}
		// Hit testing uses the button's local box, matching the coordinates render paints with.
		for (Button button : g.buttons) {
			if (button.contains(g.localX(e.getMouseX()), g.localY(e.getMouseY()))) {
				// The click guard starts only when the answer was actually sent or already in
				// flight.
				if (send(button.action, true) && button.action == CallBanner.Action.ANSWER) {
					answeredByClick();
				}
				return;
			}
		}
	}

	/** Screens where the call keys may act: none, pause and container screens except the anvil. */
	private static boolean shortcuts(Screen screen) {
		if (screen == null) {
			return true;
		}
		// Any screen other than a pause or container screen blocks the shortcuts.
		if (!(screen instanceof PauseScreen) && !(screen instanceof AbstractContainerScreen<?>)) {
			return false;
		}
		if (screen instanceof AnvilScreen) {
			return false; // the rename field is a text field
		}
		// Only nothing or a button may hold the focus.
		return screen.getFocused() == null || screen.getFocused() instanceof AbstractButton;
	}

	/** The phone may open only over such a screen and with nothing on the cursor. */
	private static boolean canOpen(Minecraft mc) {
		// An item held on the cursor blocks opening the phone.
		return shortcuts(mc.screen) && mc.player.containerMenu.getCarried().isEmpty();
	}

	/**
	 * Handles the call keys inside PhoneScreen; returns true and plays the tap sound when a key
	 * acted, and false otherwise, which leaves the key to the phone.
	 */
	static boolean phoneKey(PhoneScreen phone, int keyCode, int scanCode) {
		// Only a press that began over this screen with no editor focused.
		if (!screenPress || !phone.live() || phone.pending != 0 || phone.editorFocused()) {
			return false;
		}
		InputConstants.Key input = InputConstants.getKey(keyCode, scanCode);
		// The answer key acts only on the phone's RING tab; the hang key calls phone.home() on any
		// tab.
		if (phone.tab == PhoneTab.RING && ANSWER_KEY.isActiveAndMatches(input)) {
			phone.answer(phone.call);
		} else if (HANG_KEY.isActiveAndMatches(input)) {
			phone.home();
		} else {
			return false;
		}
		Paper.sound("tap");
		return true;
	}

	/**
	 * Runs after the screen handled the key, and only for a press that began over this same
	 * screen.
	 */
	private static void onKeyPressed(ScreenEvent.KeyPressed.Post e) {
		Minecraft mc = Minecraft.getInstance();
		if (!screenPress || mc.screen != e.getScreen() || !visible(mc) || !state.active() || !shortcuts(mc.screen)) {
			return;
		}
		InputConstants.Key key = InputConstants.getKey(e.getKeyCode(), e.getScanCode());
		// The answer key is tried first; the hang key is tried only if the answer key does not
		// match or answerOrOpen returned false. The event is cancelled only when one of them
		// acted.
		boolean acted = (ANSWER_KEY.isActiveAndMatches(key) && answerOrOpen())
				|| (HANG_KEY.isActiveAndMatches(key) && send(CallBanner.Action.HANG, true));
		if (acted) {
			e.setCanceled(true);
		}
	}

	/** Key name suffix for a button label, shown only where the shortcut works. */
	private static String keyTag(KeyMapping key) {
		// For example, a bound answer key named F9 turns "answer" into "answer F9"; it returns
		// nothing where the key would not work.
		if (key.isUnbound() || !shortcuts(Minecraft.getInstance().screen)) {
			return "";
		}
		String name = key.getTranslatedKeyMessage().getString();
		return name.isEmpty() ? "" : " " + name;
	}

	private static Geometry layout(Minecraft mc) {
		if (state == null) {
			return null;
		}
		int width = mc.getWindow().getGuiScaledWidth();
		int height = mc.getWindow().getGuiScaledHeight();
		long now = Util.getMillis();
		// Cubic ease-out of the slide-in; at 90 ms t is 0.5, so slide is 1 - 0.125 = 0.875.
		float slide = Math.clamp((now - shownAtMs) / 180f, 0f, 1f);
		slide = 1f - (1f - slide) * (1f - slide) * (1f - slide);
		if (!state.active() && endedAtMs > 0L) {
			long held = now - endedAtMs;
			// Ended: hold, fade out, then stop painting.
			if (held >= ENDED_HOLD_MS + ENDED_FADE_MS) {
				return null;
			}
			if (held > ENDED_HOLD_MS) {
				float p = (held - ENDED_HOLD_MS) / (float) ENDED_FADE_MS;
				slide = Math.max(0f, 1f - p * p);
			}
		}
		int h = state.active() ? ACTIVE_H : ENDED_H;
		// VoxelMap classes are touched only when the mod is loaded; otherwise there is nothing to
		// avoid.
		CallLayout.Bounds avoid = ModList.get().isLoaded("voxelmap")
				? VoxelAvoid.bounds(mc) : null;
		// A screen implementing CallLayout.Host can name an area the banner must not cover.
		CallLayout.Bounds host = mc.screen instanceof CallLayout.Host callHost
				? callHost.callExclusion() : null;
		// Each occupied toast slot counts as 32 units of height to keep clear.
		int toastHeight = ((ToastSlots) mc.getToasts())
				.calmefen$occupiedSlots().length() * 32;
		var placed = CallLayout.place(width, height, h, toastHeight, avoid, host, slide);
		// When place returns null, nothing is painted and painted stays null.
		if (placed == null) {
			return null;
		}
		List<Button> buttons = List.of();
		if (state.active()) {
			// The row starts 20 units above the bottom of the 68-unit banner; buttons are 15 tall,
			// so the row spans 48 to 63.
			int y = ACTIVE_H - 20;
			int twoX = 6;
			int twoW = 172;
			String phase = state.phase();
			// Visit and invite calls use the accept and decline wording instead of answer and
			// reject.
			boolean invite = "visit".equals(state.kind()) || "invite".equals(state.kind());
			// "ring" shows answer and reject, "voice" shows open-phone and hang-up, and any other
			// active phase shows a single full-width cancel that sends HANG.
			buttons = switch (phase) {
				case "ring" -> List.of(
						btn(twoX, y, Paper.colW(twoW, 2, 4, 0), CallBanner.Action.ANSWER,
								COPY.get(invite ? "accept" : "answer") + keyTag(ANSWER_KEY),
								Paper.TEAL, Paper.SAGE, Paper.CREAM),
						btn(twoX + Paper.colX(twoW, 2, 4, 1), y, Paper.colW(twoW, 2, 4, 1),
								CallBanner.Action.HANG, COPY.get(invite ? "decline" : "reject") + keyTag(HANG_KEY),
								Paper.RUST, 0xFFC2482C, Paper.CREAM));
				case "voice" -> List.of(
						btn(twoX, y, Paper.colW(twoW, 2, 4, 0), CallBanner.Action.OPEN,
								COPY.get("openPhone") + keyTag(ANSWER_KEY),
								0xFFF5DFB2, Paper.TEAL, Paper.INK),
						btn(twoX + Paper.colX(twoW, 2, 4, 1), y, Paper.colW(twoW, 2, 4, 1),
								CallBanner.Action.HANG, COPY.get("hang") + keyTag(HANG_KEY),
								Paper.RUST, 0xFFC2482C, Paper.CREAM));
				default -> List.of(btn(twoX, y, twoW, CallBanner.Action.HANG,
						COPY.get("cancel") + keyTag(HANG_KEY), Paper.RUST, 0xFFC2482C, Paper.CREAM));
			};
		}
		return new Geometry(placed.x(), placed.y(), h, placed.scale(), slide, buttons, state.callId(),
				state.phase());
	}

	private static Button btn(int x, int y, int w, CallBanner.Action action, String label, int bg,
	int hoverBg, int fg) {
		// Every button shares the fixed height of 15 that the label offset in render assumes.
		return new Button(x, y, w, 15, action, label, bg, hoverBg, fg);
	}

	/**
	 * Prefers the average of both players' tab-list pings, e.g. 40 and 120 give 80; if only one is
	 * positive, that one is used, e.g. 0 and 120 give 120. Falls back to the server's latencyMs,
	 * floored at 0.
	 */
	private static int displayLatency(Minecraft mc) {
		ClientPacketListener connection = mc.getConnection();
		if (connection == null || mc.player == null) {
			return Math.max(0, state.latencyMs());
		}
		PlayerInfo self = connection.getPlayerInfo(mc.player.getUUID());
		PlayerInfo peer = connection.getPlayerInfo(state.peerId());
		int selfMs = self == null ? 0 : Math.max(0, self.getLatency());
		int peerMs = peer == null ? 0 : Math.max(0, peer.getLatency());
		// The sum is taken in long so that two large pings cannot overflow int.
		int combined = selfMs > 0 && peerMs > 0 ? (int) (((long) selfMs + peerMs) / 2)
				: Math.max(selfMs, peerMs);
		return combined > 0 ? combined : Math.max(0, state.latencyMs());
	}

	/** Voice counts up; every other phase counts down. */
	private static int displaySeconds(long now) {
		long local = Math.max(0, (now - syncAtMs) / 1000);
		return switch (state.phase()) {
			// Clamped to the int range, because a long voice call plus local seconds is added in
			// long.
			case "voice" -> (int) Math.clamp((long) state.seconds() + local, 0, Integer.MAX_VALUE);
			default -> Math.max(0, state.seconds() - (int) local);
		};
	}

	private static void render(Minecraft mc, GuiGraphics graphics, int mx, int my) {
		// Cleared first, so a frame that paints nothing leaves no stale hit area for clicks.
		painted = null;
		if (!visible(mc)) {
			return;
		}
		Geometry g = layout(mc);
		// A banner that has almost slid away is skipped, and its buttons stop taking clicks.
		if (g == null || g.slide <= 0.01f) {
			return;
		}
		Font font = mc.font;
		long now = Util.getMillis();
		int width = CallLayout.WIDTH;
		int h = g.h;
		String phase = state.phase();
		String kind = state.kind();
		// Over a screen, lift the banner above the screen's contents.
		graphics.pose().pushPose();
		// Over a screen, z 500 lifts the banner above the screen's items and widgets.
		graphics.pose().translate(g.x, g.y, mc.screen == null ? 0 : 500);
		graphics.pose().scale(g.scale, g.scale, 1f);
		// A drop shadow, then two offset fills that leave the corners cut, then the gradient body.
		graphics.fill(2, 2, width + 2, h + 2, 0x55181014);
		graphics.fill(1, 0, width - 1, h, PhoneCanvas.EDGE);
		graphics.fill(0, 1, width, h - 1, PhoneCanvas.EDGE);
		graphics.fillGradient(1, 1, width - 1, h - 1, 0xF4FFF5DB, 0xF4F0D3A2);
		graphics.hLine(2, width - 3, h - 2, 0x55C7965E);
		boolean ring = "ring".equals(phase);
		boolean voice = "voice".equals(phase);
		int topA;
		int topB;
		if (!state.active()) {
			topA = Paper.WALNUT;
			topB = Paper.NIGHT;
		} else if (ring) {
			// Ringing pulses the title bar.
			float p = 0.5f + 0.5f * (float) Math.sin(now * 0.01);
			topA = Paper.mix(Paper.RUST, 0xFFC64D30, p);
			topB = Paper.mix(0xFF7D2B1C, Paper.RUST, p * 0.6f);
		} else {
			topA = Paper.TEAL;
			topB = Paper.NIGHT;
		}
		graphics.fillGradient(1, 1, width - 1, 17, topA, topB);
		graphics.hLine(1, width - 2, 17, Paper.GOLD);
		// Leading icon: moving bars in voice, otherwise a dot that blinks while ringing.
		if (voice) {
			for (int i = 0; i < 3; i++) {
				int barH = 2 + (int) (5.0 * Math.abs(Math.sin(now * 0.009 + i * 1.6)));
				graphics.fill(6 + i * 3, 13 - barH, 8 + i * 3, 13, PhoneCanvas.MINT);
			}
		} else {
			// The dot switches every 300 ms while ringing.
			boolean lit = ring && (now / 300) % 2 == 0;
			graphics.fill(6, 7, 10, 11, !state.active() ? Paper.SUB : ring ? (lit ? Paper.GOLD : Paper.CREAM) : PhoneCanvas.MINT);
		}
		int left = voice ? 17 : 13;
		int right = width - 6;
		if (state.active()) {
			// Signal bars with the latency and the call timer beside them.
			int ms = displayLatency(mc);
			// For example, 120 ms shows 3 bars in the second colour; 260 ms or more shows 1 bar.
			int bars = ms < 80 ? 4 : ms < 150 ? 3 : ms < 260 ? 2 : 1;
			int ink = ms < 80 ? PhoneCanvas.MINT : ms < 150 ? Paper.GOLD : ms < 260 ? 0xFFE89648 : 0xFFE25237;
			int barsX = width - 16;
			for (int i = 0; i < 4; i++) {
				// Bar i is 2 + 2i units tall, so the four bars step up from 2 to 8.
				graphics.fill(barsX + i * 3, 13 - (2 + i * 2), barsX + i * 3 + 2, 13, i < bars ? ink : 0x44FFF4D9);
			}
			// Values above 9999 ms show as "9999+"; zero or less shows the "instant" text.
			String lat = Paper.fit(ms <= 0 ? COPY.get("instant") : COPY.format("latency", ms > 9999 ? "9999+" : ms),
					46);
			int latX = barsX - font.width(lat) - 4;
			graphics.drawString(font, lat, latX, 5, ink, false);
			int seconds = displaySeconds(now);
			// Voice shows minutes and seconds, e.g. 125 becomes "02:05"; other phases use the
			// "seconds" text.
			String timer = Paper.fit("voice".equals(phase)
					? String.format("%02d:%02d", seconds / 60, seconds % 60)
					: COPY.format("seconds", seconds), 52);
			int timerX = latX - font.width(timer) - 5;
			graphics.drawString(font, timer, timerX, 5, Paper.GOLD, false);
			// The heading is fitted into the space left of the timer, so the two never overlap.
			right = timerX - 4;
		}
		graphics.drawString(font, Paper.fit(heading(phase, kind), right - left), left, 5, Paper.CREAM, false);
		int ox = 6;
		int oy = 21;
		// Framed face of the other party.
		graphics.fill(ox, oy, ox + 20, oy + 20, Paper.GOLD);
		graphics.fill(ox + 1, oy + 1, ox + 19, oy + 19, Paper.INK);
		PlayerFaceRenderer.draw(graphics, PlayerFaces.skin(state.peerId(), state.peerName()), ox + 2, oy + 2, 16);
		int tx = 30;
		int tw = width - tx - 6;
		String name = state.peerName();
		MutableComponent peerName = Component.literal(name).withStyle(ChatFormatting.BOLD);
		// A name too wide for tw is cut to leave room for a bold ellipsis, keeping the total
		// within tw.
		if (font.width(peerName) > tw) {
			MutableComponent ellipsis = Component.literal("…").withStyle(ChatFormatting.BOLD);
			peerName = Component.literal(font.substrByWidth(peerName, tw - font.width(ellipsis)).getString()).withStyle(ChatFormatting.BOLD)
					.append(ellipsis);
		}
		graphics.drawString(font, peerName, tx, 21, Paper.INK, false);
		String sub = subtitle(phase, kind, now);
		int subColor = !state.active() ? Paper.RUST
				: "moving".equals(phase) ? Paper.RUST
						: "voice".equals(phase) ? Paper.TEAL : Paper.SUB;
		graphics.drawString(font, Paper.fit(sub, tw), tx, 32, subColor, false);
		// The bar fills in proportion to displaySeconds over totalSeconds, clamped to 0..1; e.g.
		// 15 of 30 fills 86 of the 172 units.
		if (state.active() && state.totalSeconds() > 0) {
			int elapsed = displaySeconds(now);
			float progress = Math.clamp(elapsed / (float) state.totalSeconds(), 0f, 1f);
			int barX = 6;
			int barW = width - 12;
			graphics.fill(barX, 43, barX + barW, 45, 0x33472D20);
			int filled = Math.round(barW * progress);
			if (filled > 0) {
				graphics.fill(barX, 43, barX + filled, 45, ring ? Paper.RUST : Paper.TEAL);
			}
		}
		for (Button b : g.buttons) {
			// Disabled while its own order or a hang-up is in flight, or when it cannot act.
			boolean off = pending == b.action || pending == CallBanner.Action.HANG
					|| b.action == CallBanner.Action.ANSWER && displaySeconds(now) == 0
					|| b.action == CallBanner.Action.OPEN && !canOpen(mc);
			// An mx of -1 means no cursor, as in the layer path, so nothing shows hover.
			boolean hover = !off && mx >= 0 && b.contains(g.localX(mx), g.localY(my));
			int bg = off ? Paper.SUB : hover ? b.hoverBg : b.bg;
			// On the light button background, the hover text switches to the light text colour to
			// stay readable against the hover fill.
			int face = off ? Paper.CREAM : hover && b.bg == 0xFFF5DFB2 ? Paper.CREAM : b.fg;
			// Rounded rim, face and top highlight.
			graphics.fill(b.x + 1, b.y, b.x + b.w - 1, b.y + b.h, hover ? Paper.GOLD : PhoneCanvas.EDGE);
			graphics.fill(b.x, b.y + 1, b.x + b.w, b.y + b.h - 1, hover ? Paper.GOLD : PhoneCanvas.EDGE);
			graphics.fill(b.x + 1, b.y + 1, b.x + b.w - 1, b.y + b.h - 1, bg);
			graphics.hLine(b.x + 1, b.x + b.w - 2, b.y + 1, 0x38FFFFFF);
			Paper.center(graphics, Paper.fit(b.label, b.w - 6), b.x + b.w / 2, b.y + 4, face, 1f);
		}
		graphics.pose().popPose();
		// Stored only after a full paint, so hit tests always match a banner actually drawn this
		// frame.
		painted = g;
	}

	private static String heading(String phase, String kind) {
		if (!state.active()) {
			return COPY.get("ended");
		}
		return switch (phase) {
			case "ring" -> COPY.get("visit".equals(kind)
					? "incomingVisit" : "invite".equals(kind)
							? "incomingInvite" : "incomingVoice");
			case "dial" -> COPY.get("dialling");
			case "voice" -> COPY.get("inVoice");
			case "moving" -> COPY.get("travelling");
			default -> COPY.get("inVoice");
		};
	}

	private static String subtitle(String phase, String kind, long now) {
		if (!state.active()) {
			// An ended banner shows the server's note, which update guarantees is not blank.
			return state.note();
		}
		return switch (phase) {
			case "ring" -> COPY.get("visit".equals(kind)
					? "subVisit" : "invite".equals(kind)
							? "subInvite" : "subVoice");
			// The dots cycle through one to three, changing every 450 ms.
			case "dial" -> COPY.format("waiting", "…".repeat(1 + (int) ((now / 450) % 3)));
			case "voice" -> COPY.get("voiceActive");
			case "moving" -> COPY.get(state.moving() ? "movingSelf" : "movingPeer");
			default -> "";
		};
	}

	/**
	 * Screen area of VoxelMap's minimap. Only used when VoxelMap is loaded,
	 * so its classes are touched only then.
	 */
	private static final class VoxelAvoid {
		/**
		 * Computes the minimap's box in GUI units from VoxelMap's settings, or null when the map
		 * is not shown. For example, a 1920×1080 window gives suggested min(6, 4) = 4; with
		 * sizeModifier 0 and GUI scale 3, scale is 4/3 and boxW is ceil(98.67) = 99.
		 */
		static CallLayout.Bounds bounds(Minecraft mc) {
			VoxelMap map = VoxelConstants.getVoxelMapInstance();
			if (map == null || mc.getDebugOverlay().showDebugScreen()) {
				return null;
			}
			MapSettingsManager options = map.getMapOptions();
			if (options == null || options.hide || !options.minimapAllowed
					|| mc.screen != null && !options.showUnderMenus) {
				return null;
			}
			Window window = mc.getWindow();
			int w = window.getWidth();
			int h = window.getHeight();
			int suggested = Math.max(1, Math.min(w / 320, h / 240));
			double scale = Math.max(1, suggested + options.sizeModifier) / window.getGuiScale();
			// extra grows by coordsMode, by one more with showBiome, and by one in every case;
			// each unit adds 5 to the box height before scaling.
			int extra = options.coordsMode == 1 ? 2 : options.coordsMode == 2 ? 1 : 0;
			extra += (options.showBiome ? 1 : 0) + 1;
			int boxW = (int) Math.ceil(74 * scale);
			int boxH = (int) Math.ceil((73 + extra * 5) * scale);
			// mapCorner 1 or 2 puts the box at the right edge; 0 or 1 places it at
			// Map.getStatusIconOffset() from the top, and any other value at the bottom edge.
			boolean right = options.mapCorner == 1 || options.mapCorner == 2;
			boolean bottom = options.mapCorner == 0 || options.mapCorner == 1;
			int x = right ? window.getGuiScaledWidth() - boxW : 0;
			int y = bottom ? (int) Map.getStatusIconOffset() : window.getGuiScaledHeight() - boxH;
			return new CallLayout.Bounds(x, y, x + boxW, y + boxH);
		}
	}
}
