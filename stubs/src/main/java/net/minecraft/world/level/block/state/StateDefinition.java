// Stand-in for Minecraft's StateDefinition: every state of one block, one per combination of its property values.
package net.minecraft.world.level.block.state;

import com.google.common.collect.ImmutableList;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.world.level.block.state.properties.Property;

public class StateDefinition<O, S> {
    private final O owner;
    private final ImmutableList<S> states;

    private StateDefinition(O owner, ImmutableList<S> states) {
        this.owner = owner;
        this.states = states;
    }

    public static <O> StateDefinition<O, BlockState> of(O owner, List<Property<?>> properties) {
        List<Map<Property<?>, Comparable<?>>> combinations = new ArrayList<>();
        combinations.add(Map.of());
        // States come out with the first listed property varying slowest; Minecraft orders a
        // block's properties by name first, so its state order can differ.
        for (Property<?> property : properties) {
            List<Map<Property<?>, Comparable<?>>> next = new ArrayList<>();
            for (Map<Property<?>, Comparable<?>> partial : combinations) {
                for (Comparable<?> value : property.getPossibleValues()) {
                    Map<Property<?>, Comparable<?>> values = new HashMap<>(partial);
                    values.put(property, value);
                    next.add(values);
                }
            }
            combinations = next;
        }
        return new StateDefinition<>(owner, combinations.stream().map(BlockState::new).collect(ImmutableList.toImmutableList()));
    }

    public O getOwner() {
        return owner;
    }

    public ImmutableList<S> getPossibleStates() {
        return states;
    }
}
