package com.calreren.sdk.ui;

public interface ZoomableImageViewModel extends LayerViewModel, ViewBindable<AnimatedView> {
    /**
     * Image offset in dp plus the zoom factor.
     */
    void setTransform(float x, float y, float zoom);

    void setRange(int position, int duration);
}
