// Stand-in for Minecraft's Inventory: the main slots, armour, offhand and selected slot.
package net.minecraft.world.entity.player;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    public final NonNullList<ItemStack> items = NonNullList.withSize(36, ItemStack.EMPTY);
    public final NonNullList<ItemStack> armor = NonNullList.withSize(4, ItemStack.EMPTY);
    public final NonNullList<ItemStack> offhand = NonNullList.withSize(1, ItemStack.EMPTY);
    public int selected;

    public ItemStack getSelected() {
        // Any index reads that slot here; the game gives an empty stack unless selected is a
        // hotbar slot.
        return items.get(selected);
    }

    public int countItem(Item item) {
        int count = 0;
        for (var list : java.util.List.of(items, armor, offhand)) {
            for (ItemStack stack : list) {
                if (stack.is(item)) {
                    count += stack.getCount();
                }
            }
        }
        return count;
    }
}
