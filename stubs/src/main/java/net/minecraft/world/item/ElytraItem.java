// Stand-in for Minecraft's ElytraItem: the elytra's item type.
package net.minecraft.world.item;

public class ElytraItem extends Item {
    public ElytraItem(Properties properties) {
        super(properties);
    }
}
