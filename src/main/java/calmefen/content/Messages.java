/*
 * One text bundle: looks keys up and fills their %s arguments.
 */
package calmefen.content;

import java.util.Locale;
import java.util.Map;

/** The texts of one bundle, by key. */
public final class Messages {
    private final String name;
    private final Map<String, String> texts;

    Messages(String name, Map<String, String> texts) {
        this.name = name;
        this.texts = texts;
    }

    /** The text of KEY; a key the bundle lacks is a broken build. */
    public String get(String key) {
        String text = texts.get(key);
        if (text == null) throw new IllegalArgumentException("Missing text " + name + ":" + key);
        return text;
    }

    public String format(String key, Object... args) {
        return String.format(Locale.ROOT, get(key), args);
    }
}
