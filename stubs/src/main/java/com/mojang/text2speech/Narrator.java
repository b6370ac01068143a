// Stand-in for Mojang's text2speech's Narrator: only the members this mod calls.
package com.mojang.text2speech;

public interface Narrator {
}
