package com.calreren.sdk.persistent;

import com.calreren.sdk.location.LocationFix;

/**
 * Persisted location permission and tracking state; region and provider can each be set and reset.
 */
public interface LocationPermissionStore {
    boolean hasPermission(LocationFix supported);

    LocationFix getPermissionState();

    String getDeviceUuid();

    void setDeviceUuid(String uuid);

    void markLocationPrompted();

    boolean isBluetoothPrompted();

    boolean isLocationEnabled();

    void setLocationEnabled(boolean enabled);

    void resetState();

    void markBluetoothPrompted();

    String getLocationProvider();

    void setLocationProvider(String provider);

    void markPushPrompted();

    void markCameraPrompted();

    boolean isPushPrompted();

    void setTrackingEnabled(boolean trackingEnabled);
}
