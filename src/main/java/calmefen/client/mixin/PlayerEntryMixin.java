/*
 * After the social interactions entry updates its hide/show button, removes the report button from
 * the entry's child widget list.
 */
package calmefen.client.mixin;

import java.util.List;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.social.PlayerEntry;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(PlayerEntry.class)
public abstract class PlayerEntryMixin {
    @Shadow
    @Final
    private List<AbstractWidget> children;

    @Shadow
    private Button reportButton;

    @Inject(method = "updateHideAndShowButton", at = @At("TAIL"), require = 1)
    private void calmefen$removeReportAction(boolean sectionSafe, CallbackInfo callback) {
        // Running at TAIL puts this after the method's own changes; remove leaves the list
        // unchanged when the button is not in it.
        this.children.remove(this.reportButton);
    }
}
