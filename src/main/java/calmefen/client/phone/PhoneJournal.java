/*
 * Shows the phone's journal panel, with three tabs (travel, food, calendar), each split into the
 * sub-pages listed in PAGES. widgets() rebuilds all state from ui.data on every rebuild. It clears
 * the cached rows and taste cards, lays out the navigation keys, then fills either the date
 * fields, the taste cards, or one page of entries with summary text. draw() only paints what
 * widgets() cached, so it relies on widgets() having run first. The travel tab also carries a
 * map-sharing toggle with a confirmation step held in confirming, and tick() re-requests the
 * journal when the Today page's day or season changes.
 */
package calmefen.client.phone;

import com.mojang.blaze3d.platform.Window;

import calmefen.client.ui.Paper;
import calmefen.content.Content;
import calmefen.content.Messages;
import calmefen.protocol.PhoneOp;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

/** Carnet de traces, relevés géographiques, mémoire alimentaire et poste du jour. */
final class PhoneJournal implements PhoneScreen.Panel {
	private static final Messages COPY = Content.CLIENT.text("phone/phone_journal");
	private static final String[] TABS = {"travel", "food", "calendar"};
	/**
	 * Indexed by tab, then section. Each name is also the key of its list inside the "Journal"
	 * compound and, with a lowercased first letter, the stem of its message keys: "Sights" becomes
	 * "sightsCount" and "sightsEmpty".
	 */
	private static final String[][] PAGES = {{"Sights", "Biomes", "Friends", "Stamps"}, {"Foods", "Tastes"},
			{"Today", "History"}};
	private static final int PER_PAGE = 4;
	private final PhoneScreen ui;
	private final List<Entry> entries = new ArrayList<>(4);
	private final List<Taste> tastes = new ArrayList<>(2);
	private int tab;
	private int section;
	private String category;
	private String summary;
	private String foodBonus;
	private String counter;
	private String empty;
	private String year;
	private String week;
	private String stay;
	private String term;
	private String reminder;
	/**
	 * Holds the very data compound that was current when sharing was asked for. The reference
	 * comparison in widgets() drops the confirmation as soon as ui.data points to another object.
	 */
	private CompoundTag confirming;
	/**
	 * Day and season last shown on the Today page, written by date() and tick().
	 */
	private int lastDay;
	private String lastSeason;

	/** Ligne de la liste : nom complet, nom tronqué affiché, date et icône. */
	private record Entry(String name, String visible, String date, ItemStack icon) {
	}

	/** Carte de goût : titre et lignes du texte. */
	private record Taste(String name, List<FormattedCharSequence> lines) {
	}

	PhoneJournal(PhoneScreen ui) {
		this.ui = ui;
	}

	/**
	 * Only the Today page polls. Because date() records the values it displayed, a request goes
	 * out only when ui.data reports a different WorldDay or Season than the one on screen.
	 */
	void tick() {
		if (!"Today".equals(category))
			return;
		int day = ui.data.getInt("WorldDay");
		String season = ui.data.getString("Season");
		if (lastDay == day && season.equals(lastSeason))
			return;
		lastDay = day;
		lastSeason = season;
		ui.request(PhoneOp.JOURNAL);
	}

	/**
	 * Changing tab or section also resets the page, the notice and any pending share confirmation
	 * before rebuilding.
	 */
	private void select(int page, int item) {
		tab = page;
		section = item;
		ui.page = 0;
		ui.notice = "";
		confirming = null;
		ui.rebuild();
	}

	private static final int NAV_W = 182;

	/**
	 * With row true these are the tab keys: clicking switches tab and resets the section to 0.
	 * With row false they pick a section within the current tab. The selected key gets a different
	 * colour in each row.
	 */
	private void navigation(String[] labels, int y, int selected, boolean row) {
		for (int i = 0; i < labels.length; ++i) {
			int item = i;
			ui.key(15 + Paper.colX(NAV_W, labels.length, 3, item), y, Paper.colW(NAV_W, labels.length, 3, item), 18,
					COPY.get(labels[i]), i == selected ? row ? Paper.TEAL : Paper.WALNUT : Paper.CREAM,
					() -> select(row ? item : tab, row ? 0 : item));
		}
	}

	@Override
	public void widgets() {
		entries.clear();
		tastes.clear();
		navigation(TABS, 38, tab, true);
		navigation(PAGES[tab], 59, section, false);
		category = PAGES[tab][section];
		// The confirmation survives only while the data object is unchanged, the map is enabled
		// and sharing is still off.
		if (confirming != ui.data || !ui.data.getBoolean("MapEnabled") || ui.data.getBoolean("MapSharing"))
			confirming = null;
		if (tab == 0) {
			boolean sharing = ui.data.getBoolean("MapSharing");
			boolean enabled = ui.data.getBoolean("MapEnabled");
			// During confirmation only the allow/cancel pair is built and the list is skipped.
			// draw() shows the share explanation in its place.
			if (confirming != null) {
				ui.pair(182, COPY.get("allow"), () -> ui.request(PhoneOp.MAP_ON), COPY.get("cancel"), () -> {
					confirming = null;
					ui.rebuild();
				});
				return;
			}
			// The label goes sharing → mapOn, enabled → mapOff, otherwise offline, and the key is
			// inactive when the map is neither sharing nor enabled.
			ui.key(107, 81, 90, 18, COPY.get(sharing ? "mapOn" : enabled ? "mapOff" : "offline"),
					sharing ? Paper.RUST : Paper.CREAM, () -> {
						if (sharing)
							ui.request(PhoneOp.MAP_OFF);
						else {
							// Turning sharing on never requests directly. The first click only
							// stores the current data to enter the confirmation step.
							confirming = ui.data;
							ui.rebuild();
						}
					}).active = sharing || enabled;
		}
		CompoundTag root = ui.data.getCompound("Journal");
		if (category.equals("Today")) {
			date(root);
			ui.key(15, 186, 182, 18, COPY.get("refresh"), Paper.TEAL, () -> ui.request(PhoneOp.JOURNAL));
			return;
		}
		// TAG_COMPOUND asks for a list of compound tags, and each element is cast to CompoundTag below.
		ListTag list = root.getList(category, Tag.TAG_COMPOUND);
		if (category.equals("Tastes")) {
			// Tastes are not paginated. Names are fitted and text is wrapped to 164 px, and draw()
			// shows at most three lines per card.
			for (Tag raw : list) {
				CompoundTag tag = (CompoundTag) raw;
				tastes.add(new Taste(Paper.fit(tag.getString("Name"), 164),
						ui.typeface().split(Component.literal(tag.getString("Text")), 164)));
			}
			return;
		}
		// counter is only set when there is more than one page, and the page keys are only added
		// in that case.
		int pages = ui.paginate(list.size(), PER_PAGE);
		counter = pages > 1 ? COPY.format("page", ui.page + 1, pages) : null;
		// Example: "Foods" becomes "foods", giving the keys "foodsCount" and "foodsEmpty".
		String lower = Character.toLowerCase(category.charAt(0)) + category.substring(1);
		summary = COPY.format(lower + "Count", list.size());
		foodBonus = null;
		// remaining = NextFoodAt − foods eaten. With NextFoodAt 10 and 7 foods, remaining is 3. If
		// hearts is 0 this shows foodFirst with 3; with hearts 2 the summary gains the progress
		// and foodBonus shows 2. At remaining ≤ 0 it shows foodFull.
		if (category.equals("Foods") && root.contains("FoodHearts")) {
			int hearts = root.getInt("FoodHearts");
			int remaining = root.getInt("NextFoodAt") - list.size();
			if (remaining <= 0)
				foodBonus = COPY.format("foodFull", hearts);
			else if (hearts == 0)
				foodBonus = COPY.format("foodFirst", remaining);
			else {
				summary = COPY.format("foodProgress", summary, remaining);
				foodBonus = COPY.format("foodBonus", hearts);
			}
		}
		empty = list.isEmpty() ? COPY.get(lower + "Empty") : null;
		// Slices the current page. Page index 1 of 10 entries takes indices 4 to 7, and the last
		// page may hold fewer than four.
		for (int index = ui.page * PER_PAGE; index < Math.min((ui.page + 1) * PER_PAGE, list.size()); ++index)
			entries.add(entry(list.getCompound(index)));
		if (pages > 1)
			ui.pageKeys(pages);
	}

	/**
	 * For Foods the name is an item id: a registered item supplies the icon and its display name,
	 * while an unknown id keeps the raw text with no icon. Biome ids are translated through the
	 * biome language key, falling back to the id's path.
	 */
	private Entry entry(CompoundTag tag) {
		String name = tag.getString("Name");
		ItemStack stack = ItemStack.EMPTY;
		if (category.equals("Foods")) {
			var item = BuiltInRegistries.ITEM.getOptional(ResourceLocation.parse(name));
			if (item.isPresent()) {
				stack = item.get().getDefaultInstance();
				name = stack.getHoverName().getString();
			}
		} else if (category.equals("Biomes")) {
			ResourceLocation biome = ResourceLocation.parse(name);
			name = Component.translatableWithFallback(biome.toLanguageKey("biome"), biome.getPath()).getString();
		}
		int taken = tag.getInt("Day");
		// A Day of 0 is shown as the backfilled label instead of a day number. The date is capped
		// at 71 px.
		String date = Paper.fit(taken == 0 ? COPY.get("backfilled") : COPY.format("date", taken), 71);
		// Room for the name is 166 px, or 146 px when an icon takes the left edge, minus the
		// date's width. With an icon and a 40 px date, that leaves 106 px.
		int width = (stack.isEmpty() ? 166 : 146) - ui.typeface().width(date);
		return new Entry(name, Paper.fit(name, width), date, stack);
	}

	/**
	 * Also records lastDay and lastSeason, so tick() does not immediately re-request the data just
	 * shown.
	 */
	private void date(CompoundTag root) {
		int clock = root.getInt("Minutes");
		lastDay = root.getInt("WorldDay");
		lastSeason = root.getString("Season");
		year = COPY.format("year", root.getInt("Year"), lastDay);
		week = PhoneDesktop.week(lastDay);
		// Minutes is split into hours and minutes: 135 gives 2 and 15.
		stay = COPY.format("stay", root.getInt("Days"), clock / 60, clock % 60);
		if (root.contains("Term")) {
			int day = root.getInt("TermDay");
			int total = root.getInt("TermLength");
			term = COPY.format("term",
					Component.translatable(root.getString("Term")).getString(), day, total);
			String next = Component.translatable(root.getString("NextTerm")).getString();
			// On the term's last day the reminder names the next term. Otherwise it counts total −
			// day + 1 days: day 5 of 7 gives 3.
			reminder = day == total ? COPY.format("lastDay", next)
					: COPY.format("nextTerm", total - day + 1, next);
		} else {
			term = COPY.get("noSeason");
			reminder = "";
		}
	}

	@Override
	public void draw(GuiGraphics graphics) {
		if (confirming != null) {
			ui.line(graphics, COPY.get("shareTitle"), 94, Paper.RUST);
			ui.wrap(graphics, COPY.get("shareScope"), 116, 5);
			return;
		}
		if (category.equals("Today")) {
			PhoneCanvas.round(graphics, ui.x + 15, ui.y + 81, 182, 29, Paper.TEAL);
			ui.line(graphics, year, 85, Paper.CREAM);
			ui.line(graphics, week, 98, Paper.GOLD);
			ui.line(graphics, stay, 114, Paper.INK);
			ui.line(graphics, term, 130, Paper.TEAL);
			ui.line(graphics, reminder, 142, Paper.SUB);
			graphics.hLine(ui.x + 21, ui.x + 190, ui.y + 155, Paper.RULE);
			ui.line(graphics, COPY.get("reset"), 160, Paper.RUST);
			ui.line(graphics, COPY.get("resetTime"), 172, Paper.INK);
			return;
		}
		if (category.equals("Tastes")) {
			for (int index = 0; index < tastes.size(); ++index) {
				Taste taste = tastes.get(index);
				// Cards are 52 px tall and 58 px apart. The first card has a different colour.
				int y = 86 + index * 58;
				Paper.drawCard(graphics, ui.x + 15, ui.y + y, 182, 52, index == 0 ? Paper.RUST : Paper.TEAL);
				ui.text(graphics, taste.name, 23, y + 7, Paper.TEAL);
				for (int line = 0; line < Math.min(3, taste.lines.size()); ++line)
					graphics.drawString(ui.typeface(), taste.lines.get(line), ui.x + 23, ui.y + y + 19 + line * 10,
							Paper.INK, false);
			}
			return;
		}
		drawEntries(graphics);
	}

	private void drawEntries(GuiGraphics graphics) {
		// The travel tab shares the top line with the map key, so the text is fitted to 88 px. A
		// non-blank notice replaces the summary.
		if (tab == 0)
			ui.text(graphics, Paper.fit(ui.notice.isBlank() ? summary : ui.notice, 88), 16, 86,
					ui.notice.isBlank() ? Paper.TEAL : Paper.RUST);
		else if (foodBonus != null) {
			// With a food bonus, the summary moves up to make room for a second line.
			ui.line(graphics, summary, 80, Paper.TEAL);
			ui.line(graphics, foodBonus, 91, Paper.RUST);
		} else
			ui.line(graphics, summary, 86, Paper.TEAL);
		if (counter != null)
			ui.line(graphics, counter, 188, Paper.SUB);
		if (empty != null) {
			ui.wrap(graphics, empty, 125, 4);
			return;
		}
		for (int index = 0; index < entries.size(); ++index) {
			Entry entry = entries.get(index);
			int y = 102 + index * 19;
			// Rows are 19 px apart, and even rows get a faint shaded band.
			if (index % 2 == 0)
				graphics.fill(ui.x + 15, ui.y + y, ui.x + 197, ui.y + y + 18, Paper.STRIPE);
			if (!entry.icon.isEmpty())
				graphics.renderItem(entry.icon, ui.x + 18, ui.y + y + 1);
			ui.text(graphics, entry.visible, entry.icon.isEmpty() ? 19 : 39, y + 5, Paper.INK);
			Paper.right(graphics, entry.date, ui.x + 193, ui.y + y + 5,
					category.equals("Stamps") ? Paper.RUST : Paper.SUB);
			// The full name is shown as a tooltip only for truncated rows. draw() receives no
			// mouse position, so the cursor is read from the window and scaled to GUI coordinates
			// before testing the 182×18 row box.
			if (!entry.visible.equals(entry.name)) {
				Minecraft client = ui.client();
				Window window = client.getWindow();
				int mouseX = (int) (client.mouseHandler.xpos() * window.getGuiScaledWidth() / window.getScreenWidth());
				int mouseY = (int) (client.mouseHandler.ypos() * window.getGuiScaledHeight() / window.getScreenHeight());
				if (mouseX >= ui.x + 15 && mouseX < ui.x + 197 && mouseY >= ui.y + y
						&& mouseY < ui.y + y + 18)
					graphics.renderTooltip(ui.typeface(), Component.literal(entry.name), mouseX, mouseY);
			}
		}
	}
}
