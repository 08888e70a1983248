/*
 * Enumerates three measure modes with integer codes 0 to 2, and lets a code be turned back into
 * its constant through the companion's fromIntValue.
 */
package com.calreren.yoga.enums;

public enum YogaMeasureMode {
    UNDEFINED(0),
    EXACTLY(1),
    AT_MOST(2);

    public static final Companion Companion = new Companion();
    private final int mIntValue;

    YogaMeasureMode(int mIntValue) {
        this.mIntValue = mIntValue;
    }

    public final int intValue() {
        return mIntValue;
    }

    public static final class Companion {
        /**
         * Maps 0 to UNDEFINED, 1 to EXACTLY and 2 to AT_MOST; any other code, such as 3 or -1,
         * throws IllegalArgumentException naming the value.
         */
        public static YogaMeasureMode fromIntValue(int intValue) {
            YogaMeasureMode mode;
            if (intValue != 0) {
                if (intValue != 1) {
                    if (intValue != 2) {
                        throw new IllegalArgumentException("Unknown enum value: " + intValue);
                    }
                    mode = YogaMeasureMode.AT_MOST;
                } else {
                    mode = YogaMeasureMode.EXACTLY;
                }
            } else {
                mode = YogaMeasureMode.UNDEFINED;
            }
            return mode;
        }
    }
}
