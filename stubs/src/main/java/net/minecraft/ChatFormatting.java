// Stand-in for Minecraft's ChatFormatting: the text styles the mod applies.
package net.minecraft;

public enum ChatFormatting {
    BOLD,
    GOLD,
    RED,
    WHITE
}
