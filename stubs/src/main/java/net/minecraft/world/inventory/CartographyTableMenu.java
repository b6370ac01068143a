// Stand-in for Minecraft's CartographyTableMenu: the table's menu with its input slots.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.world.item.ItemStack;

public class CartographyTableMenu extends AbstractContainerMenu {
    public final Container container = new Container();

    public CartographyTableMenu(int containerId) {
        super(containerId);
    }

    /** The table's two input slots. */
    public static final class Container {
        public final List<ItemStack> slots = new ArrayList<>(Collections.nCopies(2, ItemStack.EMPTY));

        public boolean isEmpty() {
            return slots.stream().allMatch(ItemStack::isEmpty);
        }
    }
}
