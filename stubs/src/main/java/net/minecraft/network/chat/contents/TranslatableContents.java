// Stand-in for Minecraft's TranslatableContents: a translation key with an optional fallback.
package net.minecraft.network.chat.contents;

import net.minecraft.locale.Language;

public class TranslatableContents {
    private final String key;
    private final String fallback;

    public TranslatableContents(String key, String fallback) {
        this.key = key;
        this.fallback = fallback;
    }

    public String getKey() {
        return key;
    }

    public String resolve() {
        return Language.getInstance().getOrDefault(key, fallback == null ? key : fallback);
    }
}
