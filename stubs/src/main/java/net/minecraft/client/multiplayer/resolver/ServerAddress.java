// Stand-in for Minecraft's ServerAddress: only the members this mod calls.
package net.minecraft.client.multiplayer.resolver;

public class ServerAddress {
}
