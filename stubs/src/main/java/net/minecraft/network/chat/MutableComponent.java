// Stand-in for Minecraft's MutableComponent: a Component with appended parts and a style list.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.util.FormattedCharSequence;

public class MutableComponent implements Component {
    private final Object contents;
    private final List<Component> siblings = new ArrayList<>();
    private final List<ChatFormatting> style = new ArrayList<>();

    MutableComponent(Object contents) {
        this.contents = contents;
    }

    @Override
    public Object getContents() {
        return contents;
    }

    @Override
    public String getString() {
        StringBuilder text = new StringBuilder(contents instanceof TranslatableContents translatable
                ? translatable.resolve() : contents.toString());
        siblings.forEach(sibling -> text.append(sibling.getString()));
        return text.toString();
    }

    public List<ChatFormatting> getStyle() {
        return style;
    }

    public MutableComponent append(String text) {
        siblings.add(Component.literal(text));
        return this;
    }

    public MutableComponent append(Component component) {
        siblings.add(component);
        return this;
    }

    public MutableComponent withStyle(ChatFormatting format) {
        style.add(format);
        return this;
    }

    /** The text colour as 0xRRGGBB, or -1 when none was set. */
    public int color = -1;

    public MutableComponent withColor(int rgb) {
        color = rgb;
        return this;
    }

    public MutableComponent withStyle(java.util.function.UnaryOperator<Style> change) {
        // Only the colour survives the change here, because this Style holds nothing else; the
        // game's style also keeps bold, italics and click or hover events.
        color = change.apply(new Style(color)).color();
        return this;
    }

    public FormattedCharSequence getVisualOrderText() {
        return FormattedCharSequence.forward(getString());
    }

    @Override
    public String toString() {
        // The game's toString gives a debug form naming contents and style, not the resolved text.
        return getString();
    }
}
