/*
 * Routes block model JSON reading through ElementTemplates. For each model resource, the per-entry
 * lambda of loadBlockModels first asks ElementTemplates for a model and returns it when one comes
 * back; null lets the vanilla lambda parse as usual. When the future from loadBlockModels
 * completes, ElementTemplates.finish learns whether loading succeeded.
 */
package calmefen.client.mixin;

import com.mojang.datafixers.util.Pair;

import calmefen.client.model.ElementTemplates;

import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.renderer.block.model.BlockModel;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ModelManager.class)
public abstract class ModelManagerMixin {
    @Inject(method = "lambda$loadBlockModels$8",
            at = @At("HEAD"),
            cancellable = true,
            require = 1)
    private static void calmefen$read(Map.Entry<ResourceLocation, Resource> entry,
                                      CallbackInfoReturnable<Pair<ResourceLocation, BlockModel>> callback) {
        BlockModel model = ElementTemplates.read(entry.getKey(), entry.getValue());
        // Setting a return value on a cancellable HEAD injection ends the lambda before its own
        // parsing.
        if (model != null) callback.setReturnValue(Pair.of(entry.getKey(), model));
    }

    @Inject(method = "loadBlockModels", at = @At("RETURN"), require = 1)
    private static void calmefen$release(CallbackInfoReturnable<CompletableFuture<?>> callback) {
        // whenComplete runs on both outcomes; error is null only when the future completed
        // normally.
        callback.getReturnValue().whenComplete((models, error) -> ElementTemplates.finish(error == null));
    }
}
