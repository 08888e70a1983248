// Stand-in for the indoor-map SDK's campaign monitoring service. The beacon-monitoring engine is
// not available; this keeps the device id and the monitoring state, and resets campaigns on the
// map server.
package com.valrorio.meridian.campaigns;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.Request;
import com.valrorio.meridian.editor.EditorKey;
import com.valrorio.meridian.requests.MeridianRequest;

import java.util.UUID;

public final class CampaignsService {
    private static final String PREFS = "com.valrorio.meridian.campaigns";

    private CampaignsService() {}

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized String getDeviceId(Context context) {
        String id = prefs(context).getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs(context).edit().putString("device_id", id).apply();
        }
        return id;
    }

    public static void startMonitoring(Context context, EditorKey appKey) {
        prefs(context).edit().putString("monitoring_app", appKey == null ? null : appKey.getId()).apply();
    }

    public static void stopMonitoring(Context context, boolean clearState) {
        SharedPreferences.Editor editor = prefs(context).edit().remove("monitoring_app");
        if (clearState) editor.remove("triggered");
        editor.apply();
    }

    public static void resetAllCampaigns(Context context, EditorKey appKey, MeridianRequest.Listener<Void> listener,
                                         MeridianRequest.ErrorListener errorListener) {
        final String deviceId = getDeviceId(context);
        MeridianRequest request = new MeridianRequest() {
            @Override protected int method() { return Request.Method.POST; }
            @Override protected String path() { return "/api/v1/apps/" + appKey.getId() + "/campaigns/reset?device_id=" + deviceId; }
            @Override protected Object parse(String response) { return null; }
        };
        request.listener = listener;
        request.errorListener = errorListener;
        request.sendRequest();
    }
}
