// Stand-in for Mojang's blaze3d's RenderSystem: there is no renderer here, so blending only keeps its flag.
package com.mojang.blaze3d.systems;

public class RenderSystem {
    private static boolean blend;

    public static void enableBlend() {
        blend = true;
    }

    public static void disableBlend() {
        blend = false;
    }

    public static void defaultBlendFunc() {
    }

    public static boolean blending() {
        return blend;
    }
}
