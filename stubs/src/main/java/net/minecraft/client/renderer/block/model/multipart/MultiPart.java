// Stand-in for Minecraft's MultiPart: a block state model built from parts, each naming a model.
package net.minecraft.client.renderer.block.model.multipart;

import java.util.Collection;
import java.util.List;
import net.minecraft.client.resources.model.UnbakedModel;
import net.minecraft.resources.ResourceLocation;

public class MultiPart implements UnbakedModel {
    private final List<ResourceLocation> parts;

    public MultiPart(List<ResourceLocation> parts) {
        this.parts = List.copyOf(parts);
    }

    @Override
    public Collection<ResourceLocation> getDependencies() {
        return parts;
    }
}
