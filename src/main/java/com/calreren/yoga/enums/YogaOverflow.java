/*
 * Enumerates the three overflow behaviours, visible, hidden and scroll, with integer codes 0 to 2
 * in order, returned by intValue.
 */
package com.calreren.yoga.enums;

public enum YogaOverflow {
    VISIBLE(0),
    HIDDEN(1),
    SCROLL(2);

    public static final Companion Companion = new Companion();
    private final int mIntValue;

    YogaOverflow(int mIntValue) {
        this.mIntValue = mIntValue;
    }

    public final int intValue() {
        return mIntValue;
    }

    public static final class Companion {}
}
