// Stand-in for NeoForge's Mod: only the members this mod calls.
package net.neoforged.fml.common;

public @interface Mod {
}
