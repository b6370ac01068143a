/*
 * Accessor mixin exposing the toast component's private occupiedSlots bit set to other code.
 */
package calmefen.client.mixin;

import java.util.BitSet;

import net.minecraft.client.gui.components.toasts.ToastComponent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(ToastComponent.class)
public interface ToastSlots {
    @Accessor("occupiedSlots")
    BitSet calmefen$occupiedSlots();
}
