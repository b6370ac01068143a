// Stand-in for Minecraft's PlayerInfo: only the members this mod calls.
package net.minecraft.client.multiplayer;

public class PlayerInfo {
}
