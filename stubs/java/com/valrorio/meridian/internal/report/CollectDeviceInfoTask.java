// Stand-in for the indoor-map SDK's report step that collects the device description.
package com.valrorio.meridian.internal.report;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;

public class CollectDeviceInfoTask extends AsyncTask<Void, String, Report.Device> {
    public interface Listener {
        void onProgress(String message);
        void onResult(Report.Device device);
    }

    private final Context context;
    private final Listener listener;

    public CollectDeviceInfoTask(Context context, View mapView, Listener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    @Override
    protected Report.Device doInBackground(Void... voids) {
        publishProgress("Collecting device info...");
        return new Report.Device(Build.MANUFACTURER + " " + Build.MODEL, "Android " + Build.VERSION.RELEASE, context.getPackageName());
    }

    @Override
    protected void onProgressUpdate(String... values) { listener.onProgress(values[0]); }

    @Override
    protected void onPostExecute(Report.Device device) { listener.onResult(device); }
}
