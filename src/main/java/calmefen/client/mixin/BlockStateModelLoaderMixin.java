/*
 * Speeds up the block-state model loader at two points. When a condition predicate is built for a
 * block with 32 or more states and a non-empty map of expected property values, the vanilla
 * predicate is wrapped in a VariantIndex.Query together with that map and the block's states. Each
 * Stream.filter in the per-mapping lambda is then routed to this loader's VariantIndex, which
 * receives the query. loadAllBlockStates is framed by start and end timing marks.
 */
package calmefen.client.mixin;

import com.google.common.collect.ImmutableList;

import calmefen.client.StartupTimings;
import calmefen.client.model.VariantIndex;

import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.client.resources.model.BlockStateModelLoader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.Property;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;
import org.spongepowered.asm.mixin.injection.callback.LocalCapture;

/**
 * Startup work, one place: the variant table that replaces vanilla's per-state
 * predicate scan, and the phase marks that frame the whole baking span.
 */
@Mixin(BlockStateModelLoader.class)
public abstract class BlockStateModelLoaderMixin {

    /**
     * Read once at class load; when true the predicate is left unwrapped.
     */
    @Unique private static final boolean calmefen$vanilla = Boolean.getBoolean("calmefen.vanillaModels");
    /**
     * One index per loader instance, shared by every filter call that loader makes.
     */
    @Unique private final VariantIndex calmefen$index = new VariantIndex();

    /*
     * Wrap the condition predicate for blocks with many states. The wrapped
     * predicate is still vanilla's own; the query also carries the expected
     * property values for the index to use.
     */
    @Inject(method = "predicate", at = @At("RETURN"), cancellable = true, locals = LocalCapture.CAPTURE_FAILSOFT)
    private static void calmefen$capture(
            StateDefinition<Block, BlockState> definition,
            String condition,
            CallbackInfoReturnable<Predicate<BlockState>> cir,
            Map<Property<?>, Comparable<?>> expected
    ) {
        ImmutableList<BlockState> states = definition.getPossibleStates();
        // Blocks with fewer than 32 states, or conditions with no expected values, keep the plain
        // vanilla predicate. With CAPTURE_FAILSOFT, the hook is skipped if the expected-values
        // local cannot be captured.
        if (calmefen$vanilla || states.size() < 32 || expected.isEmpty()) return;
        // The query still carries vanilla's predicate as its third argument.
        cir.setReturnValue(new VariantIndex.Query(states, expected, cir.getReturnValue()));
    }

    /*
     * Intercept the filter in the per-mapping lambda of loadBlockStateDefinitions
     * and hand it to the index.
     */
    @Redirect(
            method = "lambda$loadBlockStateDefinitions$8",
            at = @At(value = "INVOKE",
                    target = "Ljava/util/stream/Stream;filter(Ljava/util/function/Predicate;)Ljava/util/stream/Stream;"))
    private Stream<BlockState> calmefen$filter(Stream<BlockState> stream, Predicate<BlockState> allowed) {
        // Every filter call in that lambda comes here, whether or not its predicate was wrapped
        // above.
        return calmefen$index.filter(stream, allowed);
    }

    @Inject(method = "loadAllBlockStates", at = @At("HEAD"))
    private void calmefen$startStates(CallbackInfo ci) {
        StartupTimings.Phase.STATES_BEGIN.mark();
    }

    @Inject(method = "loadAllBlockStates", at = @At("RETURN"))
    private void calmefen$endStates(CallbackInfo ci) {
        StartupTimings.Phase.STATES_END.mark();
    }
}
