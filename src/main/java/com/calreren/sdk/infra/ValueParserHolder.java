/*
 * Turns a time zone ID string into a kotlinx TimeZone, and falls back to the system default zone
 * whenever the input cannot be used.
 */
package com.calreren.sdk.infra;

import kotlinx.datetime.TimeZone;

public final class ValueParserHolder {

    public static final Companion Companion = new Companion();

    public static final class Companion {
        public static TimeZone parseOrDefault(String value) {
            // Null, empty and whitespace-only input such as "  " skips parsing and falls through
            // to the system default.
            if (value != null && !kotlin.text.StringsKt.isBlank(value)) {
                try {
                    return TimeZone.Companion.of(value);
                } catch (IllegalArgumentException ignored) {
                    return TimeZone.Companion.currentSystemDefault();
                }
            }
            return TimeZone.Companion.currentSystemDefault();
        }
    }
}
