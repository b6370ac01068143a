/*
 * Interface mapping a block's ResourceLocation to a ModelResourceLocation.
 */
package calmefen.client.model;

import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.resources.ResourceLocation;

public interface StateModelKey {
    ModelResourceLocation calmefen$modelKey(ResourceLocation block);
}
