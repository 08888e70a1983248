// Stand-in for the indoor-map SDK's report step that collects the shown map and the location state.
package com.valrorio.meridian.internal.report;

import android.os.AsyncTask;

import com.valrorio.meridian.maps.MapView;

public class CollectLocationDataTask extends AsyncTask<Void, String, Report.Meridian> {
    public interface Listener {
        void onProgress(String message);
        void onResult(Report.Meridian meridian);
    }

    private final String mapId;
    private final String locationSource;
    private final String locationInfo;
    private final Listener listener;

    public CollectLocationDataTask(MapView mapView, String locationSource, String locationInfo, Listener listener) {
        this.mapId = mapView.getMapKey() == null ? null : mapView.getMapKey().getId();
        this.locationSource = locationSource;
        this.locationInfo = locationInfo;
        this.listener = listener;
    }

    @Override
    protected Report.Meridian doInBackground(Void... voids) {
        publishProgress("Collecting location data...");
        return new Report.Meridian(mapId, locationSource, locationInfo);
    }

    @Override
    protected void onProgressUpdate(String... values) { listener.onProgress(values[0]); }

    @Override
    protected void onPostExecute(Report.Meridian meridian) { listener.onResult(meridian); }
}
