/*
 * Exposes three shared color constants, assigned once in a static initializer from HexColor's
 * TRANSPARENT, BLACK and WHITE.
 */
package com.calreren.sdk.util;

public final class CommonTimes {
    public static final HexColor first;
    public static final HexColor second;
    public static final HexColor third;

    static {
        first = HexColor.TRANSPARENT;
        second = HexColor.BLACK;
        third = HexColor.WHITE;
    }
}
