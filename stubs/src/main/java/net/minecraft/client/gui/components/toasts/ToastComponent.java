// Stand-in for Minecraft's ToastComponent: the visible toasts and the slots they take.
package net.minecraft.client.gui.components.toasts;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

/**
 * Toasts go straight to the visible list, unlike Minecraft, which queues them until slots are
 * free.
 */
public class ToastComponent {
    private static final int SLOTS = 5;
    private final List<Toast> visible = new ArrayList<>();
    private final BitSet occupiedSlots = new BitSet(SLOTS);

    public void addToast(Toast toast) {
        visible.add(toast);
        occupy();
    }

    public <T extends Toast> T getToast(Class<? extends T> type, Object token) {
        for (Toast toast : visible) {
            if (type.isInstance(toast) && toast.getToken().equals(token)) {
                return type.cast(toast);
            }
        }
        return null;
    }

    public void remove(Toast toast) {
        visible.remove(toast);
        occupy();
    }

    public List<Toast> visible() {
        return visible;
    }

    private void occupy() {
        occupiedSlots.clear();
        int slot = 0;
        for (Toast toast : visible) {
            occupiedSlots.set(slot, Math.min(SLOTS, slot + toast.slotCount()));
            slot += toast.slotCount();
        }
    }
}
