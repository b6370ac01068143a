// Stand-in for Minecraft's Item: an item type with the hooks the mod overrides.
package net.minecraft.world.item;

import java.util.List;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Item {
    final int maxStackSize;
    final int maxDamage;

    public Item(Properties properties) {
        this.maxStackSize = properties.stacksTo;
        this.maxDamage = properties.durability;
    }

    public ItemStack getDefaultInstance() {
        return new ItemStack(this);
    }

    public Component getName(ItemStack stack) {
        return Component.translatable(getDescriptionId());
    }

    public String getDescriptionId() {
        var id = BuiltInRegistries.ITEM.getKey(this);
        return id == null ? "item.unregistered" : id.toLanguageKey("item");
    }

    public boolean canFitInsideContainerItems(ItemStack stack) {
        return true;
    }

    public boolean onDroppedByPlayer(ItemStack stack, Player player) {
        return true;
    }

    /**
     * Always passes with the held stack, unlike Minecraft, whose default use starts eating when
     * the stack has a food component.
     */
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        return InteractionResultHolder.pass(player.getItemInHand(hand));
    }

    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> text, TooltipFlag flag) {
    }

    public static class Properties {
        int stacksTo = 64;
        int durability;

        public Properties stacksTo(int count) {
            stacksTo = count;
            return this;
        }

        public Properties durability(int damage) {
            durability = damage;
            stacksTo = 1;
            return this;
        }
    }

    public interface TooltipContext {
    }
}
