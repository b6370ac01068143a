// Stand-in for Mojang's blaze3d's InputConstants: only the members this mod calls.
package com.mojang.blaze3d.platform;

public class InputConstants {
}
