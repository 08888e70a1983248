/*
 * A node view placed by a float width and height and a float x and y.
 */
package com.calreren.sdk.ui;

public interface LayoutView extends NodeView {
    void setSize(float width, float height);

    void setPosition(float x, float y);
}
