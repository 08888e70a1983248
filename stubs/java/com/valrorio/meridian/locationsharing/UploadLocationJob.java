// Stand-in for the indoor-map SDK's background location job (API 26+, job 1001): while it runs,
// each location fix is sent with a friends request (as UploadLocationService does before API 26)
// and the answer goes to LocationSharing.notifyFriendsUpdated.
package com.valrorio.meridian.locationsharing;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.PersistableBundle;

import com.valrorio.meridian.editor.EditorKey;
import com.valrorio.meridian.location.MeridianLocation;
import com.valrorio.meridian.location.MeridianLocationManager;

public class UploadLocationJob extends JobService implements MeridianLocationManager.LocationUpdateListener {
    private static final String APP_ID = "com.valrorio.meridian.services.locationsharing.APP_ID";
    private static final String USER = "com.valrorio.meridian.services.locationsharing.USER";

    private MeridianLocationManager locationManager;
    private EditorKey appKey;

    public static JobInfo buildJob(Context context, User user, EditorKey appKey, boolean resume) {
        PersistableBundle extras = new PersistableBundle();
        extras.putString(APP_ID, appKey.getId());
        extras.putString(USER, user.toJSON());
        return new JobInfo.Builder(1001, new ComponentName(context, UploadLocationJob.class))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setExtras(extras)
                .build();
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        appKey = EditorKey.forApp(params.getExtras().getString(APP_ID));
        LocationSharing.initWithAppKey(appKey);
        if (LocationSharing.shared().getCurrentUser() == null) {
            try {
                LocationSharing.shared().setCurrentUser(User.fromJSON(params.getExtras().getString(USER)));
            } catch (org.json.JSONException e) {
                return false;
            }
        }
        locationManager = new MeridianLocationManager(getApplicationContext(), appKey, this);
        locationManager.startListeningForLocation();
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        if (locationManager != null) locationManager.stopListeningForLocation();
        return false;
    }

    @Override
    public void onLocationUpdate(MeridianLocation location) {
        if (location == null || location.getMapKey() == null) return;
        new GetFriendsRequest.Builder()
                .setAppId(appKey.getId())
                .setMapId(location.getMapKey().getId())
                .setX("" + location.getPoint().x)
                .setY("" + location.getPoint().y)
                .setListener(new FriendsResponseListener())
                .build()
                .sendRequest();
    }

    @Override public void onLocationError(Throwable error) {}
    @Override public void onEnableBluetoothRequest() {}
    @Override public void onEnableGPSRequest() {}
    @Override public void onEnableWiFiRequest() {}
}
