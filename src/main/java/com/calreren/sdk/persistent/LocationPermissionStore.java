/*
 * Covers the persisted location fix, debug and tracking flags, device uuid and push token. For
 * Bluetooth, location, push and camera there are mark methods only. Of those, only the Bluetooth
 * and push prompts can be read back here.
 */
package com.calreren.sdk.persistent;

import com.calreren.sdk.location.LocationFix;

/**
 * Persisted location permission and tracking state, plus the device uuid and push token.
 */
public interface LocationPermissionStore {
    /**
     * Unlike the other setters here, storing a fix returns a boolean to the caller.
     */
    boolean updateLocation(LocationFix location);

    LocationFix getStoredLocation();

    String getDeviceUuid();

    void setDeviceUuid(String uuid);

    void markLocationPrompted();

    boolean isBluetoothPrompted();

    boolean isLocalDebugEnabled();

    void setLocalDebugEnabled(boolean enabled);

    void resetState();

    void markBluetoothPrompted();

    String getDevicePushToken();

    void setDevicePushToken(String pushToken);

    void markPushPrompted();

    void markCameraPrompted();

    boolean isPushPrompted();

    void setTrackingEnabled(boolean trackingEnabled);
}
