/*
 * Enumerates four layout pass kinds, plain and cached layout and measure, with integer codes 0 to
 * 3 in declaration order, returned by intValue.
 */
package com.calreren.yoga.enums;

public enum YogaLayoutType {
    LAYOUT(0),
    MEASURE(1),
    CACHED_LAYOUT(2),
    CACHED_MEASURE(3);

    public static final Companion Companion = new Companion();
    private final int mIntValue;

    YogaLayoutType(int mIntValue) {
        this.mIntValue = mIntValue;
    }

    public final int intValue() {
        return mIntValue;
    }

    public static final class Companion {}
}
