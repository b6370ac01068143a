// Stand-in for Minecraft's SoundManager: plays nothing, prints what would be heard.
package net.minecraft.client.sounds;

public class SoundManager {
    public void play(Object sound) {
        System.out.println("[sound] " + sound);
    }
}
