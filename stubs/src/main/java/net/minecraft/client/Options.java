// Stand-in for Minecraft's Options: the client settings the mod reads.
package net.minecraft.client;

public class Options {
    public KeyMapping[] keyMappings = new KeyMapping[0];
    public boolean hideGui;
    public boolean skipMultiplayerWarning;
}
