/*
 * Holds the client's shared colour palette and its drawing helpers, plus three button widgets
 * built on them. Every helper draws straight into the GuiGraphics it is given and keeps no state,
 * so callers invoke them each frame in back-to-front order. Many helpers take an alpha factor that
 * mulAlpha folds into every colour, and they draw nothing when it is 0.01 or less. Key and its
 * subclasses Row and Close each keep their own hover easing and a measure cache. They render
 * through drawButtonChrome or their own fills, then place labels shortened through fit and clip.
 * Small formatting helpers cover times, page counts, item names and column layout.
 */
package calmefen.client.ui;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

/**
 * Shared "warm paper" palette and drawing helpers.
 *
 * <p>Screens compose from these helpers instead of hard-coding colours: cream paper
 * faces, ink strokes, lacquer accents.
 */
public final class Paper {
    /**
     * The formatter is built once, with the system default zone captured at class load, so every
     * call renders in that zone. The pattern has no year, and DateTimeFormatter is immutable, so
     * one shared instance serves all callers.
     */
    private static final DateTimeFormatter TIME =
            DateTimeFormatter.ofPattern("MM/dd HH:mm").withZone(ZoneId.systemDefault());

    /** Locally formatted wall-clock time for log rows. */
    public static String time(long epochMillis) {
        // An Instant carries no zone of its own; the formatter's zone supplies one, without which
        // the month and hour fields could not be formatted.
        return TIME.format(Instant.ofEpochMilli(epochMillis));
    }

    /** Page count for a paged log, never below 1. */
    public static int pages(int entries, int per) {
        // ceilDiv rounds up: 21 entries at 10 per page give 3 pages. Zero entries give 0, which is
        // lifted to 1 so a pager always has a page to show. per must be non-zero, because ceilDiv
        // throws ArithmeticException on a zero divisor.
        return Math.max(1, Math.ceilDiv(entries, per));
    }

    /**
     * Display name for a gift-grid cell: the cell's translation key when it carries one
     * (falling back to the raw item id), otherwise the item id's display text.
     */
    public static String itemName(net.minecraft.nbt.CompoundTag cell) {
        String key = cell.getString("Item");
        // translatableWithFallback resolves the key in the loaded language and falls back to the
        // raw id when the key has no entry; getString then flattens the component to plain text.
        return cell.contains("Translation")
                ? net.minecraft.network.chat.Component.translatableWithFallback(
                        cell.getString("Translation"), key).getString()
                : calmefen.protocol.ItemText.display(key);
    }

    // ---- palette (ARGB) ----
    // Parchment family.
    public static final int CREAM      = 0xFFFFEDC5;   // light button face
    public static final int GOLD       = 0xFFE7AF60;   // accent rim
    // Ink family.
    public static final int INK        = 0xFF472D20;   // primary text, frames
    /**
     * Warm rule tone: the idle checkbox frame and the resting edge colour of cream buttons and of
     * the Close button.
     */
    public static final int RULE       = 0xFFC7965E;
    public static final int SUB        = 0xFF815636;   // idle field rim
    // Lacquer / pine vocabulary.
    public static final int NIGHT      = 0xFF173B3C;   // framed panels
    public static final int SAGE       = 0xFF28684C;
    public static final int WALNUT     = 0xFF5A3525;
    public static final int HINT       = 0xFF845B40;
    // Semantic accents.
    public static final int RUST       = 0xFFA23E25;
    /**
     * Rim of focused drawField beds, the face of selected checkboxes and the top of the resident
     * badge gradient.
     */
    public static final int TEAL       = 0xFF215450;
    public static final int STRIPE     = 0x168B5A2B;
    public static final int DIVIDER    = 0x45B4854C;   // card edge lines

    /**
     * Bed colour of an idle drawField; a focused bed uses a slightly lighter fill instead.
     */
    private static final int INPUT_BG    = 0xFFFFF9E8;
    /**
     * Text colour of disabled cream plates, of uneditable field text and of inactive Row badges.
     */
    private static final int MUTED_INK   = 0xFF705336;
    /**
     * Text colour of disabled plates whose face is not CREAM.
     */
    private static final int MUTED_CREAM = 0xFFBECAC5;

    /** Forces a color to an explicit alpha, clamped to 0..255. */
    public static int withAlpha(int color, int alpha) {
        // Shift binds tighter than &, and & tighter than |, so this is (alpha << 24) | RGB.
        // Example: withAlpha(0xFF472D20, 128) gives 0x80472D20, and 300 clamps to 255.
        return Math.clamp(alpha, 0, 255) << 24 | color & 0x00FFFFFF;
    }

    /**
     * Multiplies a color's own alpha. Near-full factors pass the color through unchanged,
     * near-zero factors make it fully transparent, and fractional values fade the authored
     * opacity.
     */
    public static int mulAlpha(int argb, float alpha) {
        // Factors within 0.001 of either end short-circuit; the low end clears only the alpha byte
        // and keeps the RGB bits.
        if (alpha >= 0.999F) return argb;
        if (alpha <= 0.001F) return argb & 0x00FFFFFF;
        // The colour's own alpha byte is scaled, so translucent colours keep their relative
        // opacity: 0xFF at 0.5 gives round(127.5) = 128, and 0x40 at 0.5 gives 32. The unsigned
        // shift keeps the byte positive when the high bit is set.
        int scaled = Math.round((argb >>> 24) * alpha);
        return withAlpha(argb, scaled);
    }

    /** Plain linear ARGB blend. */
    public static int mix(int from, int to, float amount) {
        // The amount is clamped first, so out-of-range values pin to an endpoint and return that
        // colour exactly.
        float t = Math.clamp(amount, 0f, 1f);
        if (t <= 0f) return from;
        if (t >= 1f) return to;
        // Each channel is interpolated and rounded on its own. Because t lies in 0..1, every
        // channel stays in 0..255 and cannot spill into its neighbour. Example: 0x00 toward 0xFF
        // at 0.10 gives round(25.5) = 26 in that channel.
        int fa = from >>> 24 & 255, fr = from >>> 16 & 255, fg = from >>> 8 & 255, fb = from & 255;
        int ta = to >>> 24 & 255, tr = to >>> 16 & 255, tg = to >>> 8 & 255, tb = to & 255;
        return (fa + Math.round((ta - fa) * t)) << 24
                | (fr + Math.round((tr - fr) * t)) << 16
                | (fg + Math.round((tg - fg) * t)) << 8
                | (fb + Math.round((tb - fb) * t));
    }

    /** True while the left mouse button is down. */
    public static boolean mouseDown() {
        Minecraft mc = Minecraft.getInstance();
        // The null checks let this run before the client or its mouse handler exist, reporting not
        // pressed.
        return mc != null && mc.mouseHandler != null && mc.mouseHandler.isLeftPressed();
    }

    /**
     * Hover easing shared by Paper widgets: it approaches full hover faster than it falls
     * back once the cursor leaves. Elapsed time is capped at 120 ms per step.
     */
    public static float stepHover(float current, boolean hovered, long elapsedMs) {
        // The clamped long becomes a float. The gap closes at 1.5% per ms while hovering and 1%
        // per ms when leaving. A 16 ms frame from 0 toward hover gives 0.24, and leaving from 1
        // gives 0.84. A 120 ms step gives 1.8 or 1.2, capped at 1, so long gaps jump straight to
        // the goal.
        float elapsed = Math.clamp(elapsedMs, 0L, 120L);
        float goal = hovered ? 1f : 0f;
        float next = current + (goal - current) * Math.min(1f, elapsed * (hovered ? 0.015f : 0.01f));
        // Values within 0.01 of the goal snap to it, so the easing ends at exactly 0 or 1 instead
        // of creeping toward it forever.
        return Math.abs(goal - next) < 0.01f ? goal : next;
    }

    /** Fox face glyph, one character per pixel: X ink, O fur, W cream, space empty. */
    private static final String[] FOX = {
            "XX        XX",
            "XOX      XOX",
            "XOOXXXXXXOOX",
            " XOOOOOOOOX ",
            " XOOOOOOOOX ",
            "XXWXXOOXXWXX",
            " XWWOOOOWWX ",
            "  XWWXXWWX  ",
            "    XWWX    ",
            "     XX     ",
    };

    /**
     * Full-opacity overload. The glyph covers 12 by 10 cells of px by px pixels each.
     */
    public static void fox(GuiGraphics g, int x, int y, int px) { fox(g, x, y, px, 1f); }
    public static void fox(GuiGraphics g, int x, int y, int px, float alpha) {
        // The three colours are resolved once per call rather than once per cell.
        if (alpha <= .01f) return;
        int ink = mulAlpha(INK, alpha);
        int fur = mulAlpha(0xFFE07633, alpha);
        int cream = mulAlpha(CREAM, alpha);
        for (int r = 0; r < FOX.length; r++) {
            String s = FOX[r];
            // Each row is scanned left to right; e ends one past the last repeat of the current
            // character.
            int c = 0;
            while (c < s.length()) {
                char k = s.charAt(c);
                int e = c + 1;
                // Draw each horizontal run of one character as a single fill.
                while (e < s.length() && s.charAt(e) == k) e++;
                // Row 2, XOOXXXXXXOOX, becomes five fills instead of twelve (X, OO, six X, OO, X);
                // at px 2 the six-X run spans 12 pixels. Any character other than X or O, W
                // included, paints cream.
                if (k != ' ') {
                    g.fill(x + c * px, y + r * px, x + e * px, y + (r + 1) * px,
                            k == 'X' ? ink : k == 'O' ? fur : cream);
                }
                // Jumping to e skips the whole run, so blank runs are passed over in one step and
                // draw nothing.
                c = e;
            }
        }
    }

    /** Plays a UI sound from the calmefen_spawn namespace at pitch 1 and volume 0.55. */
    public static void sound(String name) {
        // The event is built from the name on every call rather than looked up from a registry.
        net.minecraft.sounds.SoundEvent event = net.minecraft.sounds.SoundEvent.createVariableRangeEvent(
                net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("calmefen_spawn", name));
        // forUI makes a non-positional sound, so it plays the same wherever the player stands.
        net.minecraft.client.Minecraft.getInstance().getSoundManager().play(
                net.minecraft.client.resources.sounds.SimpleSoundInstance.forUI(event, 1f, 0.55f));
    }

    /**
     * Text centered on {@code cx}, optionally scaled about its top-center point; empty
     * strings draw nothing.
     */
    public static void center(GuiGraphics g, String s, int cx, int y, int color, float scale) {
        center(g, s, cx, y, color, scale, false);
    }

    /** Centered drawing with an explicit shadow decision. */
    public static void center(GuiGraphics g, String s, int cx, int y, int color, float scale, boolean shadow) {
        // The font is fetched before the empty check, so the client must be initialised even when
        // the text is empty.
        Font f = Minecraft.getInstance().font;
        if (s.isEmpty()) return;
        // Exactly 1f takes the cheaper path with integer centring: a 41 px string at cx 100 starts
        // at 100 - 20 = 80.
        if (scale == 1f) {
            g.drawString(f, s, cx - f.width(s) / 2, y, color, shadow);
            return;
        }
        g.pose().pushPose();
        // Translating before scaling makes the origin the top-centre point. The text is then drawn
        // at minus half its unscaled width, which the scale resizes together with the glyphs, so
        // it stays centred on cx. Push and pop stop the transform from leaking into later draws.
        g.pose().translate(cx, y, 0f);
        g.pose().scale(scale, scale, 1f);
        g.drawString(f, s, -f.width(s) / 2, 0, color, shadow);
        g.pose().popPose();
    }

    /** Right-aligned text ending at {@code right}. */
    public static void right(GuiGraphics g, String s, int right, int y, int color) {
        right(g, s, right, y, color, false);
    }

    /** Right-aligned text with the same explicit shadow policy as {@link #center(GuiGraphics, String, int, int, int, float, boolean)}. */
    public static void right(GuiGraphics g, String s, int right, int y, int color, boolean shadow) {
        Font f = Minecraft.getInstance().font;
        // The width is measured unscaled, so the last glyph ends at right. Nothing is shortened,
        // so long text runs past the left side.
        g.drawString(f, s, right - f.width(s), y, color, shadow);
    }

    /**
     * Left offset of column {@code index} in a row of equal columns separated by
     * {@code gutter}. Remainder pixels go one each to the leftmost columns.
     */
    public static int colX(int inner, int columns, int gutter, int index) {
        // Gutters are removed first so that only content width is shared. Example: inner 101, 3
        // columns and gutter 5 leave 91, base 30, remainder 1. Column 0 sits at 0 with width 31,
        // column 1 at 30 + 1 + 5 = 36, and column 2 at 60 + 1 + 10 = 71, ending at 101. columns
        // must be positive, since it divides.
        int usable = inner - gutter * (columns - 1);
        return index * (usable / columns) + Math.min(index, usable % columns) + index * gutter;
    }

    /** Width of column {@code index}, matching the offsets of {@link #colX}. */
    public static int colW(int inner, int columns, int gutter, int index) {
        int usable = inner - gutter * (columns - 1);
        // The same remainder rule as colX, so colX(i) + colW(i) + gutter equals colX(i + 1) for
        // every column.
        return usable / columns + (index < usable % columns ? 1 : 0);
    }

    /**
     * Text bounded to {@code cap} px, suffixed with U+2026 only when it actually
     * trimmed. Text that already fits passes through untouched.
     */
    public static String fit(String s, int cap) {
        Font f = Minecraft.getInstance().font;
        // A non-positive cap yields an empty string before s is measured at all.
        if (cap <= 0) return "";
        // Text that fits comes back as the same instance, with no ellipsis added.
        if (f.width(s) <= cap) return s;
        return clip(s, cap);
    }

    private static String clip(String s, int cap) {
        Font f = Minecraft.getInstance().font;
        // The ellipsis width is reserved first, then the longest prefix that fits the rest is
        // kept. A cap narrower than the ellipsis itself yields an empty string rather than an
        // overflowing one.
        int ell = f.width("\u2026");
        return cap < ell ? "" : f.plainSubstrByWidth(s, cap - ell) + "\u2026";
    }

    /** Vanilla field without its border, with ink text and a muted hint. */
    public static void styleField(EditBox box, String hint) {
        // With the border off, the vanilla box paints no background of its own, only its text,
        // cursor and hint.
        box.setBordered(false);
        box.setTextColor(INK);
        box.setTextColorUneditable(MUTED_INK);
        box.setTextShadow(false);
        // A null or empty hint leaves any existing hint in place. Otherwise the hint takes HINT's
        // RGB without alpha, because a style colour is RGB only.
        if (hint != null && !hint.isEmpty())
            box.setHint(net.minecraft.network.chat.Component.literal(hint)
                    .withStyle(style -> style.withColor(0x845B40)));
    }

    /** Paper text field bed; focused fields get a teal rim, an outer glow and gold corners. */
    public static void drawField(GuiGraphics g, int x, int y, int w, int h, boolean active) {
        // Order matters. The translucent outer outline goes first, outside the box, then the rim,
        // then a bed fill one pixel inside so the rim stays visible.
        if (active) g.renderOutline(x - 1, y - 1, w + 2, h + 2, 0x50215450);
        g.renderOutline(x, y, w, h, active ? TEAL : SUB);
        g.fill(x + 1, y + 1, x + w - 1, y + h - 1, active ? 0xFFFFFBF0 : INPUT_BG);
        // Shading lines inside the rim: a faint top line, a faint left line and a light bottom
        // line make the bed look slightly recessed.
        g.hLine(x + 1, x + w - 2, y + 1, active ? 0x26215450 : 0x1E603A1C);
        g.vLine(x + 1, y + 1, y + h - 2, 0x14603A1C);
        g.hLine(x + 1, x + w - 2, y + h - 2, 0x30FFFFFF);
        if (active) {
            // Gold 2 by 2 squares are drawn last, over the four rim corners, so they sit on top of
            // the teal rim.
            g.fill(x, y, x + 2, y + 2, GOLD);
            g.fill(x + w - 2, y, x + w, y + 2, GOLD);
            g.fill(x, y + h - 2, x + 2, y + h, GOLD);
            g.fill(x + w - 2, y + h - 2, x + w, y + h, GOLD);
        }
    }

    /** Dark field with a rim that turns gold when focused. */
    public static void drawLacquerField(GuiGraphics g, int x, int y, int w, int h, boolean active, boolean focused) {
        // The gold halo appears only when the field is both active and focused. It is a fill one
        // pixel larger on each side, and the rim and bed drawn after it cover its middle.
        if (active && focused) g.fill(x - 1, y - 1, x + w + 1, y + h + 1, 0x34E7AF60);
        // Inactive wins over focus: an inactive field keeps the grey rim and dimmer bed even while
        // focused.
        int rim = !active ? 0xFF495755 : focused ? GOLD : 0xFF8D6A42;
        int bed = !active ? 0xD8121F1E : focused ? 0xF2112A29 : 0xE80D2221;
        // The rim is a full fill, and the bed then covers all of it except a one-pixel border.
        g.fill(x, y, x + w, y + h, rim);
        g.fill(x + 1, y + 1, x + w - 1, y + h - 1, bed);
        g.hLine(x + 1, x + w - 2, y + 1, 0x36060D0D);
        g.vLine(x + 1, y + 1, y + h - 2, 0x22060D0D);
        g.hLine(x + 1, x + w - 2, y + h - 2, focused ? 0x2CE7AF60 : 0x18FFFFFF);
    }

    /** Filled paper bezel for cards; optional accent strip on the left edge. */
    public static void drawCard(GuiGraphics g, int x, int y, int w, int h, int accent) {
        // A translucent body goes first, then one-pixel edge lines. hLine and vLine take inclusive
        // end coordinates, hence the minus one.
        g.fill(x, y, x + w, y + h, 0x1D8B5A2B);
        g.hLine(x, x + w - 1, y, DIVIDER);
        g.hLine(x, x + w - 1, y + h - 1, DIVIDER);
        g.vLine(x, y, y + h - 1, 0x26B4854C);
        g.vLine(x + w - 1, y, y + h - 1, 0x26B4854C);
        // The top highlight is skipped on cards 3 px tall or less, where row y + 1 is the bottom
        // edge or the only interior row.
        if (h > 3) g.hLine(x + 1, x + w - 2, y + 1, 0x36FFFAF0);
        // Zero turns the strip off, so a fully transparent black accent cannot be asked for. The
        // strip is 3 px wide with a 2 px gold cap at its top.
        if (accent != 0) {
            g.fill(x, y, x + 3, y + h, accent);
            g.fill(x, y, x + 3, y + 2, GOLD);
        }
    }

    /** Paper panel frame, drawn by {@link PaperFrame}. */
    public static void frame(GuiGraphics g, int x, int y, int w, int h) {
        PaperFrame.frame(g, x, y, w, h);
    }

    /** Lacquer panel frame at full opacity. */
    public static void lacquerFrame(GuiGraphics g, int x, int y, int w, int h) {
        lacquerFrame(g, x, y, w, h, 1f);
    }

    /**
     * Alpha-fading variant; PaperFrame draws the frame itself.
     */
    public static void lacquerFrame(GuiGraphics g, int x, int y, int w, int h, float alpha) {
        PaperFrame.lacquerFrame(g, x, y, w, h, alpha);
    }

    /** Gold-rimmed badge holding the fox glyph, centered on {@code cx}. */
    public static void medallion(GuiGraphics g, int cx, int top) { medallion(g, cx, top, 1f); }
    /**
     * Layers go back to front: a faint 36 by 26 glow, a 30 by 22 ink plate, a gold plate inset one
     * pixel, a light top line, then the dark field the fox sits on.
     */
    public static void medallion(GuiGraphics g, int cx, int top, float alpha) {
        if (alpha <= .01f) return;
        g.fill(cx - 18, top - 2, cx + 18, top + 24, mulAlpha(0x24FFCF6E, alpha));
        g.fill(cx - 15, top, cx + 15, top + 22, mulAlpha(INK, alpha));
        g.fill(cx - 14, top + 1, cx + 14, top + 21, mulAlpha(GOLD, alpha));
        g.hLine(cx - 13, cx + 12, top + 1, mulAlpha(0xFFFFF2BE, alpha));
        g.fill(cx - 13, top + 2, cx + 13, top + 20, mulAlpha(NIGHT, alpha));
        // At px 2 the fox is 24 by 20, so starting at cx - 12 centres it, and top + 1 places it in
        // rows top + 1 to top + 21 inside the plate.
        fox(g, cx - 12, top + 1, 2, alpha);
    }

    /** Corner brackets with a dot inside each corner; boxes under 20x20 are skipped. */
    public static void filigree(GuiGraphics g, int x, int y, int w, int h, int color) {
        if (w < 20 || h < 20) return;
        // Right and bottom are inclusive edge coordinates, matching hLine and vLine, so each
        // bracket arm covers 6 pixels counting the corner.
        int right = x + w - 1, bottom = y + h - 1;
        g.hLine(x, x + 5, y, color);
        g.vLine(x, y, y + 5, color);
        g.hLine(right - 5, right, y, color);
        g.vLine(right, y, y + 5, color);
        g.hLine(x, x + 5, bottom, color);
        g.vLine(x, bottom - 5, bottom, color);
        g.hLine(right - 5, right, bottom, color);
        g.vLine(right, bottom - 5, bottom, color);
        // One-pixel dots sit two pixels in from each corner, inside the brackets.
        g.fill(x + 2, y + 2, x + 3, y + 3, color);
        g.fill(right - 2, y + 2, right - 1, y + 3, color);
        g.fill(x + 2, bottom - 2, x + 3, bottom - 1, color);
        g.fill(right - 2, bottom - 2, right - 1, bottom - 1, color);
    }

    /** Vertical seams splitting a strip into at least three equal panels. */
    public static void norenSeam(GuiGraphics g, int x, int y, int w, int h) { norenSeam(g, x, y, w, h, 1f); }
    public static void norenSeam(GuiGraphics g, int x, int y, int w, int h, float alpha) {
        if (alpha <= .01f || w < 20 || h < 4) return;
        // One panel for about every 44 px, never fewer than three. A 200 px strip gives 4 panels
        // with seams at x + 50, x + 100 and x + 150; a 100 px strip still gives 3.
        int segments = Math.max(3, w / 44);
        int shadow = mulAlpha(0x1A091818, alpha);
        int light = mulAlpha(0x10FFFFFF, alpha);
        for (int i = 1; i < segments; i++) {
            // Multiplying before dividing places each seam directly from its index, so rounding
            // never accumulates across seams.
            int seamX = x + w * i / segments;
            // Each seam is a dark line followed by a light line one pixel to its right.
            g.vLine(seamX, y, y + h - 1, shadow);
            g.vLine(seamX + 1, y, y + h - 1, light);
        }
    }

    /** Progress bar with the default gold fill gradient. */
    public static void progressBar(GuiGraphics g, int x, int y, int w, int h, float ratio, float alpha, boolean animated) {
        progressBar(g, x, y, w, h, ratio, 0xFFF2C56E, 0xFFC78436, alpha, animated);
    }

    /**
     * Tray-style progress bar with a custom fill gradient. A negative {@code ratio} shows
     * an indeterminate sweeping bead; {@code animated} adds a shimmer to determinate fills.
     */
    public static void progressBar(GuiGraphics g, int x, int y, int w, int h, float ratio,
            int start, int end, float alpha, boolean animated) {
        // The 10 by 6 minimum guarantees an inner track of at least 6 by 2 pixels.
        if (alpha <= .01f || w < 10 || h < 6) return;
        // Layers go back to front: a drop shadow offset one pixel, a dark outer tray, a gold rim
        // inset one pixel, a dark track inset two pixels and a shading line along the track's top.
        g.fill(x + 1, y + h, x + w + 1, y + h + 1, mulAlpha(0x40070C0B, alpha));
        g.fill(x, y, x + w, y + h, mulAlpha(0xFF351D18, alpha));
        g.fill(x + 1, y + 1, x + w - 1, y + h - 1, mulAlpha(GOLD, alpha));
        g.fill(x + 2, y + 2, x + w - 2, y + h - 2, mulAlpha(0xFF102626, alpha));
        g.hLine(x + 2, x + w - 3, y + 2, mulAlpha(0x50050D0D, alpha));
        // The fill area is the track, inset two pixels on every side.
        int ix = x + 2, iy = y + 2, iw = w - 4, ih = h - 4;
        if (iw <= 0 || ih <= 0) return;
        if (ratio < 0f) {
            // Indeterminate progress: a bead sweeps back and forth inside the tray.
            double t = Util.getMillis() / 1000.0;
            // The bead is a third of the track, at least 18 px but never wider than the track: a
            // 96 px track gives 32.
            int bead = Math.min(iw, Math.max(18, iw / 3));
            // 0.5 - 0.5cos(2.1t) swings between 0 and 1. The bead's left edge therefore eases from
            // ix to ix + iw - bead and back, one round trip about every 3 seconds (2 pi / 2.1).
            int x0 = ix + (int) Math.round((iw - bead) * (0.5 - 0.5 * Math.cos(t * 2.1)));
            g.fillGradient(x0, iy, x0 + bead, iy + ih,
                    mulAlpha(start, alpha), mulAlpha(end, alpha));
            g.hLine(x0, x0 + bead - 1, iy, mulAlpha(0x70FFF8DE, alpha));
            // A 4 px highlight marks the centre of the bead.
            g.fill(x0 + bead / 2 - 2, iy, x0 + bead / 2 + 2, iy + ih, mulAlpha(0x55FFF7D6, alpha));
        } else {
            // Ratios above 1 clamp to full, and fw rounds: a 96 px track at 0.25 fills 24 px.
            float clamped = Math.clamp(ratio, 0f, 1f);
            int fw = Math.round(iw * clamped);
            if (fw > 0) {
                g.fillGradient(ix, iy, ix + fw, iy + ih,
                        mulAlpha(start, alpha), mulAlpha(end, alpha));
                g.hLine(ix, ix + fw - 1, iy, mulAlpha(0x66FFF8DE, alpha));
                // The shimmer needs more than 10 px of fill. The beam is an eighth of the track,
                // at least 8 px.
                if (animated && fw > 10) {
                    int beam = Math.max(8, iw / 8);
                    // The beam moves one pixel every 11 ms and wraps over fw + 2 beam, so bx runs
                    // from -beam to fw + beam - 1. That lets it slide in from the left and fully
                    // out past the fill edge. Example: fw 40 and beam 12 give a 64-step cycle of
                    // about 0.7 s.
                    int bx = (int) (Util.getMillis() / 11L % (fw + beam * 2)) - beam;
                    // Clipping to the filled span keeps the shimmer off the empty track. When
                    // nothing overlaps, vx is not below ex and nothing is drawn.
                    int vx = Math.max(ix, ix + bx), ex = Math.min(ix + fw, ix + bx + beam);
                    if (vx < ex) g.fill(vx, iy, ex, iy + ih, mulAlpha(0x3CFFF9E0, alpha));
                }
                // Light ridge on the growing edge while the bar is partly filled.
                if (clamped > .02f && clamped < .995f) {
                    // The ridge covers the last two filled pixels, clamped so it never starts left
                    // of the track.
                    int ridge = ix + fw;
                    g.fill(Math.max(ix, ridge - 2), iy, ridge, iy + ih,
                            mulAlpha(0xFFFFF2BE, alpha));
                }
            }
        }
        // The corner highlights go last so no fill covers them. They land on the gold rim's two
        // top corners.
        g.fill(x + 1, y + 1, x + 2, y + 2, mulAlpha(0xFFFFF2BE, alpha));
        g.fill(x + w - 2, y + 1, x + w - 1, y + 2, mulAlpha(0xFFFFF2BE, alpha));
    }

    /** Paper lantern, 7x11 px, with an outer glow when lit. */
    public static void lantern(GuiGraphics g, int gx, int gy, boolean lit) { lantern(g, gx, gy, lit, 1f); }
    public static void lantern(GuiGraphics g, int gx, int gy, boolean lit, float alpha) {
        if (alpha <= .01f) return;
        if (lit) { // outer glow
            // Three nested translucent glow fills, each one pixel tighter, build a halo that
            // reaches 3 px past the 7 px body on each side.
            g.fill(gx - 3, gy, gx + 10, gy + 11, mulAlpha(0x16FFCF6E, alpha));
            g.fill(gx - 2, gy + 1, gx + 9, gy + 10, mulAlpha(0x28FFCF6E, alpha));
            g.fill(gx - 1, gy + 2, gx + 8, gy + 9, mulAlpha(0x3CFFBA49, alpha));
        }
        g.fill(gx + 3, gy, gx + 4, gy + 1, mulAlpha(GOLD, alpha)); // top ring
        g.fill(gx + 1, gy + 1, gx + 6, gy + 2, mulAlpha(INK, alpha)); // collar
        g.fill(gx, gy + 2, gx + 7, gy + 8, mulAlpha(RUST, alpha)); // red body
        g.fill(gx + 1, gy + 3, gx + 6, gy + 7, mulAlpha(0xFFD85732, alpha)); // inner highlight
        g.fill(gx + 2, gy + 3, gx + 5, gy + 7, mulAlpha(0xFFFFB954, alpha)); // light core
        // A one-pixel-wide hot spot, two rows tall, in the middle of the core.
        g.fill(gx + 3, gy + 4, gx + 4, gy + 6, mulAlpha(0xFFFFF3CF, alpha));
        g.hLine(gx + 1, gx + 5, gy + 5, mulAlpha(0x66A23E25, alpha)); // seam
        // The ink base and the gold tail below it reach row 10, which makes the lantern 11 px
        // tall.
        g.fill(gx + 1, gy + 8, gx + 6, gy + 9, mulAlpha(INK, alpha));
        g.fill(gx + 3, gy + 9, gx + 4, gy + 11, mulAlpha(GOLD, alpha));
    }

    /** A row of lit lanterns centered on {@code cx}, bobbing along a sine wave by {@code phase}. */
    public static void lanternRow(GuiGraphics g, int cx, int y, int count, int gap, double phase, float alpha) {
        // The row spans (count - 1) gaps plus one 7 px lantern, and subtracting half of that
        // centres it on cx. Example: 5 lanterns with gap 14 span 63 px, so the first starts at cx
        // - 31.
        int x = cx - ((count - 1) * gap + 7) / 2;
        for (int i = 0; i < count; i++) {
            // Each lantern lags the one before it by 0.78 rad. Amplitude 2.6 rounds to offsets of
            // -3..3 px, and subtracting lifts a lantern while the sine is positive.
            lantern(g, x + i * gap, y - (int) Math.round(2.6 * Math.sin(phase - i * .78)), true, alpha);
        }
    }

    /** Coin icon: bronze rim, gold face, square hole. */
    public static void coin(GuiGraphics g, int x, int y) {
        // Two crossed bronze fills make a 7 by 7 disc with its corner pixels cut. The gold face
        // and a top highlight follow, and the dark centre pixel is the hole.
        g.fill(x + 1, y, x + 6, y + 7, 0xFF996528);
        g.fill(x, y + 1, x + 7, y + 6, 0xFF996528);
        g.fill(x + 1, y + 1, x + 6, y + 6, GOLD);
        g.fill(x + 2, y + 1, x + 5, y + 2, 0xFFFFE7A6);
        g.fill(x + 3, y + 3, x + 4, y + 4, NIGHT);
    }

    /** Small stat glyphs, chosen by {@code kind}; unknown kinds use the last glyph. */
    public static void statIcon(GuiGraphics g, int kind, int x, int y) {
        // Kinds 0, 1 and 2 have their own glyphs; every other value, negatives included, draws the
        // default glyph.
        switch (kind) {
            case 0 -> {
                g.fill(x + 1, y + 1, x + 3, y + 4, TEAL);
                g.fill(x + 1, y + 5, x + 3, y + 6, SUB);
                g.fill(x + 4, y + 2, x + 6, y + 5, TEAL);
                g.fill(x + 4, y + 6, x + 6, y + 7, SUB);
            }
            case 1 -> {
                g.hLine(x, x + 2, y + 2, TEAL);
                g.hLine(x + 2, x + 4, y + 1, TEAL);
                g.hLine(x + 4, x + 6, y + 2, TEAL);
                g.hLine(x, x + 2, y + 5, 0xFF3A8580);
                g.hLine(x + 2, x + 4, y + 4, 0xFF3A8580);
                g.hLine(x + 4, x + 6, y + 5, 0xFF3A8580);
            }
            case 2 -> {
                g.fill(x + 4, y, x + 7, y + 2, GOLD);
                g.fill(x + 2, y + 1, x + 6, y + 3, RUST);
                g.fill(x + 1, y + 3, x + 5, y + 5, 0xFFD66B38);
                g.fill(x, y + 5, x + 3, y + 6, INK);
            }
            default -> {
                g.fill(x, y + 2, x + 1, y + 5, RUST);
                g.fill(x + 1, y + 3, x + 2, y + 4, RUST);
                g.fill(x + 2, y + 2, x + 6, y + 5, TEAL);
                g.fill(x + 3, y + 1, x + 5, y + 6, TEAL);
                g.fill(x + 5, y + 2, x + 6, y + 3, CREAM);
            }
        }
    }

    /** 9x9 resident icons: # ink, G gold (green for the ranger), R red, W cream. */
    private static final String[][] RESIDENT_ICONS = {
            {"  #####  ", " #GGGGG# ", "#GGW#WGG#", "#GW###WG#", "#GGW#WGG#",
             "#GGGGGGG#", " #GGGGG# ", "  #####  ", "         "}, // banker
            {"   ###   ", "  #GGG#  ", " #RRRRR# ", "#RRGGGRR#", "#RRGWGRR#",
             "#RRGGGRR#", " #RRRRR# ", "  #GGG#  ", "   #G#   "}, // vendor
            {" ####### ", " #WWWWW# ", "##W###W# ", " #WWWWW# ", "##W###W# ",
             " #WWWWW# ", " #WGGGW# ", " ####### ", "         "}, // broker
            {"    #    ", "   #G#   ", "  #GGG#  ", " #GGGGG# ", "  #GGG#  ",
             " #GGGGG# ", "#GGGGGGG#", "   ###   ", "   ###   "}, // ranger
            {"   ###   ", "  #WWW#  ", "  #WGW#  ", "# #WWW# #", "# #GGG# #",
             " # ### # ", "  #####  ", "    #    ", "  #####  "}, // host
    };

    /** Role badge: gold-edged roundel with the role's icon, or the fox for guides and unknown roles. */
    public static void residentBadge(GuiGraphics g, String role, int x, int y) {
        // A 26 by 26 gold square with a 24 by 24 gradient inside, leaving a one-pixel gold edge.
        g.fill(x, y, x + 26, y + 26, GOLD);
        g.fillGradient(x + 1, y + 1, x + 25, y + 25, TEAL, NIGHT);
        // Guides, and below any unmatched role, get the fox at px 2 (24 by 20) instead of a 9 by 9
        // icon. role must not be null, because a string switch throws NullPointerException on
        // null.
        if ("GUIDE".equals(role)) { fox(g, x + 1, y + 3, 2); return; }
        // The index order matches the rows of RESIDENT_ICONS.
        int index = switch (role) { case "BANKER" -> 0; case "VENDOR" -> 1; case "BROKER" -> 2;
                case "RANGER" -> 3; case "HOST" -> 4; default -> -1; };
        if (index < 0) { fox(g, x + 1, y + 3, 2); return; }
        String[] icon = RESIDENT_ICONS[index];
        for (int iy = 0; iy < icon.length; iy++) {
            for (int ix = 0; ix < icon[iy].length(); ix++) {
                char c = icon[iy].charAt(ix);
                if (c == ' ') continue;
                int color = switch (c) {
                    case '#' -> INK;
                    // Only the ranger, index 3, swaps gold for green.
                    case 'G' -> index == 3 ? 0xFF6FA87A : GOLD;
                    case 'R' -> 0xFFD85732;
                    case 'W' -> CREAM;
                    default -> INK;
                };
                // Each cell becomes a 2 by 2 block starting 4 px in, so the 9 by 9 icon covers 18
                // px and leaves a 4 px margin inside the 26 px badge.
                g.fill(x + 4 + ix * 2, y + 4 + iy * 2, x + 6 + ix * 2, y + 6 + iy * 2, color);
            }
        }
    }

    /**
     * Both pixel-word helpers forward their arguments unchanged to PixelFont.
     */
    public static int pixelWordWidth(String text, int px, int tracking) {
        return PixelFont.pixelWordWidth(text, px, tracking);
    }

    public static void pixelWord(GuiGraphics g, String text, int x, int y, int px,
            int color, int shadow, int tracking) {
        PixelFont.pixelWord(g, text, x, y, px, color, shadow, tracking);
    }

    /** Hovered face for a resting button color; unknown colors ease slightly toward cream. */
    private static int hoverFill(int rested) {
        // Switching on an int works because the palette fields are compile-time constants. The
        // listed plates have fixed hover faces; any other colour moves 10% toward cream.
        return switch (rested) {
            case TEAL -> 0xFF2B6D67;
            case RUST -> 0xFFB34329;
            case NIGHT -> 0xFF235456;
            case WALNUT -> 0xFF744631;
            case CREAM -> 0xFFFFF8E2;
            default -> mix(rested, CREAM, .10f);
        };
    }

    /** Bottom gradient stop of a button face, derived from its top color. */
    private static int bottomTint(int top, boolean cream) {
        // Cream faces mix 34% toward 0xFFEBD09A; all others mix 22% toward 0xFF0D1110.
        return mix(top, cream ? 0xFFEBD09A : 0xFF0D1110, cream ? 0.34f : 0.22f);
    }

    /**
     * Paper button chrome: rim, gradient face and bevel lines. Pressed buttons shift down
     * by one pixel; inactive buttons draw a flat muted face.
     */
    public static void drawButtonChrome(GuiGraphics g, int x, int y, int w, int h,
                                        boolean hovered, float hover, boolean focused, boolean pressed,
                                        int rested, float alpha) {
        // Nothing is drawn under 4 px in either dimension or at alpha 0.01 or less.
        if (alpha <= .01f || w < 4 || h < 4) return;
        // True only for CREAM plates; it selects the lighter set of resting, edge and bevel
        // colours below.
        boolean lacquer = rested == CREAM;
        // Every plate layer uses yo. The drop shadow is drawn only when not pressed, so a pressed
        // plate appears to sink one pixel onto where the shadow was.
        int yo = y + (hovered && pressed ? 1 : 0);
        // When hovered is false, the face is a fixed muted colour and rested is ignored. Key
        // passes its active flag in this slot, so disabled buttons look flat. Otherwise the face
        // eases from rested to hoverFill(rested) by hover.
        int fillTop = !hovered ? lacquer ? 0xFFE3D2B3 : 0xFF334342 : mix(rested, hoverFill(rested), hover);
        // A press darkens the face a further 8% on cream plates or 14% on others.
        if (hovered && pressed) fillTop = mix(fillTop, 0xFF120C08, lacquer ? .08f : .14f);
        // Flat faces get no gradient; live faces fade down to bottomTint of the possibly pressed
        // top colour.
        int fillBottom = !hovered ? fillTop : bottomTint(fillTop, lacquer);
        // The edge eases by hover from its resting tone to ink on cream or gold otherwise; focus
        // forces the full edge colour whatever hover is.
        int edge = !hovered ? lacquer ? 0xFFBFA682 : 0xFF495755
                : mix(lacquer ? RULE : 0xFF382920, lacquer ? INK : GOLD, focused ? 1f : hover);
        if (hovered && !pressed) g.fill(x + 1, y + h, x + w, y + h + 1, mulAlpha(0x363B2110, alpha)); // drop shadow
        if (hovered && focused) g.renderOutline(x - 1, yo - 1, w + 2, h + 2,
                mulAlpha(lacquer ? 0x99472D20 : 0xB0E7AF60, alpha)); // focus ring
        int me = mulAlpha(edge, alpha);
        // Top and bottom lines start one pixel in, since the side lines already cover the corner
        // pixels.
        g.hLine(x + 1, x + w - 2, yo, me);
        g.hLine(x + 1, x + w - 2, yo + h - 1, me);
        g.vLine(x, yo, yo + h - 1, me);
        g.vLine(x + w - 1, yo, yo + h - 1, me);
        g.fillGradient(x + 1, yo + 1, x + w - 1, yo + h - 1,
                mulAlpha(fillTop, alpha), mulAlpha(fillBottom, alpha));
        if (hovered) {
            // Bevel lines; a pressed face drops its left highlight and swaps its top and foot tones.
            int lit   = pressed ? (lacquer ? 0x268B5A2B : 0x38080400) : (lacquer ? 0x78FFFFFF : 0x42FFF6D4);
            // A pressed face has no left highlight; shade 0 marks that case and skips the draw.
            int shade = pressed ? 0 : (lacquer ? 0x36FFFFFF : 0x1EFFF6D4);
            int foot  = pressed ? (lacquer ? 0x36FFFFFF : 0x22FFF6D4) : (lacquer ? 0x2A8B5A2B : 0x340C0500);
            int upFoot = lacquer ? 0x1A8B5A2B : 0x200C0500;
            g.hLine(x + 1, x + w - 2, yo + 1, mulAlpha(lit, alpha));
            if (shade != 0) g.vLine(x + 1, yo + 1, yo + h - 2, mulAlpha(shade, alpha));
            g.hLine(x + 1, x + w - 2, yo + h - 2, mulAlpha(foot, alpha));
            g.vLine(x + w - 2, yo + 1, yo + h - 2, mulAlpha(upFoot, alpha));
            // Two small accent dots flank the label only on plates at least 60 px wide once hover
            // passes 0.12. Their alpha scales with hover, so they fade in along with the easing.
            if (hover > .12f && w >= 60) {
                int beat = mulAlpha(lacquer ? RUST : GOLD, alpha * hover);
                g.fill(x + 4, yo + h / 2 - 1, x + 6, yo + h / 2 + 1, beat);
                g.fill(x + w - 6, yo + h / 2 - 1, x + w - 4, yo + h / 2 + 1, beat);
            }
        }
    }

    /** Paper-styled slider: framed track, value fill and an 8 px draggable head. */
    public static void drawVanillaSlider(GuiGraphics g, int x, int y, int w, int h,
                                         double value, boolean active, boolean hovered, boolean focused, float alpha) {
        if (alpha <= .01f) return;
        // The value is clamped so the head never leaves the track.
        double v = Math.clamp(value, 0d, 1d);
        int frame = !active ? 0xFF4D5C5A : hovered || focused ? GOLD : 0xFF8F6B43;
        g.fill(x + 1, y + h, x + w, y + h + 1, mulAlpha(0x36080C0B, alpha));
        // Two crossed fills of the frame colour cut the corner pixels, then the dark track
        // gradient covers the inside.
        g.fill(x + 1, y, x + w - 1, y + h, mulAlpha(frame, alpha));
        g.fill(x, y + 1, x + w, y + h - 1, mulAlpha(frame, alpha));
        g.fillGradient(x + 1, y + 1, x + w - 1, y + h - 1,
                mulAlpha(0xE8112929, alpha), mulAlpha(0xEE0C1E1E, alpha));
        // The 8 px head travels over w - 8 pixels, and adding 4 puts the fill end at the head's
        // centre. Example: w 108 at 0.5 puts the head at x + 50 to x + 58 and fills up to x + 54.
        int fillRight = (int) Math.round((w - 8) * v) + 4;
        if (fillRight > 2) {
            int top = active ? 0x992A6A64 : 0x553B4A49;
            int bottom = active ? 0x881C4A46 : 0x442A3534;
            // The fill is capped two pixels from the right edge, so it stays inside the frame at
            // value 1.
            g.fillGradient(x + 2, y + 2, x + Math.min(w - 2, fillRight), y + h - 2,
                    mulAlpha(top, alpha), mulAlpha(bottom, alpha));
            g.hLine(x + 2, x + Math.min(w - 3, fillRight - 1), y + 2, mulAlpha(0x44E7AF60, alpha));
        }
        int hx = x + (int) Math.round(v * (w - 8));
        int hw = 8;
        int top = !active ? 0xFF5C6765 : hovered ? 0xFFFFF2BE : INK;
        int middle = !active ? 0xFF798583 : hovered ? 0xFFF2C777 : GOLD;
        int bottom = !active ? 0xFF5B6563 : hovered ? 0xFFD08D3F : 0xFFB87833;
        // The head's outer colour is an 8 px column, one pixel shorter than the track at each end.
        // A gradient body, a top highlight and a centre grip line go on top.
        g.fill(hx, y + 1, hx + hw, y + h - 1, mulAlpha(top, alpha));
        g.fillGradient(hx + 1, y + 2, hx + hw - 1, y + h - 2,
                mulAlpha(middle, alpha), mulAlpha(bottom, alpha));
        g.hLine(hx + 1, hx + hw - 2, y + 2, mulAlpha(0x70FFF8DC, alpha));
        g.vLine(hx + hw / 2, y + 4, y + h - 5, mulAlpha(0x50472D20, alpha));
    }

    /** Paper-styled checkbox with a gold check mark, pale when hovered. */
    public static void drawVanillaCheckbox(GuiGraphics g, int x, int y, int size, boolean active,
                                           boolean selected, boolean hovered, float alpha) {
        if (alpha <= .01f) return;
        // Hover and selection both give a gold frame; an inactive box overrides both with grey.
        int frame = !active ? 0xFF5C6866 : hovered ? GOLD : selected ? GOLD : RULE;
        int fill = !active ? 0xFF22302F : selected ? TEAL : 0xEE122828;
        // Two crossed frame fills cut the corner pixels, and the inner fill leaves a one-pixel
        // frame.
        g.fill(x + 1, y, x + size - 1, y + size, mulAlpha(frame, alpha));
        g.fill(x, y + 1, x + size, y + size - 1, mulAlpha(frame, alpha));
        g.fill(x + 1, y + 1, x + size - 1, y + size - 1, mulAlpha(fill, alpha));
        if (active) g.hLine(x + 1, x + size - 2, y + 1, mulAlpha(0x32FFF6D4, alpha));
        // The check is eight overlapping 2 by 2 squares around the centre: three stepping
        // down-right for the short stroke, then five stepping up-right for the long one.
        if (selected) {
            int mark = mulAlpha(hovered ? 0xFFFFF4CB : GOLD, alpha);
            int cx = x + size / 2, cy = y + size / 2;
            g.fill(cx - 4, cy,     cx - 2, cy + 2, mark);
            g.fill(cx - 3, cy + 1, cx - 1, cy + 3, mark);
            g.fill(cx - 2, cy + 2, cx,     cy + 4, mark);
            g.fill(cx - 1, cy + 1, cx + 1, cy + 3, mark);
            g.fill(cx,     cy,     cx + 2, cy + 2, mark);
            g.fill(cx + 1, cy - 1, cx + 3, cy + 1, mark);
            g.fill(cx + 2, cy - 2, cx + 4, cy,     mark);
            g.fill(cx + 3, cy - 3, cx + 5, cy - 1, mark);
        }
    }

    /** A prepared button face: its resolved {@code text} and the {@code width} it occupies. */
    private record Label(String text, int width) {
        /** Resolves a face to the width it will paint, eliding only when truly needed. */
        static Label measure(String keyed, int face) {
            // Clipped text is measured again, because the stored width is what callers centre on.
            // It may be narrower than face, or 0 when clip returns an empty string.
            Font f = Minecraft.getInstance().font;
            int width = f.width(keyed);
            if (width <= face) return new Label(keyed, width);
            String clipped = clip(keyed, face);
            return new Label(clipped, f.width(clipped));
        }
    }

    /**
     * A Paper button: filled plate with a centered label.
     *
     * <p>Held buttons sink under the cursor and hover feedback is eased. Elision is
     * resolved only when the locale, label or width changes.
     */
    public static class Key extends AbstractButton {
        /**
         * Callback run by onPress, which AbstractButton calls on a click or on keyboard
         * activation.
         */
        final Runnable press;
        /** The plate's own color; CREAM plates take ink text, all others cream text. */
        protected final int background;
        /**
         * Eased hover in 0..1, advanced by updateHover on each render.
         */
        private float hoverMix;
        /**
         * Time of the previous hover update. Zero means never rendered, which makes the first
         * update snap.
         */
        private long lastRenderMs;
        // Measure cache, invalidated on locale, width or message change.
        private net.minecraft.locale.Language language;
        private int measuredWidth;
        private Component message;
        /**
         * Resolved face reused across frames; it stays null until the first render measures it.
         */
        private Label label;

        public Key(int x, int y, int w, int h, String label, int background, Runnable press) {
            // The label becomes the widget message, which is what gets measured and narrated.
            super(x, y, w, h, Component.literal(label));
            this.press = press;
            this.background = background;
        }

        /** True when the locale, width or message changed since the last measure. */
        final boolean needsMeasure(int width) {
            net.minecraft.locale.Language currentLanguage =
                    net.minecraft.locale.Language.getInstance();
            // The comparisons are by reference. A language reload that installs a new instance, or
            // setMessage with an equal but new Component, triggers a remeasure.
            if (currentLanguage == language && width == measuredWidth && message == getMessage()) return false;
            // The new state is recorded here, so a caller that gets true must remeasure right
            // away; the next call will report false.
            language = currentLanguage;
            measuredWidth = width;
            message = getMessage();
            return true;
        }

        /** The text color for this button's plate. */
        final int foreground() {
            // Cream plates get ink text and every other plate gets cream text, each with a muted
            // variant when inactive.
            if (background == CREAM) return active ? INK : MUTED_INK;
            return active ? CREAM : MUTED_CREAM;
        }
        @Override public void onPress() { press.run(); }

        @Override
        public void playDownSound(net.minecraft.client.sounds.SoundManager soundManager) {
            // Replaces the vanilla click with the tap sound played through Paper.sound.
            Paper.sound("tap");
        }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput narrationElementOutput) {
            defaultButtonNarrationText(narrationElementOutput);
        }

        /** Advances the shared hover transition; the first frame snaps to the current state. */
        protected float updateHover(boolean hovered) {
            long now = Util.getMillis();
            // The first update snaps to the current state instead of easing from 0. After that,
            // elapsed time between calls drives stepHover, so the speed follows real time rather
            // than frame rate.
            if (lastRenderMs == 0L) hoverMix = hovered ? 1f : 0f;
            else hoverMix = stepHover(hoverMix, hovered, now - lastRenderMs);
            lastRenderMs = now;
            return hoverMix;
        }

        protected boolean isPressedVisual() {
            // Pressed look only while hovered with the mouse held down.
            return active && isHovered() && mouseDown();
        }

        /** Shared chrome rendering for every Paper button variant. */
        protected void drawChrome(GuiGraphics g, boolean hovered) {
            float hover = updateHover(hovered);
            // Focus counts only without mouse hover, so keyboard focus shows the fully lit edge
            // while mouse hover uses the eased colour.
            boolean focused = active && isFocused() && !isHovered();
            // active goes into the hovered slot, so inactive buttons get the flat muted face and
            // hover drives the easing for active ones.
            drawButtonChrome(g, getX(), getY(), getWidth(), getHeight(), active, hover,
                    focused, isPressedVisual(), background, alpha);
        }

        @Override
        protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float delta) {
            int x = getX(), y = getY(), w = getWidth(), h = getHeight();
            boolean lit = active && isHoveredOrFocused();
            boolean held = isPressedVisual();
            if (alpha < .016f) return; // nothing legible survives below this alpha
            // The face leaves 8 px of padding on each side on plates 60 px or wider and 3 px
            // otherwise; a 100 px plate measures against 84 px.
            if (needsMeasure(w))
                label = Label.measure(message.getString(), w - (w >= 60 ? 16 : 6));

            drawChrome(g, lit);
            // Text is centred on the cached width. (h - 8) / 2 centres the 8 px line, so a 20 px
            // plate draws at y + 6, one pixel lower while held.
            g.drawString(Minecraft.getInstance().font, label.text,
                    x + w / 2 - label.width / 2, y + (h - 8) / 2 + (held ? 1 : 0),
                    Paper.mulAlpha(foreground(), alpha), false);
        }
    }

    /**
     * A {@link Key} with a three-column face: an optional {@code badge} pill on the left,
     * the main text after it, and an optional right-aligned {@code trail}.
     */
    public static final class Row extends Key {
        /**
         * Face parts as passed. main also becomes the inherited message, so setMessage forces a
         * remeasure, but the drawn text still comes from main.
         */
        private final String badge, main, trail;
        private final int badgeBg, badgeFg;
        /**
         * Null whenever no badge is drawn.
         */
        private Label badgeLabel;
        // Column layout: badge, then main text, then the right-aligned trail.
        private Label trailLabel;
        private String mainLabel;
        /**
         * Offsets from the plate's left edge, set by measureRow.
         */
        private int badgeWidth, mainLeft, trailLeft;

        /** Resolves all three faces once per width; frames then only draw. */
        private void measureRow(int w) {
            // Example, 160 px plate: pad 8, inner 144. A 20 px badge gives badgeWidth max(24, 28)
            // = 28 and mainLeft 8 + 28 + 6 = 42. limit starts at 152 and the trail face is (152 -
            // 42) / 2 = 55. A 30 px trail sits at 122, pulling limit to 116 and leaving 74 px for
            // main.
            int pad = w >= 60 ? 8 : 5;
            mainLeft = pad;
            int inner = w - 2 * pad;
            // Badges are dropped below 48 px of inner width, and their text may use at most half
            // the inner width minus 8.
            if (badge != null && !badge.isEmpty() && inner >= 48) {
                badgeLabel = Label.measure(badge, inner / 2 - 8);
                // The pill is its text plus 4 px on each side, at least 24 px; the 6 added to
                // mainLeft is the gap after it.
                badgeWidth = Math.max(24, badgeLabel.width + 8);
                mainLeft += badgeWidth + 6;
            } else badgeLabel = null;
            int limit = w - pad;
            if (trail != null && !trail.isEmpty()) {
                // The trail anchors the right edge; the main text elides
                // against whatever band is left between the badge and that edge.
                trailLabel = Label.measure(trail, (limit - mainLeft) / 2);
                // The trail's right edge always sits at limit, the padded right edge of the plate.
                trailLeft = limit - trailLabel.width;
                // A trail that clips to empty leaves the main band at full width.
                if (!trailLabel.text.isEmpty()) limit = trailLeft - 6;
            }
            // A null main draws nothing, and fit also returns an empty string when the band is
            // zero or negative.
            mainLabel = main == null ? "" : fit(main, limit - mainLeft);
        }

        public Row(int x, int y, int w, int h, String badge, int badgeBg, int badgeFg,
                   String main, String trail, int background, Runnable press) {
            // main is passed up as the button label, so it is what narration reads.
            super(x, y, w, h, main, background, press);
            this.badge = badge; this.badgeBg = badgeBg; this.badgeFg = badgeFg;
            this.main = main; this.trail = trail;
        }

        @Override
        protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float delta) {
            int x = getX(), y = getY(), w = getWidth(), h = getHeight();
            boolean lit = active && isHoveredOrFocused();
            boolean held = isPressedVisual();
            if (alpha < .016f) return; // nothing legible survives below this alpha
            // Measuring runs only when width, language or message change; frames in between only
            // draw.
            if (needsMeasure(w)) measureRow(w);

            drawChrome(g, lit);
            var font = Minecraft.getInstance().font;
            // All three columns share one text row, moved down a pixel while held.
            int yo = held ? 1 : 0, ty = y + (h - 8) / 2 + yo;
            // Badge pill left of the main column.
            if (badgeLabel != null) {
                // The pill starts at pad, since mainLeft was pad + badgeWidth + 6. It is inset two
                // pixels top and bottom and follows the held offset.
                int bx = x + mainLeft - badgeWidth - 6;
                int by = y + 2 + yo, bh = h - 4;
                int badgeFill = active ? badgeBg : 0xFFD8C3A1;
                // Two crossed fills cut the pill's corner pixels.
                g.fill(bx + 1, by, bx + badgeWidth - 1, by + bh, Paper.mulAlpha(badgeFill, alpha));
                g.fill(bx, by + 1, bx + badgeWidth, by + bh - 1, Paper.mulAlpha(badgeFill, alpha));
                if (active) {
                    g.hLine(bx + 1, bx + badgeWidth - 2, by, Paper.mulAlpha(0x28FFFFFF, alpha));
                }
                g.drawString(font, badgeLabel.text, bx + badgeWidth / 2 - badgeLabel.width / 2, ty,
                        Paper.mulAlpha(active ? badgeFg : MUTED_INK, alpha), false);
            }
            // Trail right-aligned on its own column edge (SUB on a cream plate, GOLD otherwise).
            if (trailLabel != null && !trailLabel.text.isEmpty()) {
                // Inactive trails fall back to the plate's muted foreground colour.
                int bright = active ? (background == CREAM ? SUB : GOLD) : foreground();
                g.drawString(font, trailLabel.text, x + trailLeft, ty,
                        Paper.mulAlpha(bright, alpha), false);
            }
            // Main text, left-aligned at mainLeft.
            if (!mainLabel.isEmpty())
                g.drawString(font, mainLabel, x + mainLeft, ty, Paper.mulAlpha(foreground(), alpha), false);
        }
    }

    /**
     * A square close button drawn as a pixel X: ink on cream at rest, easing to cream on
     * lacquer red while hovered.
     */
    public static final class Close extends Key {
        public Close(int x, int y, int d, String label, Runnable press) {
            // d sets both width and height, and the plate is always CREAM. The label becomes the
            // message for narration only, since the face draws no text.
            super(x, y, d, d, label, CREAM, press);
        }

        @Override
        protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float delta) {
            int x = getX(), y = getY(), w = getWidth(), h = getHeight();
            boolean lit = active && isHoveredOrFocused();
            boolean held = isPressedVisual();
            // Easing comes from the shared updateHover, but this face does its own drawing instead
            // of calling drawChrome, and its colours are not passed through mulAlpha.
            float hover = updateHover(lit);
            int yo = held ? 1 : 0;
            int edge = Paper.mix(RULE, 0xFF382920, hover);
            int face = Paper.mix(0xFFEBCFA0, RUST, hover);
            // The shadow is skipped while held and the plate layers add yo, so a pressed plate
            // sits one pixel lower over where the shadow was.
            if (!held) g.fill(x + 1, y + h, x + w, y + h + 1, 0x2A3B2110);
            // Two crossed edge fills cut the corner pixels, then the face fills the inside.
            g.fill(x + 1, y + yo, x + w - 1, y + h + yo, edge);
            g.fill(x, y + 1 + yo, x + w, y + h - 1 + yo, edge);
            g.fill(x + 1, y + 1 + yo, x + w - 1, y + h - 1 + yo, face);
            g.hLine(x + 1, x + w - 2, y + 1 + yo, Paper.mix(0x55FFFFFF, 0x38FFF6D4, hover));

            // The X is w minus twice the inset, at least 4 px in from each edge. w 16 gives inset
            // 4 and an 8 px stroke, w 20 gives inset 6 and again 8, and w 17 gives inset 4 and 9.
            // Plates 8 px wide or narrower get no X.
            int inset = Math.max(4, (w - 8) / 2);
            int stroke = w - inset * 2;
            // The ink flips to cream halfway through the hover easing, when the face is half way
            // toward RUST.
            int ink = hover < .5f ? INK : CREAM;
            for (int i = 0; i < stroke; i++) { // two 1px diagonal strokes
                // Each step draws one pixel on the down-right diagonal and its mirror on the
                // down-left diagonal, both on the same row.
                g.fill(x + inset + i, y + inset + i + yo,
                       x + inset + i + 1, y + inset + i + 1 + yo, ink);
                g.fill(x + w - inset - 1 - i, y + inset + i + yo,
                       x + w - inset - i, y + inset + i + 1 + yo, ink);
            }
        }
    }
}
