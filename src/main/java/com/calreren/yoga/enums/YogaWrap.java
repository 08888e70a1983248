/*
 * Whether children stay on one line, wrap, or wrap with lines stacked in reverse; intValue indexes
 * YGWrap by number.
 */
package com.calreren.yoga.enums;

public enum YogaWrap {
    NO_WRAP(0),
    WRAP(1),
    WRAP_REVERSE(2);

    public static final Companion Companion = new Companion();
    private final int mIntValue;

    YogaWrap(int mIntValue) {
        this.mIntValue = mIntValue;
    }

    public final int intValue() {
        return mIntValue;
    }

    public static final class Companion {}
}
