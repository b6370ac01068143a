/*
 * Cuts repeated work on multipart block models during model baking and marks bake timings. Two
 * identity sets per bakery record which MultiPart instances already had dependencies registered
 * and which already passed the resolving lambda; later visits by the same instance get an empty
 * dependency list or are cancelled. Setting the system property calmefen.vanillaModels turns both
 * shortcuts off. bakeModels is bracketed by BAKE_BEGIN and BAKE_END marks.
 */
package calmefen.client.mixin;

import calmefen.client.StartupTimings;

import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import net.minecraft.client.renderer.block.model.multipart.MultiPart;
import net.minecraft.client.resources.model.ModelBakery;
import net.minecraft.client.resources.model.UnbakedModel;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ModelBakery.class)
public abstract class ModelBakeryMixin {
    @Unique
    private static final boolean calmefen$vanilla = Boolean.getBoolean("calmefen.vanillaModels");
    /**
     * Identity-based, so distinct MultiPart objects are each handled once even when they compare
     * equal.
     */
    @Unique
    private final Set<UnbakedModel> calmefen$loaded = Collections.newSetFromMap(new IdentityHashMap<>());
    @Unique
    private final Set<UnbakedModel> calmefen$resolved = Collections.newSetFromMap(new IdentityHashMap<>());

    @Redirect(method = "registerModelAndLoadDependencies",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/resources/model/UnbakedModel;getDependencies()Ljava/util/Collection;"),
            require = 1)
    private Collection<ResourceLocation> calmefen$loadOnce(UnbakedModel model) {
        // The class check matches MultiPart exactly, not subclasses. add returns false on a
        // repeat, so the second and later calls for one instance get an empty list and register
        // nothing again.
        return !calmefen$vanilla && model.getClass() == MultiPart.class && !calmefen$loaded.add(model) ? List.of() : model.getDependencies();
    }

    @Inject(method = "lambda$new$5", at = @At("HEAD"), cancellable = true, require = 1)
    private void calmefen$resolveOnce(UnbakedModel model, CallbackInfo callback) {
        // Cancelling skips the lambda body for an instance it has already processed once.
        if (!calmefen$vanilla && model.getClass() == MultiPart.class && !calmefen$resolved.add(model)) callback.cancel();
    }

    @Inject(method = "bakeModels", at = @At("HEAD"))
    private void calmefen$startBake(CallbackInfo callback) {
        StartupTimings.Phase.BAKE_BEGIN.mark();
    }

    @Inject(method = "bakeModels", at = @At("RETURN"))
    private void calmefen$endBake(CallbackInfo callback) {
        StartupTimings.Phase.BAKE_END.mark();
    }
}
