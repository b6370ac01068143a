// Stand-in for Minecraft's SkinManager: only the members this mod calls.
package net.minecraft.client.resources;

public class SkinManager {
}
