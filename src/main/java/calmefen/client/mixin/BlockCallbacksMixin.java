/*
 * Brackets the block registry bake with start and end timing marks, and clears ConnectionShapes
 * when the bake returns.
 */
package calmefen.client.mixin;

import calmefen.client.StartupTimings;
import calmefen.client.startup.ConnectionShapes;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "net.neoforged.neoforge.registries.NeoForgeRegistryCallbacks$BlockCallbacks", remap = false)
public abstract class BlockCallbacksMixin {

    @Inject(method = "onBake", at = @At("HEAD"))
    private void calmefen$startBlocks(CallbackInfo ci) {
        StartupTimings.Phase.BLOCKS_BEGIN.mark();
    }

    @Inject(method = "onBake", at = @At("RETURN"))
    private void calmefen$endBlocks(CallbackInfo ci) {
        // The clear runs before the end mark, so its cost is counted inside the blocks span.
        ConnectionShapes.clear();
        StartupTimings.Phase.BLOCKS_END.mark();
    }
}
