/*
 * Speeds up filtering block states by property values. A Query carries the state list, the
 * required property values and the original predicate. filter builds, per property, bit sets of
 * the state indices holding each value, intersects them for the query's terms, and tests only the
 * surviving states with the original predicate. Bit sets are cached while consecutive queries use
 * the same list instance.
 */
package calmefen.client.model;

import java.util.BitSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public final class VariantIndex {
    public record Query(List<BlockState> states, Map<Property<?>, Comparable<?>> terms,
                        Predicate<BlockState> original) implements Predicate<BlockState> {
        @Override
        public boolean test(BlockState state) {
            return original.test(state);
        }
    }

    private List<BlockState> states;
    private final Map<Property<?>, Map<Comparable<?>, BitSet>> values = new HashMap<>();

    /**
     * Maps each value of the property to the set of indices of states holding it.
     */
    private Map<Comparable<?>, BitSet> index(Property<?> property) {
        Map<Comparable<?>, BitSet> result = new HashMap<>();
        for (int index = 0; index < states.size(); index++) {
            result.computeIfAbsent(states.get(index).getValue(property), ignored -> new BitSet()).set(index);
        }
        return result;
    }

    public Stream<BlockState> filter(Stream<BlockState> stream, Predicate<BlockState> predicate) {
        if (!(predicate instanceof Query query)) return stream.filter(predicate);
        // Compared by identity; a different list instance drops every cached index.
        if (states != query.states()) {
            states = query.states();
            values.clear();
        }
        BitSet matches = null;
        for (var term : query.terms().entrySet()) {
            // Properties with more than 64 possible values use the plain filter.
            if (term.getKey().getPossibleValues().size() > Long.SIZE) return stream.filter(predicate);
            BitSet value = values.computeIfAbsent(term.getKey(), this::index).get(term.getValue());
            // A value no state holds sends the query to the plain filter.
            if (value == null) return stream.filter(predicate);
            if (matches == null) matches = (BitSet) value.clone();
            else matches.and(value);
            // Stops once at most one index remains; the original predicate still checks the
            // remaining terms.
            if (matches.cardinality() <= 1) break;
        }
        // With no terms the plain filter runs; otherwise the given stream is not used. Example:
        // facing=north at {0,3} and lit=true at {3,5} leave {3}, so only state 3 is tested.
        return matches == null ? stream.filter(predicate) : matches.stream().mapToObj(states::get).filter(query.original());
    }
}
