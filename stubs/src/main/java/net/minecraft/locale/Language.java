// Stand-in for Minecraft's Language: the translations the host loaded from each mod's en_us.json.
package net.minecraft.locale;

import java.util.HashMap;
import java.util.Map;

public class Language {
    private static Language instance = new Language();
    private final Map<String, String> entries = new HashMap<>();

    public static Language getInstance() {
        return instance;
    }

    public String getOrDefault(String key, String fallback) {
        return entries.getOrDefault(key, fallback);
    }

    public void putAll(Map<String, String> translations) {
        entries.putAll(translations);
    }

    public boolean has(String key) {
        return entries.containsKey(key);
    }
}
