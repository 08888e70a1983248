package com.calreren.sdk.ui;

public interface ZoomableImageViewModel extends LayerViewModel, ViewBindable<AnimatedView> {
    /**
     * Zoom factor plus the centre point, both coordinates as floats.
     */
    void setTransform(float zoom, float centerX, float centerY);

    void setRange(int position, int duration);
}
