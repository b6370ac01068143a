/*
 * Builds and paints the phone's home screen: a grid of app keys, six per page, a bottom row of
 * quiet, organize and page keys, and a wallpaper with an in-game clock, calendar lines, a sun or
 * moon icon, page dots and a one-line status banner. The host PhoneScreen calls widgets() to
 * create the keys and draw() to paint the wallpaper. Most state lives on that screen (apps,
 * appPage, sorting, notice, data). This panel reads and changes that state, then asks the screen
 * to rebuild. Clicking a key either launches its app or, in organize mode, picks and swaps two
 * places in the app list.
 */
package calmefen.client.phone;

import calmefen.client.ui.AppIcons;
import calmefen.client.ui.Paper;
import calmefen.content.Content;
import calmefen.content.Messages;
import calmefen.protocol.PhoneApp;
import calmefen.protocol.PhoneOp;
import calmefen.protocol.PhoneTab;
import calmefen.protocol.WorldCalendar;

import java.util.Collections;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvents;

/** Home screen: app launcher, clock and date, and status banner. */
final class PhoneDesktop implements PhoneScreen.Panel {
    /**
     * The validator accepts every key except "weekdays", which must hold exactly seven code
     * points, one per weekday. WEEKDAYS below depends on that count.
     */
    private static final Messages COPY = Content.CLIENT.text("phone/phone_desktop", (key, value) ->
            !key.equals("weekdays") || value.codePointCount(0, value.length()) == 7);
    private final PhoneScreen ui;
    /**
     * Splits by code point rather than by char, so each weekday symbol outside the BMP stays one
     * entry. It is declared after COPY, so static initialisation has already loaded COPY.
     */
    private static final String[] WEEKDAYS = COPY.get("weekdays").codePoints()
            .mapToObj(Character::toString).toArray(String[]::new);
    /**
     * Cache keys for the clock and calendar strings. lastMinute starts at -1 so the first draw
     * always formats the clock.
     */
    private int lastMinute = -1, lastDay, lastYear;
    private String clock, week, dayLabel;

    PhoneDesktop(PhoneScreen ui) { this.ui = ui; }

    static String week(int day) {
        // Day 1 maps to index 0, and the cycle repeats every seven days. For example, day 10 gives
        // (10 - 1) % 7 = 2, the third weekday symbol.
        return COPY.format("week", WorldCalendar.week(day), WEEKDAYS[(day - 1) % 7]);
    }

    static void ring(boolean chime) {
        // SimpleSoundInstance.forUI takes pitch then volume, so the chime plays at pitch 1.25 and
        // volume 0.55.
        if (chime) Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(
                SoundEvents.NOTE_BLOCK_CHIME.value(), 1.25F, 0.55F));
        else Paper.sound("bell");
    }

    public void widgets() { launcher(); }

    public void draw(GuiGraphics g) { wallpaper(g); }

    /**
     * Index into ui.apps of the first key picked while organizing, or -1 when nothing is picked
     * yet.
     */
    int selected = -1;

    private void app(int i, PhoneApp app) {
        CompoundTag apps = ui.descriptor(app);
        // i is the absolute index in ui.apps and j is its slot on the current page. The slots form
        // 3 columns 62 px apart and 2 rows 45 px apart. For example, i = 7 gives j = 1, which is
        // column 1, row 0, at x + 76, y + 99.
        int j = i % 6;
        int color = apps.getInt("Color");
        String label = apps.getString("Label");
        int x = ui.x + 14 + j % 3 * 62, y = ui.y + 99 + j / 3 * 45;
        ui.widget(new Paper.Key(x, y, 60, 43, label, color, () -> {
            // Clicks are ignored while a request is still pending.
            if (ui.pending == 0) launch(i, app);
        }) {
            @Override protected void renderWidget(GuiGraphics g, int mx, int my, float pt) {
                boolean hot = active && isHoveredOrFocused(), down = isPressedVisual();
                float h = updateHover(hot);
                // A pressed key sinks 1 px and drops its shadow. A key whose hover blend passes
                // 0.45 rises 1 px.
                int lift = down ? 1 : h > .45F ? -1 : 0, top = y + lift;
                if (!down) g.fill(x + 1, y + 2, x + 60, y + 44, 0x447A4F24);
                boolean held = i == PhoneDesktop.this.selected;
                int a = held ? 0xFFFFD48E : Paper.mix(0xFFFFF4D6, 0xFFFFFBF0, h);
                int b = held ? 0xFFF2B963 : Paper.mix(0xFFF5DDB0, 0xFFFFF0CD, h);
                int c = held ? Paper.RUST : Paper.mix(0xFFD5B07C, Paper.TEAL, h);
                // The two overlapping fills in colour c draw a border with clipped corners, and
                // the gradient then fills the inside.
                g.fill(x + 1, top, x + 59, top + 43, c);
                g.fill(x, top + 1, x + 60, top + 42, c);
                g.fillGradient(x + 1, top + 1, x + 59, top + 42, a, b);
                g.hLine(x + 2, x + 57, top + 1, down ? 0x227A4F24 : 0x78FFFFFF);
                PhoneCanvas.round(g, x + 17, top + 3, 26, 24, active ? color : Paper.SUB);
                if (active) g.hLine(x + 20, x + 39, top + 4, 0x44FFFFFF);
                AppIcons.draw(g, app, x + 21, top + 6, PhoneCanvas.EDGE, 0xFFFFF9DC, Paper.GOLD);
                // Each badge count comes from the screen's data. JOBS can reach 2 when an
                // encounter and work are both active. Apps without a case show no badge.
                int badge = switch (app) {
                    case INBOX -> ui.data.getInt("Pending");
                    case CONTACTS -> ui.data.getInt("Requests");
                    case TEAM -> ui.team().hasUUID("Host") ? 1 : 0;
                    case SOS -> ui.list("Alerts").size();
                    case WALLET -> ui.data.getInt("Parcels");
                    case JOBS -> (ui.data.getBoolean("Encounter") ? 1 : 0)
                            + (ui.data.getBoolean("Working") ? 1 : 0);
                    default -> 0;
                };
                if (badge > 0) {
                    String text = badge > 99 ? "99+" : "" + badge;
                    int bub = Math.max(13, ui.typeface().width(text) + 6);
                    // A narrow bubble sits at x + 38. A wider one shifts left so it ends at x +
                    // 58. For example, bub = 13 stays at x + 38, while bub = 30 starts at x + 28.
                    int bx = Math.min(x + 58 - bub, x + 38);
                    // The slightly larger shape in the key's top colour a acts as an outline
                    // around the red bubble.
                    PhoneCanvas.round(g, bx - 1, top, bub + 2, 13, a);
                    PhoneCanvas.round(g, bx, top + 1, bub, 11, Paper.RUST);
                    Paper.center(g, text, bx + bub / 2, top + 3, Paper.CREAM, 1);
                }
                Paper.center(g, Paper.fit(label, 54), x + 30, top + 31,
                        Paper.mix(Paper.INK, Paper.TEAL, h), 1);
            }
        });
    }

    void sort() {
        // Toggling also clears any half-finished pick. Leaving organize mode tries to save the
        // order, and the notice reports whether the save worked.
        ui.sorting = !ui.sorting;
        selected = -1;
        ui.notice = ui.sorting ? COPY.get("sort")
                : PhoneApps.save(ui.apps) ? COPY.get("saved") : COPY.get("temporary");
        ui.rebuild();
    }

    private void launch(int index, PhoneApp app) {
        if (ui.sorting) {
            // The first click records a position and the second swaps the two. Clicking the same
            // key twice swaps it with itself, which leaves the order unchanged.
            if (selected < 0) { selected = index; ui.notice = COPY.get("pickNext"); }
            else { Collections.swap(ui.apps, selected, index);
                selected = -1; ui.notice = COPY.get("swapped"); }
            ui.rebuild();
            return;
        }
        // Set on every launch, whichever app is chosen.
        ui.shortcut = PhoneApp.CONTACTS;
        // Most apps send a server request. VOICE and CARD switch tabs locally, with CARD showing
        // the player's own contact. PIN must never appear in the launcher and fails loudly if it
        // does.
        switch (app) {
            case INBOX -> { ui.page = 0; ui.request(PhoneOp.INBOX); }
            case CONTACTS -> ui.request(PhoneOp.PEOPLE);
            case TEAM -> ui.request(PhoneOp.TEAM);
            case SOS -> ui.request(PhoneOp.ALERTS);
            case WALLET -> ui.request(PhoneOp.WALLET);
            case JOBS -> ui.request(PhoneOp.JOBS);
            case GUIDE -> ui.request(PhoneOp.FOX);
            case RADIO -> ui.request(PhoneOp.RADIO);
            case JOURNAL -> ui.request(PhoneOp.JOURNAL);
            case SETTINGS -> ui.request(PhoneOp.SETTINGS);
            case PIN -> { throw new IllegalStateException("Map pin is not a desktop application"); }
            case VOICE -> ui.go(PhoneTab.AUDIO);
            case CARD -> { ui.peer = ui.me; ui.go(PhoneTab.CONTACT); }
        }
    }

    boolean onDesktop(double mx, double my) {
        // True only on the HOME or SENT tab with no request pending, and only when the point lies
        // in the rectangle from x + 10 to x + 202 and from y + 35 to y + 190.
        return (ui.tab == PhoneTab.HOME || ui.tab == PhoneTab.SENT) && ui.pending == 0
                && mx >= ui.x + 10 && mx < ui.x + 202 && my >= ui.y + 35 && my < ui.y + 190;
    }

    void turn(int by) {
        // floorMod wraps in both directions. With 3 pages, going back from page 0 lands on page 2.
        ui.appPage = Math.floorMod(ui.appPage + by, Paper.pages(ui.apps.size(), 6));
        ui.rebuild();
    }

    static void quietKey(PhoneScreen ui, int x, int y, int w) {
        boolean q = ui.data.getBoolean("Quiet");
        // The label names the action the key will take, so a quieted phone offers "allow". The key
        // is disabled while organizing.
        ui.key(x, y, w, 18, COPY.get(q ? "allow" : "quiet"),
                q ? Paper.RUST : Paper.TEAL,
                () -> ui.request(PhoneOp.QUIET)).active = !ui.sorting;
    }

    private void launcher() {
        int first = ui.appPage * 6;
        // Builds only the apps on the current page. The last page may hold fewer than six.
        for (int i = first; i < Math.min(first + 6, ui.apps.size()); i++) app(i, ui.apps.get(i));
        quietKey(ui, 14, 191, 74);
        ui.key(91, 191, 45, 18, ui.sorting ? COPY.get("finish") : COPY.get("organize"),
                ui.sorting ? Paper.RUST : Paper.CREAM, this::sort);
        int pages = Paper.pages(ui.apps.size(), 6);
        // The page key only moves forward and wraps through turn().
        ui.key(139, 191, 59, 18, ui.appPage + 1 + " / " + pages + "  >", Paper.NIGHT, () -> turn(1));
    }

    private void wallpaper(GuiGraphics g) {
        PhoneWallpaper.draw(g, ui.x + 10, ui.y + 34, ui.data, ui.age,
                PhoneWallpaper.active(ui.data));
        // Day time tick 0 is 06:00, so adding 6000 moves midnight to 0. At 1000 ticks per hour,
        // ticks * 60 / 1000 gives minutes, from 0 to 1439. For example, day time 1000 gives 7000 *
        // 60 / 1000 = 420, which is 07:00.
        int mc = (int) Math.floorMod(ui.client().level.getDayTime() + 6000, 24000) * 60 / 1000;
        int h = mc / 60;
        if (lastMinute != mc) {
            lastMinute = mc;
            // Zero-pads both parts. For example, mc = 545 gives "09:05".
            clock = (h < 10 ? "0" : "") + h + ":" + (mc % 60 < 10 ? "0" : "") + mc % 60;
        }
        int day = ui.data.getInt("WorldDay"), year = ui.data.getInt("Year");
        // The week and day strings are rebuilt only when the day or year changes.
        if (lastDay != day || lastYear != year) {
            lastDay = day;
            lastYear = year;
            week = week(day);
            dayLabel = COPY.format("year", year) + "  " + COPY.format("day", day);
        }
        int x = ui.x + 17, y = ui.y + 51;
        // By day, a small sun with four rays. By night, a dark square over one corner cuts a
        // crescent, plus one star pixel.
        if (!ui.data.getBoolean("Night")) {
            g.fill(x + 1, y + 1, x + 6, y + 6, Paper.GOLD);
            g.fill(x + 2, y + 2, x + 5, y + 5, 0xFFFFF3C4);
            g.fill(x + 3, y - 1, x + 4, y, Paper.GOLD);
            g.fill(x + 3, y + 7, x + 4, y + 8, Paper.GOLD);
            g.fill(x - 1, y + 3, x, y + 4, Paper.GOLD);
            g.fill(x + 7, y + 3, x + 8, y + 4, Paper.GOLD);
        } else {
            g.fill(x + 1, y + 1, x + 6, y + 6, 0xFFFFEEB9);
            g.fill(x + 3, y + 1, x + 6, y + 4, 0xCC152A2B);
            g.fill(x + 6, y, x + 7, y + 1, Paper.GOLD);
        }
        Paper.center(g, clock, ui.x + 56, ui.y + 48, 0xFFFFF6E1, 2, true);
        Paper.right(g, Paper.fit(week, 97), ui.x + 193, ui.y + 51, Paper.CREAM, true);
        Paper.right(g, Paper.fit(dayLabel, 97), ui.x + 193, ui.y + 64, Paper.CREAM, true);
        int pages = Paper.pages(ui.apps.size(), 6);
        // Dots are right-aligned so the row ends at x + 194, 7 px apart. The current page gets a
        // wider, brighter dot.
        if (pages > 1) {
            int sx = ui.x + 194 - pages * 7;
            for (int i = 0; i < pages; i++) {
                boolean on = i == ui.appPage;
                g.fill(sx + i * 7, ui.y + 43, sx + i * 7 + (on ? 5 : 3), ui.y + 46,
                        on ? Paper.GOLD : 0x88FFF4D9);
            }
        }
        int pending = ui.data.getInt("Pending");
        // A notice wins, then the pending count, then a welcome line.
        String banner = !ui.notice.isEmpty() ? ui.notice
                : pending > 0 ? COPY.format("pending", pending)
                : COPY.format("welcome", ui.name(ui.me));
        // With no notice and not organizing, the first true condition replaces the banner, in the
        // order alerts, team invite, encounter, parcels, requests, then a commission shown only
        // when nothing is pending.
        if (!ui.sorting && ui.notice.isEmpty()) {
            if (!ui.list("Alerts").isEmpty()) banner = COPY.get("emergency");
            else if (ui.team().hasUUID("Host")) banner = COPY.get("invite");
            else if (ui.data.getBoolean("Encounter")) banner = COPY.get("encounter");
            else if (ui.data.getInt("Parcels") > 0)
                banner = COPY.format("locker", ui.data.getInt("Parcels"));
            else if (ui.data.getInt("Requests") > 0) banner = COPY.get("requests");
            else if (pending == 0 && ui.data.contains("Commission"))
                banner = COPY.format("job", ui.data.getString("Commission"));
        }
        g.drawString(ui.typeface(), Paper.fit(banner, 175), ui.x + 18, ui.y + 79, Paper.CREAM, true);
    }
}
