/*
 * Enumerates three positioning kinds, static, relative and absolute, with integer codes 0 to 2 in
 * declaration order, returned by intValue.
 */
package com.calreren.yoga.enums;

public enum YogaPositionType {
    STATIC(0),
    RELATIVE(1),
    ABSOLUTE(2);

    public static final Companion Companion = new Companion();
    private final int mIntValue;

    YogaPositionType(int mIntValue) {
        this.mIntValue = mIntValue;
    }

    public final int intValue() {
        return mIntValue;
    }

    public static final class Companion {}
}
