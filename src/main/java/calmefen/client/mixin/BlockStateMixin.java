/*
 * Adds to each BlockState a cache of its model location, recomputed whenever the base id asked for
 * differs from the cached one.
 */
package calmefen.client.mixin;

import calmefen.client.model.StateModelKey;

import net.minecraft.client.renderer.block.BlockModelShaper;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

@Mixin(BlockState.class)
public abstract class BlockStateMixin implements StateModelKey {

    /**
     * Holds only the key for the last base asked for; volatile so a key written by one thread is
     * seen whole by others.
     */
    @Unique private volatile ModelResourceLocation calmefen$key;

    @Override
    public ModelResourceLocation calmefen$modelKey(ResourceLocation base) {
        ModelResourceLocation key = calmefen$key;
        // A different base replaces the cached key rather than adding a second one.
        if (key == null || !key.id().equals(base)) {
            // only stable data is seen here; two threads may both compute it
            calmefen$key = key = BlockModelShaper.stateToModelLocation(base, (BlockState) (Object) this);
        }
        return key;
    }
}
