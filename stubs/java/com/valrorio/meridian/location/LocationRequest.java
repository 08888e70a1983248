// Stand-in for the indoor-map SDK's one-shot location request: the next (or last known) fix from
// MeridianLocationManager, or TIMEOUT when none comes within 5 s.
package com.valrorio.meridian.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.valrorio.meridian.editor.EditorKey;

public class LocationRequest implements MeridianLocationManager.LocationUpdateListener {
    public enum ErrorType { CANCELED, NO_PROVIDER, TIMEOUT }

    public interface LocationRequestListener {
        void onResult(MeridianLocation location);
        void onError(ErrorType error);
    }

    private final MeridianLocationManager manager;
    private final LocationRequestListener listener;
    private boolean running;

    private LocationRequest(Context context, EditorKey appKey, LocationRequestListener listener) {
        this.listener = listener;
        this.manager = new MeridianLocationManager(context, appKey, this);
    }

    public static LocationRequest requestCurrentLocation(Context context, EditorKey appKey, LocationRequestListener listener) {
        LocationRequest request = new LocationRequest(context, appKey, listener);
        request.running = true;
        if (MeridianLocationManager.getLastLocation() != null) {
            request.onLocationUpdate(MeridianLocationManager.getLastLocation());
        } else {
            request.manager.startListeningForLocation();
            new Handler(Looper.getMainLooper()).postDelayed(request::timeout, 5000);
        }
        return request;
    }

    public boolean isRunning() { return running; }

    public void cancel() {
        if (!running) return;
        running = false;
        manager.stopListeningForLocation();
        listener.onError(ErrorType.CANCELED);
    }

    private void timeout() {
        if (!running) return;
        running = false;
        manager.stopListeningForLocation();
        listener.onError(ErrorType.TIMEOUT);
    }

    @Override
    public void onLocationUpdate(MeridianLocation location) {
        if (!running) return;
        running = false;
        manager.stopListeningForLocation();
        listener.onResult(location);
    }

    @Override
    public void onLocationError(Throwable error) {
        if (!running) return;
        running = false;
        manager.stopListeningForLocation();
        listener.onError(ErrorType.NO_PROVIDER);
    }

    @Override public void onEnableBluetoothRequest() {}
    @Override public void onEnableGPSRequest() {}
    @Override public void onEnableWiFiRequest() {}
}
