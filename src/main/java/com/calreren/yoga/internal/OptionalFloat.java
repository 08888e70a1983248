/*
 * Immutable float holder whose no-argument constructor yields NaN; isUndefined tests NaN, so
 * passing NaN explicitly is also undefined.
 */
package com.calreren.yoga.internal;

/**
 * Wrapper for optional floats; NaN means undefined.
 */
public final class OptionalFloat {
    public final float value;

    public OptionalFloat() {
        value = Float.NaN;
    }

    public OptionalFloat(float value) {
        this.value = value;
    }

    public final boolean isUndefined() {
        return Float.isNaN(value);
    }

    public final float getValue() {
        return value;
    }
}
