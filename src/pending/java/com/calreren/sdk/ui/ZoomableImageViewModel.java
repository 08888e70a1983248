package com.calreren.sdk.ui;

public interface ZoomableImageViewModel extends LifecycleAware, ViewBindable<AnimatedView> {
    /**
     * Zoom factor plus the centre point, both coordinates as floats.
     */
    void setTransform(float zoom, float centerX, float centerY);

    void setRange(int position, int duration);
}
