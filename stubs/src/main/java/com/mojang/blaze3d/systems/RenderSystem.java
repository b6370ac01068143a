// Stand-in for Mojang's blaze3d's RenderSystem: only the members this mod calls.
package com.mojang.blaze3d.systems;

public class RenderSystem {
}
