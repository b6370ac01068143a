// Stand-in for VoxelMap's DimensionManager: one container per dimension id.
package com.mamiyaotaru.voxelmap.util;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

public class DimensionManager {
    private final Map<ResourceLocation, DimensionContainer> containers = new HashMap<>();

    public DimensionContainer getDimensionContainerByWorld(Level level) {
        return containers.computeIfAbsent(level.dimension().location(), DimensionContainer::new);
    }
}
