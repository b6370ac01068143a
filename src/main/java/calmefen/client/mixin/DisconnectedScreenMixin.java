/*
 * When the screen below a lost connection holds a Reconnect (the server list records one at each
 * join), the disconnected screen's back button gets the reconnect button beside it. The record is
 * taken once, on the first init, and kept for later inits such as a resize.
 */
package calmefen.client.mixin;

import calmefen.client.title.Reconnect;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.layouts.LayoutElement;
import net.minecraft.client.gui.layouts.LinearLayout;
import net.minecraft.client.gui.screens.DisconnectedScreen;
import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(DisconnectedScreen.class)
public abstract class DisconnectedScreenMixin {
    @Shadow
    @Final
    private Screen parent;

    @Unique
    private Reconnect calmefen$ticket;

    /** The element itself is returned, so the screen keeps its own button. */
    @Redirect(method = "init", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/gui/layouts/LinearLayout;addChild(Lnet/minecraft/client/gui/layouts/LayoutElement;)Lnet/minecraft/client/gui/layouts/LayoutElement;"))
    private LayoutElement calmefen$addReconnect(LinearLayout layout, LayoutElement element) {
        if (calmefen$ticket == null && parent instanceof Reconnect.Origin origin) calmefen$ticket = origin.calmefen$takeReconnect();
        layout.addChild(calmefen$ticket != null && element instanceof Button back ? calmefen$ticket.actions(parent, back) : element);
        return element;
    }
}
