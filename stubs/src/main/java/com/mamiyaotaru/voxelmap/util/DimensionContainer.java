// Stand-in for VoxelMap's DimensionContainer: a dimension the minimap knows, by its id.
package com.mamiyaotaru.voxelmap.util;

import net.minecraft.resources.ResourceLocation;

public class DimensionContainer implements Comparable<DimensionContainer> {
    public final ResourceLocation Identifier;

    public DimensionContainer(ResourceLocation identifier) {
        this.Identifier = identifier;
    }

    @Override
    public int compareTo(DimensionContainer other) {
        return Identifier.compareTo(other.Identifier);
    }
}
