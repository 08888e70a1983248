/*
 * A node view whose click handling is given as a GradientParameters value.
 */
package com.calreren.sdk.ui;

public interface ClickableView extends NodeView {
    void setOnClick(GradientParameters onClick);
}
