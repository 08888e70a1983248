/*
 * Enumerates four value units, undefined, point, percent and auto, with integer codes 0 to 3 in
 * declaration order, returned by intValue.
 */
package com.calreren.yoga.enums;

public enum YogaUnit {
    UNDEFINED(0),
    POINT(1),
    PERCENT(2),
    AUTO(3);

    public static final Companion Companion = new Companion();
    private final int mIntValue;

    YogaUnit(int mIntValue) {
        this.mIntValue = mIntValue;
    }

    public final int intValue() {
        return mIntValue;
    }

    public static final class Companion {}
}
