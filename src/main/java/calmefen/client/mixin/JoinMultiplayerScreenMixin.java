/*
 * Gives the multiplayer server list screen a one-shot slot for a pending Reconnect request. A
 * caller stores it with calmefen$setReconnect, and calmefen$takeReconnect hands it out once and
 * clears it.
 */
package calmefen.client.mixin;

import calmefen.client.title.Reconnect;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

@Mixin(JoinMultiplayerScreen.class)
public abstract class JoinMultiplayerScreenMixin extends Screen implements Reconnect.Origin {
    @Unique
    private Reconnect calmefen$request;

    protected JoinMultiplayerScreenMixin(Component title) {
        super(title);
    }

    @Override
    public void calmefen$setReconnect(Reconnect request) {
        this.calmefen$request = request;
    }

    @Override
    public Reconnect calmefen$takeReconnect() {
        // Read-then-clear means a second take returns null until a new request is set.
        Reconnect request = this.calmefen$request;
        this.calmefen$request = null;
        return request;
    }

    @Override
    public void added() {
        // Clearing on add keeps a request from carrying over into a later showing of this screen.
        this.calmefen$request = null;
        super.added();
    }
}
