// Stand-in for Minecraft's SkullBlockEntity: only the members this mod calls.
package net.minecraft.world.level.block.entity;

public class SkullBlockEntity {
}
