// Stand-in for the indoor-map SDK's BuildConfig reader: reads a static field of the app's
// <package>.BuildConfig by name.
package com.valrorio.meridian.internal.util;

import android.content.Context;

public final class ConfigReader {
    private ConfigReader() {}

    public static String getStringBuildConfig(Context context, String name, String fallback) {
        try {
            Object value = Class.forName(context.getPackageName() + ".BuildConfig").getField(name).get(null);
            return value == null ? fallback : value.toString();
        } catch (ReflectiveOperationException e) {
            return fallback;
        }
    }
}
