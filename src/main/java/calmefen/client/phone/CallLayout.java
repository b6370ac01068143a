/*
 * Computes where the call card goes along the right screen edge: it steps left of a record box,
 * dodges an exclusion box by moving below or beside it, shrinks to fit, and slides off-screen as
 * it hides.
 */
package calmefen.client.phone;

/** Placement rule for the call card along the right edge of the screen. */
public record CallLayout(int x, int y, float scale) {
    public record Bounds(int left, int top, int right, int bottom) {}
    public interface Host { Bounds callExclusion(); }
    static final int WIDTH = 184;

    static CallLayout place(int sw, int sh, int card, int panelTop, Bounds exclusion, Bounds record,
                            float visible) {
        int gap = 6;
        int top = Math.max(8, panelTop + 4);
        int right = sw - 8;
        // Move left of the record box when an exclusion exists, or when the record reaches into
        // the card's column below the panel top.
        if (record != null
            && (exclusion != null || record.right() + gap > right - WIDTH && record.bottom() + gap > top)) {
            right = record.left() - gap;
            top = Math.max(top, record.top());
        }
        float scale = Math.min(1f, Math.min((right - 8f) / WIDTH, (sh - top - 4f) / card));
        if (scale <= 0) return null;
        if (exclusion != null && exclusion.top() < top + card * scale && exclusion.bottom() > top
            && exclusion.left() < right && exclusion.right() > right - WIDTH * scale) {
            if (exclusion.bottom() + gap + card * scale <= sh - 36) {
                top = exclusion.bottom() + gap;
            } else if (exclusion.left() > 0) {
                right = Math.max(100, exclusion.left() - gap);
                scale = Math.min(scale, (right - 8f) / WIDTH);
            } else {
                scale = Math.min(scale, Math.max(.5f, (right - exclusion.right() - gap) / (float) WIDTH));
            }
        }
        int left = right - Math.round(WIDTH * scale);
        // Slide distance for hiding: at scale 1 and visible 0.5, round(0.5 * 198) = 99. Cards
        // pushed off the edge slide left; cards on the edge slide right.
        int hidden = Math.round((1f - visible) * (WIDTH * scale + 14));
        return new CallLayout(left + (right < sw - 8 ? -hidden : hidden), top, scale);
    }
}
