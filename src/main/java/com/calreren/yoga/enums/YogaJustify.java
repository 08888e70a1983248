/*
 * Ways to share leftover main-axis space within a line; intValue equals its position, which
 * YogaNode maps onto YGJustify.
 */
package com.calreren.yoga.enums;

public enum YogaJustify {
    FLEX_START(0),
    CENTER(1),
    FLEX_END(2),
    SPACE_BETWEEN(3),
    SPACE_AROUND(4),
    SPACE_EVENLY(5);

    public static final Companion Companion = new Companion();
    private final int mIntValue;

    YogaJustify(int mIntValue) {
        this.mIntValue = mIntValue;
    }

    public final int intValue() {
        return mIntValue;
    }

    public static final class Companion {}
}
