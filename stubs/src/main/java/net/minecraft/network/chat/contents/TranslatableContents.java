// Stand-in for Minecraft's TranslatableContents: a translation key with an optional fallback.
package net.minecraft.network.chat.contents;

import net.minecraft.locale.Language;

public class TranslatableContents {
    private final String key;
    private final String fallback;
    private final Object[] args;

    public TranslatableContents(String key, String fallback, Object... args) {
        this.key = key;
        this.fallback = fallback;
        this.args = args;
    }

    public String getKey() {
        return key;
    }

    public String resolve() {
        String text = Language.getInstance().getOrDefault(key, fallback == null ? key : fallback);
        // String.format throws on a bad pattern, while the game shows the raw text instead.
        return args.length == 0 ? text : String.format(text, args);
    }
}
