// Stand-in for the indoor-map SDK's device helper: dp/px conversion and device state checks.
package com.valrorio.meridian.internal.util;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.LocationManager;

public final class Dev {
    private static Dev shared;
    private final float density;

    private Dev(float density) { this.density = density; }

    public static void init(Context context) {
        shared = new Dev(context.getResources().getDisplayMetrics().density);
    }

    public static Dev get() {
        if (shared == null) shared = new Dev(Resources.getSystem().getDisplayMetrics().density);
        return shared;
    }

    public int dpToPix(float dp) { return Math.round(dp * density); }

    public float pixToDp(int pix) { return pix / density; }

    public static boolean isDarkThemeOn(Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    @SuppressWarnings("MissingPermission")
    public static boolean isBluetoothEnabled(Context context) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && manager.isLocationEnabled();
    }

    /** Inserts separator after every `every` characters: ("AABBCC", ":", 2) gives "AA:BB:CC". */
    public static String insertPeriodically(String text, String separator, int every) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < text.length(); i += every) {
            if (i > 0) out.append(separator);
            out.append(text, i, Math.min(text.length(), i + every));
        }
        return out.toString();
    }
}
