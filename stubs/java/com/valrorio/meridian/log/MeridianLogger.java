// Stand-in for the indoor-map SDK's logger: tagged android.util.Log output per feature.
package com.valrorio.meridian.log;

import android.util.Log;

public final class MeridianLogger {
    public enum Feature { MAPS, DIRECTIONS, CAMPAIGNS, LOCATION_SHARING, TAGS }

    private final String tag;

    private MeridianLogger(String tag) { this.tag = tag; }

    public static MeridianLogger forTag(String tag) { return new MeridianLogger(tag); }

    public MeridianLogger andFeature(Feature feature) { return new MeridianLogger(feature + "/" + tag); }

    private static String format(String message, Object... args) {
        return args == null || args.length == 0 ? message : String.format(message, args);
    }

    public void d(String message, Object... args) { Log.d(tag, format(message, args)); }
    public void i(String message, Object... args) { Log.i(tag, format(message, args)); }
    public void w(String message, Object... args) { Log.w(tag, format(message, args)); }
    public void e(String message, Throwable error) { Log.e(tag, message, error); }
    public void e(String message, Object... args) { Log.e(tag, format(message, args)); }
    public void wtf(String message, Throwable error) { Log.wtf(tag, message, error); }
    public void wtf(String message, Object... args) { Log.wtf(tag, format(message, args)); }
}
