/*
 * Converts game time into a shifted tick count, then into 1-based day and week numbers.
 */
package calmefen.protocol;

public final class WorldCalendar {
    public static final long DAY = 24000, WEEK = 168000;

    private WorldCalendar() {}

    public static long ticks(long gameTime) {
        // Clamping at -6000 keeps the result non-negative. For example, gameTime 0 gives 6000
        // ticks, which is day 1, and 18000 gives 24000 ticks, which is day 2.
        return Math.clamp(gameTime, -6000, 51539607521999L) + 6000;
    }

    public static int day(long ticks) { return (int) (ticks / DAY) + 1; }

    /**
     * Days 1 to 7 are week 1, and day 8 starts week 2.
     */
    public static int week(int day) { return (day - 1) / 7 + 1; }
}
