package com.calreren.sdk.ui;

public interface ListView2 extends NodeView {
    /**
     * Takes the radial gradient to draw.
     */
    void setOnItemClick(RadialGradientParameters gradient);
}
