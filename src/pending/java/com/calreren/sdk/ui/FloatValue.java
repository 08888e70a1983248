package com.calreren.sdk.ui;

import callbacks.Callback;

/**
 * Wraps a Float callback in a final field set once.
 */
public final class FloatValue {
    public final Callback<Float> value;

    public FloatValue(Callback<Float> value) {
        this.value = value;
    }
}
