// Stand-in for NeoForge's FMLPaths: only the members this mod calls.
package net.neoforged.fml.loading;

public class FMLPaths {
}
