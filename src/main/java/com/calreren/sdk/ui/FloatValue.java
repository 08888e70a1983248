package com.calreren.sdk.ui;

/**
 * Screen density, set once, for dp to pixel conversion.
 */
public final class FloatValue {
    public final float value;

    public FloatValue(float value) {
        this.value = value;
    }

    public float dpToPx(float dp) {
        return dp * value;
    }
}
