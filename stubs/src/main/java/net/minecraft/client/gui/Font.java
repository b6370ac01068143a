// Stand-in for Minecraft's Font: measures text at a fixed width a character and wraps it by that width.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    /** Width of every character, in GUI pixels. */
    public static final int CHAR_WIDTH = 6;
    public final int lineHeight = 9;

    public int width(String text) {
        return text.codePointCount(0, text.length()) * CHAR_WIDTH;
    }

    public int width(Component text) {
        return width(text.getString());
    }

    public int width(FormattedCharSequence text) {
        return width(text.text());
    }

    public String plainSubstrByWidth(String text, int width) {
        int count = Math.max(0, width / CHAR_WIDTH);
        return text.codePointCount(0, text.length()) <= count ? text : text.substring(0, text.offsetByCodePoints(0, count));
    }

    public Component substrByWidth(Component text, int width) {
        return Component.literal(plainSubstrByWidth(text.getString(), width));
    }

    /** Breaks at newlines, then at the last space that fits, else wherever the width runs out. */
    public List<FormattedCharSequence> split(Component text, int width) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            String rest = paragraph;
            do {
                String cut = plainSubstrByWidth(rest, width);
                if (cut.isEmpty() && !rest.isEmpty()) {
                    cut = rest.substring(0, rest.offsetByCodePoints(0, 1));
                }
                int space = cut.lastIndexOf(' ');
                if (cut.length() < rest.length() && space > 0) {
                    cut = cut.substring(0, space + 1);
                }
                lines.add(FormattedCharSequence.forward(cut.stripTrailing()));
                rest = rest.substring(cut.length());
            } while (!rest.isEmpty());
        }
        return lines;
    }
}
