/*
 * Lists one experimental feature; its constructor always sets the integer code to 0, which
 * intValue returns.
 */
package com.calreren.yoga.enums;

public enum YogaExperimentalFeature {
    WEB_FLEX_BASIS;

    public static final Companion Companion = new Companion();
    private final int mIntValue;

    YogaExperimentalFeature() {
        mIntValue = 0;
    }

    public final int intValue() {
        return mIntValue;
    }

    public static final class Companion {}
}
