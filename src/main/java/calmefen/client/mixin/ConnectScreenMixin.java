/*
 * Records, at the start of each connection, a Reconnect for the address and server data on the
 * parent screen, when that parent implements Reconnect.Origin.
 */
package calmefen.client.mixin;

import calmefen.client.title.Reconnect;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ConnectScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.TransferState;
import net.minecraft.client.multiplayer.resolver.ServerAddress;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * A join leaves its address with the screen it was started from, so that screen can
 * offer to reconnect later.
 *
 * Transfers and Realms are not recorded: the parent is given {@code null} for them.
 */
@Mixin(ConnectScreen.class)
public abstract class ConnectScreenMixin {

    /**
     * The screen the connection was opened from; it receives the record.
     */
    @Shadow
    @Final
    Screen parent;

    /**
     * require = 1 makes the mixin fail to apply, rather than silently doing nothing, if connect is
     * not found.
     */
    @Inject(method = "connect", at = @At("HEAD"), require = 1)
    private void calmefen$captureJoin(
        Minecraft mc, ServerAddress addr, ServerData data, TransferState transferState,
        CallbackInfo ci
    ) {
        // Parents that are not a Reconnect.Origin get nothing.
        if (parent instanceof Reconnect.Origin origin) {
            // Passing null rather than skipping the call also replaces any record left by an
            // earlier join.
            origin.calmefen$setReconnect(
                transferState == null && !data.isRealm() ? new Reconnect(addr, data) : null);
        }
    }
}
