// Stand-in for NeoForge's ModLoadingException: stops mod loading with the issue's message.
package net.neoforged.fml;

public class ModLoadingException extends RuntimeException {
    public ModLoadingException(ModLoadingIssue issue) {
        super(issue.translationKey());
    }
}
