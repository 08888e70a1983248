/*
 * Hooks into app lifecycle callbacks so that clearing the app's data also tells the given
 * JGOGeofences to remove its downloaded fences; every other callback keeps AppCycleAdapter's
 * behaviour.
 */
package com.calreren.sdk.location.fences;

import com.calreren.sdk.infra.AppCycleAdapter;

public final class ClearAppDataListener extends AppCycleAdapter {
    public final JGOGeofences geofences;

    public ClearAppDataListener(JGOGeofences geofences) {
        super();
        this.geofences = geofences;
    }

    @Override
    public final void onClearAppData() {
        geofences.removeDownloadedFences();
    }
}
