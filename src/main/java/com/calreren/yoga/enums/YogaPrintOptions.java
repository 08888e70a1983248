/*
 * Lists print options with single-bit codes 1, 2 and 4, so each occupies a distinct bit; ORing
 * LAYOUT and CHILDREN gives 5.
 */
package com.calreren.yoga.enums;

public enum YogaPrintOptions {
    LAYOUT(1),
    STYLE(2),
    CHILDREN(4);

    public static final Companion Companion = new Companion();
    private final int mIntValue;

    YogaPrintOptions(int mIntValue) {
        this.mIntValue = mIntValue;
    }

    public final int intValue() {
        return mIntValue;
    }

    public static final class Companion {}
}
