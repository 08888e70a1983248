/*
 * Enumerates the two layout dimensions, width and height, each paired with a fixed integer code, 0
 * and 1, returned by intValue.
 */
package com.calreren.yoga.enums;

public enum YogaDimension {
    WIDTH(0),
    HEIGHT(1);

    public static final Companion Companion = new Companion();
    private final int mIntValue;

    YogaDimension(int mIntValue) {
        this.mIntValue = mIntValue;
    }

    public final int intValue() {
        return mIntValue;
    }

    public static final class Companion {}
}
