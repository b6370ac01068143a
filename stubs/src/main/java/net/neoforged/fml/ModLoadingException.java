// Stand-in for NeoForge's ModLoadingException: only the members this mod calls.
package net.neoforged.fml;

public class ModLoadingException {
}
