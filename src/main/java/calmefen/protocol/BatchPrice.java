/*
 * Prices a batch of quantity units whose unit price rises by one every cycle positions, summing
 * floor(n / cycle) over a run of positions with the closed-form prefix sum.
 */
package calmefen.protocol;

public final class BatchPrice {
    private BatchPrice() {}

    public static int total(int stock, int cycle, int base, int reserve, int quantity, boolean highest) {
        int purchasable = stock - reserve;
        int limit = highest ? purchasable : reserve;
        if (quantity < 0 || quantity > limit) {
            throw new IllegalArgumentException("Invalid warehouse quantity");
        }
        // When highest, sums the quantity positions just below purchasable + cycle with no base;
        // otherwise sums positions from purchasable upward and adds base per unit.
        return highest
                ? prefix(purchasable + cycle, cycle) - prefix(purchasable + cycle - quantity, cycle)
                : prefix(purchasable + quantity, cycle) - prefix(purchasable, cycle)
                        + quantity * base;
    }

    /// Sum of `n / cycle` for every `n` from 0 up to `units - 1`.
    private static int prefix(int units, int cycle) {
        int groups = units / cycle;
        return cycle * groups * (groups - 1) / 2 + groups * (units % cycle);
    }
}
