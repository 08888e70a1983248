package com.calreren.yoga.internal;

/**
 * Defines a size container for layout operations.
 */
public final class Size {
    /**
     * Public, non-final fields, so every holder of an instance sees each change.
     */
    public float width;
    public float height;

    public Size(float width, float height) {
        this.width = width;
        this.height = height;
    }
}
