/*
 * Draws an animated full-screen loading splash: a gradient sky with a warm lower band, drifting
 * twinkling specks, two wavy ridge layers, a bridge, then a framed card with eaves, swaying
 * lanterns, a fox icon, a title word, a status line or cycling dots, a progress bar and a
 * percentage readout. render is the single entry point. Its height argument is the progress
 * fraction, and topFade scales the alpha of every colour so the whole scene fades together. Layout
 * is recomputed from w and h each frame and motion comes from Util.getMillis, so no animation
 * state is kept between frames. The only shared state is the PERCENT label cache built at class
 * load.
 */
package calmefen.client.title;

import calmefen.client.ui.Paper;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

public final class FoxSplash {

    private FoxSplash() {
    }

    /**
     * Holds the labels "0%" to "100%", indexed by the rounded percent, so frames build no new
     * strings; 101 entries cover both ends inclusive.
     */
    private static final String[] PERCENT = new String[101];
    static {
        for (int i = 0; i < PERCENT.length; i++) {
            PERCENT[i] = i + "%";
        }
    }

    /**
     * Draws two posts, each inset by margin from a card edge and topped with a square cap, then a
     * beam that overhangs the card by extra on each side. Post x is left+margin or
     * left+w-margin-2, so the 2-pixel posts sit symmetrically; e.g. left=100, w=214, margin=26
     * gives x=126 and x=286.
     */
    static void eaves(GuiGraphics g, int left, int top, int w, int margin, int extra, float a) {
        for (int side = 0; side < 2; side++) {
            int cx = side == 0 ? left + margin : left + w - margin - 2;
            g.fill(cx, 0, cx + 2, top - 4, Paper.mulAlpha(0xFF4F301B, a));
            // Math.max stops the line end going negative when top is below 5.
            g.vLine(cx + 1, 0, Math.max(0, top - 5), Paper.mulAlpha(0xFF825432, a));
            g.fill(cx - 2, top - 9, cx + 4, top - 3, Paper.mulAlpha(Paper.INK, a));
            g.fill(cx - 1, top - 8, cx + 3, top - 4, Paper.mulAlpha(Paper.GOLD, a));
            g.fill(cx, top - 7, cx + 2, top - 5, Paper.mulAlpha(Paper.NIGHT, a));
        }
        int x1 = left - extra;
        int x2 = left + w + extra;
        g.fill(x1, top - 4, x2, top + 1, Paper.mulAlpha(0xFF311A15, a));
        g.fill(x1 + 1, top - 3, x2 - 1, top, Paper.mulAlpha(0xFF7B4226, a));
        g.hLine(x1 + 2, x2 - 2, top - 3, Paper.mulAlpha(0xFFCA864A, a));
    }

    public static void render(GuiGraphics g, int w, int h, float height, float topFade, boolean compact) {
        // Nothing is drawn once the fade is almost zero or the window has no area.
        if (topFade <= 0.005f || w <= 0 || h <= 0) {
            return;
        }
        float t = Math.clamp(height, 0f, 1f);
        double ms = Util.getMillis() / 1000.0;
        g.pose().pushPose();
        // Every shape is lifted 400 in z so it covers content drawn at lower depth; popPose at the
        // end restores the matrix.
        g.pose().translate(0f, 0f, 400f);

        int skyTop = Paper.mix(0xFF091718, 0xFF102628, t);
        int skyMid = Paper.mix(0xFF132D2D, 0xFF1D413E, t);
        int skyLow = Paper.mix(0xFF193734, 0xFF314E41, t);
        int mountainY = h * 58 / 100;
        g.fillGradient(0, 0, w, mountainY, Paper.mulAlpha(skyTop, topFade), Paper.mulAlpha(skyMid, topFade));
        g.fillGradient(0, mountainY, w, h, Paper.mulAlpha(skyMid, topFade), Paper.mulAlpha(skyLow, topFade));

        int riverY = h * 62 / 100;
        // Alpha runs from 0x1A (26) at t=0 to 0x50 (80) at t=1, then scales by topFade; t=0.5 at
        // full fade gives 53.
        int sunAlpha = Math.round((0x1A + 0x36 * t) * topFade);
        if (sunAlpha > 0) {
            g.fillGradient(0, riverY, w, h, 0x00FFCF7A, (sunAlpha << 24) | 0x00F2B55C);
        }

        Paper.norenSeam(g, 0, 0, w, h, topFade * 0.45f);

        for (int i = 0; i < 24; i++) {
            // The golden-ratio offsets 0.618034 and 0.381966 spread the 24 specks evenly, the ms
            // term drifts them, and % 1.0 wraps them back on screen; y stays in the top 64% plus a
            // ±2.5 bob.
            int px = (int) (w * ((i * 0.618034 + ms * 0.0045) % 1.0));
            int py = (int) (h * 0.64 * ((i * 0.381966 + ms * 0.003) % 1.0) + Math.sin(ms * 0.9 + i) * 2.5);
            // pulse spans -0.1 to 1.0, so pa runs from 25 to 100 at full fade.
            float pulse = 0.45f + 0.55f * (float) Math.sin(ms * 1.9 + i * 1.7);
            int pa = Math.round((32 + 68 * pulse) * topFade);
            int size = (i % 5 == 0) ? 2 : 1;
            g.fill(px, py, px + size, py + size, Paper.withAlpha(i % 3 == 0 ? 0xFFF6D388 : 0xFFD9F0E6, pa));
        }

        // The crest sits h/7 above the bottom, bounded to 34..64 pixels; h=480 gives 68, clamped
        // to 64, so crestBase is 416.
        int crestBase = h - Math.clamp(h / 7, 34, 64);
        int ridgeHigh = Paper.mulAlpha(0xFF143131, topFade);
        int ridgeLow = Paper.mulAlpha(0xFF0D2223, topFade);
        // Columns are 4 pixels wide and Math.min trims the last one at w; a stays within about ±22
        // and b within ±15.
        for (int x = 0; x < w; x += 4) {
            int a = (int) (15 * Math.sin(x * 0.011 + 0.6) + 7 * Math.cos(x * 0.029));
            int b = (int) (10 * Math.sin(x * 0.017 + 2.2) + 5 * Math.sin(x * 0.041));
            int top = Math.clamp(crestBase - 12 + a, 0, h);
            int mid = Math.clamp(crestBase + 4 + b, 0, h);
            g.fill(x, top, Math.min(w, x + 4), h, ridgeHigh);
            g.fill(x, mid, Math.min(w, x + 4), h, ridgeLow);
        }

        int bridgeY = h - Math.clamp(h / 11, 18, 32);
        // The bridge half-width is w/3, capped at 130, centred on the screen.
        int span = Math.min(w / 3, 130);
        int bridgeX = w / 2;
        g.fill(bridgeX - span, bridgeY, bridgeX + span, bridgeY + 2, Paper.mulAlpha(0xFF7D2D1D, topFade));
        g.hLine(bridgeX - span, bridgeX + span - 1, bridgeY, Paper.mulAlpha(0xFFB5472B, topFade));
        g.fill(bridgeX - span, bridgeY + 6, bridgeX + span, bridgeY + 8, Paper.mulAlpha(0xFF592015, topFade));
        // Posts every 26 pixels, inset 12 from both ends, drop from above the deck to the bottom
        // edge.
        for (int x = bridgeX - span + 12; x <= bridgeX + span - 12; x += 26) {
            g.fill(x, bridgeY - 3, x + 3, h, Paper.mulAlpha(0xFF592015, topFade));
            g.fill(x, bridgeY - 4, x + 3, bridgeY - 3, Paper.mulAlpha(Paper.GOLD, topFade));
        }

        g.hLine(0, w - 1, 0, Paper.mulAlpha(0x99E7AF60, topFade));
        g.hLine(0, w - 1, h - 1, Paper.mulAlpha(0x77E7AF60, topFade));

        // Card width is 46% of w kept in 214..274; the card sits 18 above true centre but never
        // closer than 24 to the top.
        int cardW = Math.clamp(w * 46 / 100, 214, 274);
        int cardH = 112;
        int cardX = bridgeX - cardW / 2;
        int cardY = Math.max(24, h / 2 - cardH / 2 - 18);
        eaves(g, cardX, cardY, cardW, 26, 5, topFade);
        Paper.lacquerFrame(g, cardX, cardY, cardW, cardH, topFade);

        // The 1.6 rad phase gap makes the two lanterns swing out of step by up to 2 pixels.
        int sway1 = (int) Math.round(2.2 * Math.sin(ms * 2.4));
        int sway2 = (int) Math.round(2.2 * Math.sin(ms * 2.4 + 1.6));
        g.vLine(cardX - 11, cardY - 1, cardY + 12 + sway1, Paper.mulAlpha(Paper.GOLD, topFade));
        Paper.lantern(g, cardX - 14, cardY + 12 + sway1, true, topFade);
        g.vLine(cardX + cardW + 10, cardY - 1, cardY + 12 + sway2, Paper.mulAlpha(Paper.GOLD, topFade));
        Paper.lantern(g, cardX + cardW + 7, cardY + 12 + sway2, true, topFade);

        int iconY = cardY + 16;
        // Glow alpha oscillates between 16 and 44 before fading.
        g.fill(bridgeX - 24, iconY - 3, bridgeX + 24, iconY + 35, Paper.withAlpha(0xFFFFCF6E,
                (int) Math.round((30 + 14 * Math.sin(ms * 3.1)) * topFade)));
        g.fill(bridgeX - 21, iconY - 1, bridgeX + 21, iconY + 33, Paper.mulAlpha(Paper.INK, topFade));
        g.fill(bridgeX - 20, iconY, bridgeX + 20, iconY + 32, Paper.mulAlpha(Paper.GOLD, topFade));
        g.hLine(bridgeX - 19, bridgeX + 18, iconY, Paper.mulAlpha(0xFFFFF2BE, topFade));
        g.fill(bridgeX - 19, iconY + 1, bridgeX + 19, iconY + 31, Paper.mulAlpha(Paper.NIGHT, topFade));
        Paper.fox(g, bridgeX - 18, iconY + 1, 3, topFade);

        Paper.pixelWord(g, "CALMEFEN", bridgeX, cardY + 60, 2, 3, Paper.mulAlpha(Paper.GOLD, topFade),
                Paper.mulAlpha(Paper.INK, topFade));

        int underY = cardY + 78;
        int underLen = Math.min(cardW / 2 - 26, 78);
        g.hLine(bridgeX - underLen, bridgeX - 8, underY, Paper.mulAlpha(0x99C7965E, topFade));
        g.hLine(bridgeX + 8, bridgeX + underLen, underY, Paper.mulAlpha(0x99C7965E, topFade));
        g.fill(bridgeX - 2, underY - 1, bridgeX + 2, underY + 2, Paper.mulAlpha(Paper.GOLD, topFade));
        g.fill(bridgeX - 1, underY - 2, bridgeX + 1, underY + 3, Paper.mulAlpha(0xFFFFF2BE, topFade));

        Minecraft mc = Minecraft.getInstance();
        // Dots replace the text when compact or no font is available; the active dot advances
        // every 220 ms and (active+4)%5 marks the one before it, so active 0 lights dot 4 as the
        // trail.
        if (compact || mc == null || mc.font == null) {
            int active = (int) ((Util.getMillis() / 220L) % 5);
            for (int i = 0; i < 5; i++) {
                int dx = bridgeX - 20 + i * 10;
                boolean hot = i == active;
                g.fill(dx - 1, cardY + 91, dx + 2, cardY + 94, Paper.mulAlpha(
                        hot ? 0xFFFFF2BE : i == (active + 4) % 5 ? Paper.GOLD : 0x88C7965E, topFade));
                if (hot) {
                    g.fill(dx - 2, cardY + 90, dx + 3, cardY + 95, Paper.mulAlpha(0x38FFCF6E, topFade));
                }
            }
        } else if (topFade >= 0.016f) {
            Paper.center(g, Paper.fit(TitleText.COPY.get("reloading"), cardW - 30), bridgeX, cardY + 88,
                    Paper.mulAlpha(Paper.CREAM, topFade), 1f, true);
        }

        // The bar is cardW+28 wide but leaves at least 20 pixels on each side of the screen.
        int barW = Math.min(w - 40, cardW + 28);
        int barH = 12;
        int barX = bridgeX - barW / 2;
        int barY = cardY + cardH + 18;
        Paper.progressBar(g, barX, barY, barW, barH, t, topFade, true);

        // Clamping keeps the index inside PERCENT; t=0.427 gives 43 and "43%".
        int pct = Math.clamp(Math.round(t * 100), 0, 100);
        String value = PERCENT[pct];
        int valueW = Paper.pixelWordWidth(value, 1, 2);
        int valueY = barY + barH + 8;
        Paper.pixelWord(g, value, bridgeX, valueY, 1, 2, Paper.mulAlpha(Paper.CREAM, topFade),
                Paper.mulAlpha(0x990B1515, topFade));
        // Each rule starts 8 pixels from the label and reaches toward the bar edge, at least 12
        // long; barW=302, valueW=20 gives 129.
        int ruleW = Math.max(12, barW / 2 - valueW / 2 - 12);
        g.hLine(bridgeX - valueW / 2 - 8 - ruleW, bridgeX - valueW / 2 - 8, valueY + 2,
                Paper.mulAlpha(0x66E7AF60, topFade));
        g.hLine(bridgeX + valueW / 2 + 8, bridgeX + valueW / 2 + 8 + ruleW, valueY + 2,
                Paper.mulAlpha(0x66E7AF60, topFade));

        g.pose().popPose();
    }
}
