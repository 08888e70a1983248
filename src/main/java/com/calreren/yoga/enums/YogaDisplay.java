/*
 * Lists the two display modes, flex and none, each carrying an integer code, 0 and 1, exposed
 * through intValue.
 */
package com.calreren.yoga.enums;

public enum YogaDisplay {
    FLEX(0),
    NONE(1);

    public static final Companion Companion = new Companion();
    private final int mIntValue;

    YogaDisplay(int mIntValue) {
        this.mIntValue = mIntValue;
    }

    public final int intValue() {
        return mIntValue;
    }

    public static final class Companion {}
}
