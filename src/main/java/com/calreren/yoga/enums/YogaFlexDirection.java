/*
 * Main-axis directions for a node's children; intValue equals the position, and YogaNode maps it
 * by number onto YGFlexDirection and back.
 */
package com.calreren.yoga.enums;

public enum YogaFlexDirection {
    COLUMN(0),
    COLUMN_REVERSE(1),
    ROW(2),
    ROW_REVERSE(3);

    public static final Companion Companion = new Companion();
    private final int mIntValue;

    YogaFlexDirection(int mIntValue) {
        this.mIntValue = mIntValue;
    }

    public final int intValue() {
        return mIntValue;
    }

    public static final class Companion {}
}
