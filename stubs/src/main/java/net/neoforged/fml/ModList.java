// Stand-in for NeoForge's ModList: only the members this mod calls.
package net.neoforged.fml;

public class ModList {
}
