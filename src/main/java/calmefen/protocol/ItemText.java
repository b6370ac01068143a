/*
 * Embeds translation keys in plain strings by wrapping each key in a marker character, then turns
 * such strings back into components or display text.
 */
package calmefen.protocol;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public final class ItemText {
    private static final char KEY = '\u001e';

    private ItemText() {
    }

    public static String key(String value) {
        return KEY + value + KEY;
    }

    public static Component component(String value) {
        int first = value.indexOf(KEY);
        if (first < 0) {
            return Component.literal(value);
        }
        MutableComponent text = Component.empty();
        int cursor = 0;
        // Each marker pair becomes a translatable part with an empty fallback and the text between
        // pairs stays literal; an unpaired last marker stays in the trailing literal. Example: "a"
        // + key("x") + "b" gives literal a, translatable x, literal b.
        while (first >= 0) {
            int second = value.indexOf(KEY, first + 1);
            if (second < 0) {
                break;
            }
            if (first > cursor) {
                text.append(value.substring(cursor, first));
            }
            text.append(Component.translatableWithFallback(value.substring(first + 1, second), ""));
            cursor = second + 1;
            first = value.indexOf(KEY, cursor);
        }
        if (cursor < value.length()) {
            text.append(value.substring(cursor));
        }
        return text;
    }

    public static String display(String value) {
        return value.indexOf(KEY) < 0 ? value : component(value).getString();
    }
}
