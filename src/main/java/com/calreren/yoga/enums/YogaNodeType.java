/*
 * Lists the two node kinds, default and text, each with an integer code, 0 and 1, read through
 * intValue.
 */
package com.calreren.yoga.enums;

public enum YogaNodeType {
    DEFAULT(0),
    TEXT(1);

    public static final Companion Companion = new Companion();
    private final int mIntValue;

    YogaNodeType(int mIntValue) {
        this.mIntValue = mIntValue;
    }

    public final int intValue() {
        return mIntValue;
    }

    public static final class Companion {}
}
