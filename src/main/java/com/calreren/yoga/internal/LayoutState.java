/*
 * Mutable per-node layout record holding size, four margins, order and index values plus a list of
 * child nodes, with getters for some fields and a setter for the bottom margin.
 */
package com.calreren.yoga.internal;

import java.util.ArrayList;

public final class LayoutState {
    public int order;
    public float width;
    public float height;
    public float marginLeft;
    public int index;
    public float marginTop;
    public float marginRight;
    public float marginBottom;
    /**
     * Final, so the list object is fixed for the record's lifetime; its contents change only
     * through the list itself.
     */
    public final ArrayList<LayoutNode> children = new ArrayList<>();

    public final float getMarginBottom() {
        return marginBottom;
    }

    public final float getMarginRight() {
        return marginRight;
    }

    public final float getWidth() {
        return width;
    }

    public final float getHeight() {
        return height;
    }

    public final void setMarginBottom(float marginBottom) {
        this.marginBottom = marginBottom;
    }
}
