// Stand-in for Minecraft's BlockModelShaper: names a state's model by its property values, sorted by name.
package net.minecraft.client.renderer.block;

import java.util.Comparator;
import java.util.stream.Collectors;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Values are written with toString, while Minecraft writes each through its property's getName.
 */
public class BlockModelShaper {
    public static ModelResourceLocation stateToModelLocation(ResourceLocation id, BlockState state) {
        String variant = state.getValues().entrySet().stream()
                .sorted(Comparator.comparing(entry -> entry.getKey().getName()))
                .map(entry -> entry.getKey().getName() + "=" + entry.getValue())
                .collect(Collectors.joining(","));
        return new ModelResourceLocation(id, variant);
    }
}
