// Stand-in for NeoForge's ModLoadingIssue: only the members this mod calls.
package net.neoforged.fml;

public class ModLoadingIssue {
}
