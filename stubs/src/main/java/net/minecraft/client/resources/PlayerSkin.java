// Stand-in for Minecraft's PlayerSkin: only the members this mod calls.
package net.minecraft.client.resources;

public class PlayerSkin {
}
