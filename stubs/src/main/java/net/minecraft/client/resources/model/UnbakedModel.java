// Stand-in for Minecraft's UnbakedModel: a model before baking, with the models it needs.
package net.minecraft.client.resources.model;

import java.util.Collection;
import net.minecraft.resources.ResourceLocation;

public interface UnbakedModel {
    Collection<ResourceLocation> getDependencies();
}
