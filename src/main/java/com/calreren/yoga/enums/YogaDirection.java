/*
 * Layout directions; INHERIT takes the owner's direction. Each intValue equals its position, which
 * YogaNode uses to map into YGDirection.
 */
package com.calreren.yoga.enums;

public enum YogaDirection {
    INHERIT(0),
    LTR(1),
    RTL(2);

    public static final Companion Companion = new Companion();
    private final int mIntValue;

    YogaDirection(int mIntValue) {
        this.mIntValue = mIntValue;
    }

    public final int intValue() {
        return mIntValue;
    }

    public static final class Companion {}
}
