// Stand-in for Mojang's PoseStack: a stack of 2D translations and scales applied to what is drawn.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    private final Deque<float[]> stack = new ArrayDeque<>();
    private float[] top = {0f, 0f, 1f, 1f};

    public void pushPose() {
        stack.push(top.clone());
    }

    public void popPose() {
        top = stack.pop();
    }

    public void translate(float x, float y, float z) {
        top[0] += x * top[2];
        top[1] += y * top[3];
    }

    public void translate(double x, double y, double z) {
        translate((float) x, (float) y, (float) z);
    }

    public void scale(float x, float y, float z) {
        top[2] *= x;
        top[3] *= y;
    }

    public int x(float x) {
        return Math.round(top[0] + x * top[2]);
    }

    public int y(float y) {
        return Math.round(top[1] + y * top[3]);
    }
}
