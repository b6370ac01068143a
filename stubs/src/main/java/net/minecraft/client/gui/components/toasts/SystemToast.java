// Stand-in for Minecraft's SystemToast: a titled notice; its lines are printed when it is queued.
package net.minecraft.client.gui.components.toasts;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public class SystemToast implements Toast {
    private final SystemToastId id;
    private final Component title;
    private final Component message;

    public SystemToast(SystemToastId id, Component title, Component message) {
        this.id = id;
        this.title = title;
        this.message = message;
        // Prints on construction, queued or not, whereas Minecraft's toast prints nothing and
        // appears only once added.
        System.out.println("[toast] " + title.getString() + (message == null ? "" : " / " + message.getString()));
    }

    /**
     * Ignores minecraft and keeps the message unwrapped, whereas Minecraft splits it into lines
     * that fit.
     */
    public static SystemToast multiline(Minecraft minecraft, SystemToastId id, Component title, Component message) {
        return new SystemToast(id, title, message);
    }

    public static void forceHide(ToastComponent toasts, SystemToastId id) {
        SystemToast toast = toasts.getToast(SystemToast.class, id);
        if (toast != null) {
            toasts.remove(toast);
        }
    }

    @Override
    public SystemToastId getToken() {
        return id;
    }

    public Component getTitle() {
        return title;
    }

    public Component getMessage() {
        return message;
    }

    public static class SystemToastId {
        public final long displayTime;

        public SystemToastId(long displayTime) {
            this.displayTime = displayTime;
        }
    }
}
