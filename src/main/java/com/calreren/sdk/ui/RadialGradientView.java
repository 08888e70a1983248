package com.calreren.sdk.ui;

public interface RadialGradientView extends NodeView {
    /**
     * Takes the radial gradient to draw.
     */
    void setGradient(RadialGradientParameters gradient);
}
