// Stand-in for Minecraft's LinearLayout: places its children in a row or a column.
package net.minecraft.client.gui.layouts;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.client.gui.components.AbstractWidget;

/**
 * Width and height are summed from the children on each call, whereas Minecraft computes them in
 * arrangeElements and keeps them.
 */
public class LinearLayout implements LayoutElement {
    private final boolean horizontal;
    private final List<LayoutElement> children = new ArrayList<>();
    private int spacing;
    private int x;
    private int y;

    private LinearLayout(boolean horizontal) {
        this.horizontal = horizontal;
    }

    public static LinearLayout horizontal() {
        return new LinearLayout(true);
    }

    public static LinearLayout vertical() {
        return new LinearLayout(false);
    }

    public LinearLayout spacing(int spacing) {
        this.spacing = spacing;
        return this;
    }

    public <T extends LayoutElement> T addChild(T child) {
        children.add(child);
        return child;
    }

    public void clear() {
        children.clear();
    }

    public void arrangeElements() {
        int at = horizontal ? x : y;
        for (LayoutElement child : children) {
            if (horizontal) {
                child.setPosition(at, y);
                at += child.getWidth() + spacing;
            } else {
                child.setPosition(x, at);
                at += child.getHeight() + spacing;
            }
            if (child instanceof LinearLayout inner) {
                inner.arrangeElements();
            }
        }
    }

    public void visitWidgets(Consumer<AbstractWidget> visitor) {
        for (LayoutElement child : children) {
            if (child instanceof AbstractWidget widget) {
                visitor.accept(widget);
            } else if (child instanceof LinearLayout inner) {
                inner.visitWidgets(visitor);
            }
        }
    }

    @Override
    public void setX(int x) {
        this.x = x;
    }

    @Override
    public void setY(int y) {
        this.y = y;
    }

    @Override
    public int getX() {
        return x;
    }

    @Override
    public int getY() {
        return y;
    }

    @Override
    public int getWidth() {
        int sum = 0, max = 0;
        for (LayoutElement child : children) {
            sum += child.getWidth();
            max = Math.max(max, child.getWidth());
        }
        return horizontal ? sum + spacing * Math.max(0, children.size() - 1) : max;
    }

    @Override
    public int getHeight() {
        int sum = 0, max = 0;
        for (LayoutElement child : children) {
            sum += child.getHeight();
            max = Math.max(max, child.getHeight());
        }
        return horizontal ? max : sum + spacing * Math.max(0, children.size() - 1);
    }
}
