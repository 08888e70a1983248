// Stand-in for the indoor-map SDK's entry point (not served by any registry): the shared
// configuration the present map files read. The map server address is a setting: read at configure
// from the SDK's preferences ("api_base_uri"), so a device or a test can point it at another server.
package com.valrorio.meridian;

import android.content.Context;
import android.net.Uri;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.valrorio.meridian.maps.levelpicker.LevelPickerControl;

public final class Meridian {
    private static Meridian shared;

    private final Context context;
    private final String appToken;
    private Uri apiBaseUri;
    private RequestQueue requestQueue;
    private LevelPickerControl.PickerStyle pickerStyle = LevelPickerControl.PickerStyle.PICKER_FLOOR_LIST;

    private Meridian(Context context, String appToken) {
        this.context = context.getApplicationContext();
        this.appToken = appToken;
        apiBaseUri = Uri.parse(this.context.getSharedPreferences("com.valrorio.meridian", Context.MODE_PRIVATE)
                .getString("api_base_uri", "https://edit.meridianapps.com"));
    }

    public static void configure(Context context, String appToken) {
        shared = new Meridian(context, appToken);
    }

    public static Meridian getShared() {
        if (shared == null) throw new IllegalStateException("Meridian is not configured");
        return shared;
    }

    public Context getContext() { return context; }
    public String getAppToken() { return appToken; }
    public String getSDKVersion() { return "1.0"; }
    public Uri getAPIBaseUri() { return apiBaseUri; }
    public void setAPIBaseUri(Uri uri) { apiBaseUri = uri; }

    public synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context);
        return requestQueue;
    }

    public boolean shouldUseAnalytics() { return false; }
    public LevelPickerControl.PickerStyle getPickerStyle() { return pickerStyle; }
    public void setPickerStyle(LevelPickerControl.PickerStyle style) { pickerStyle = style; }
    public int getBuildingsThreshold() { return 5; }
    public boolean isMapPickerSearchEnabled() { return true; }
    public boolean isMapPickerHighestFloorOnTop() { return true; }
    public float getRerouteDistance() { return 10f; }
    public float getRouteSnapDistance() { return 5f; }
}
