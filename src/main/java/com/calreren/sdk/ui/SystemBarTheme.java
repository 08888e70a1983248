/*
 * Maps the light and dark system bar themes to and from their JSON strings, "light" and "dark".
 */
package com.calreren.sdk.ui;

import kotlin.text.StringsKt;

public enum SystemBarTheme {

    LIGHT("light"),
    DARK("dark");

    public static final Companion Companion = new Companion();
    private final String jsonValue;

    SystemBarTheme(String jsonValue) {
        this.jsonValue = jsonValue;
    }

    public final String getJsonValue() {
        return this.jsonValue;
    }

    public static final class Companion {
        /**
         * Matching ignores case, so "Dark" gives DARK. Any other string, or null, gives null, so
         * callers must handle a missing theme.
         */
        public static SystemBarTheme fromJsonValue(String jsonValue) {
            SystemBarTheme it = LIGHT;
            // The two negations cancel, so this is true exactly when the value matches "light"
            // ignoring case. LIGHT is returned before DARK is tried.
            if (!!StringsKt.equals(jsonValue, it.getJsonValue(), true)) {
                return it;
            }
            it = DARK;
            return StringsKt.equals(jsonValue, it.getJsonValue(), true) ? it : null;
        }
    }
}
