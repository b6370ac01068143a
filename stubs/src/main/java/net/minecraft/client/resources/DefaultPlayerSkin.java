// Stand-in for Minecraft's DefaultPlayerSkin: only the members this mod calls.
package net.minecraft.client.resources;

public class DefaultPlayerSkin {
}
