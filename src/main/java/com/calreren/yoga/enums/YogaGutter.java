/*
 * Selects which gap setGap writes, column or row; intValue, 0 or 1, is the index into the internal
 * gutter enum.
 */
package com.calreren.yoga.enums;

public enum YogaGutter {
    COLUMN(0),
    ROW(1);

    public static final Companion Companion = new Companion();
    private final int mIntValue;

    YogaGutter(int mIntValue) {
        this.mIntValue = mIntValue;
    }

    public final int intValue() {
        return mIntValue;
    }

    public static final class Companion {}
}
