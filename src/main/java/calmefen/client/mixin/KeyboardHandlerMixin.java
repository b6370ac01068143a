/*
 * Brackets each keyboard event passed to KeyboardHandler.keyPress with CallHud calls: beginKey
 * gets the action before vanilla handling, endKey gets the key and scan codes after it.
 */
package calmefen.client.mixin;

import calmefen.client.phone.CallHud;

import net.minecraft.client.KeyboardHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(KeyboardHandler.class)
public abstract class KeyboardHandlerMixin {
    @Inject(method = "keyPress", at = @At("HEAD"))
    private void calmefen$beginKey(long windowPointer, int key, int scanCode, int action, int modifiers, CallbackInfo callback) {
        CallHud.beginKey(action);
    }

    /**
     * RETURN matches every return instruction of keyPress, so endKey runs on each normal exit; a
     * thrown exception skips it.
     */
    @Inject(method = "keyPress", at = @At("RETURN"))
    private void calmefen$endKey(long windowPointer, int key, int scanCode, int action, int modifiers, CallbackInfo callback) {
        CallHud.endKey(key, scanCode);
    }
}
