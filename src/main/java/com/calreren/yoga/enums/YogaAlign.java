/*
 * Alignment choices for items, for a single item and for lines; each intValue equals its position,
 * which YogaNode uses to map into YGAlign and back.
 */
package com.calreren.yoga.enums;

public enum YogaAlign {
    AUTO(0),
    FLEX_START(1),
    CENTER(2),
    FLEX_END(3),
    STRETCH(4),
    BASELINE(5),
    SPACE_BETWEEN(6),
    SPACE_AROUND(7);

    public static final Companion Companion = new Companion();
    private final int mIntValue;

    YogaAlign(int mIntValue) {
        this.mIntValue = mIntValue;
    }

    public final int intValue() {
        return mIntValue;
    }

    public static final class Companion {}
}
