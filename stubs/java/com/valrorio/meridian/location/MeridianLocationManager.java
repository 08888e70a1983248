// Stand-in for the indoor-map SDK's location provider. The indoor positioning engine (beacons,
// sensor fusion) is not available; fixes come from whoever calls setLocation (a test, or an app
// that knows where the device is) and go to the listener while it is listening.
package com.valrorio.meridian.location;

import android.content.Context;

import com.valrorio.meridian.editor.EditorKey;

public class MeridianLocationManager {
    public interface LocationUpdateListener {
        void onLocationUpdate(MeridianLocation location);
        void onLocationError(Throwable error);
        void onEnableBluetoothRequest();
        void onEnableGPSRequest();
        void onEnableWiFiRequest();
    }

    private static MeridianLocation lastLocation;
    private static MeridianLocationManager listening;

    private final LocationUpdateListener listener;

    public MeridianLocationManager(Context context, EditorKey appKey, LocationUpdateListener listener) {
        this.listener = listener;
    }

    public void startListeningForLocation() {
        listening = this;
        if (lastLocation != null) listener.onLocationUpdate(lastLocation);
    }

    public void stopListeningForLocation() {
        if (listening == this) listening = null;
    }

    public static MeridianLocation getLastLocation() { return lastLocation; }

    public static void setLocation(MeridianLocation location) {
        lastLocation = location;
        if (listening != null) listening.listener.onLocationUpdate(location);
    }
}
