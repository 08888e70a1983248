/*
 * The four sides a padding value can go on; intValue from 0 to 3 is the index YogaNode uses into
 * YGEdge.
 */
package com.calreren.yoga.enums;

public enum YogaEdge {
    LEFT(0),
    TOP(1),
    RIGHT(2),
    BOTTOM(3);

    public static final Companion Companion = new Companion();
    private final int mIntValue;

    YogaEdge(int mIntValue) {
        this.mIntValue = mIntValue;
    }

    public final int intValue() {
        return mIntValue;
    }

    public static final class Companion {}
}
