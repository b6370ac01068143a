// Stand-in for Minecraft's Style: only the text colour.
package net.minecraft.network.chat;

public record Style(int color) {
    public static final Style EMPTY = new Style(-1);

    public Style withColor(int rgb) {
        return new Style(rgb);
    }
}
