// Stand-in for NeoForge's ModLoadingIssue: an error shown on the loading-error screen.
package net.neoforged.fml;

import java.util.List;

public record ModLoadingIssue(String translationKey, List<Object> translationArgs) {
    public static ModLoadingIssue error(String translationKey, Object... args) {
        return new ModLoadingIssue(translationKey, List.of(args));
    }
}
