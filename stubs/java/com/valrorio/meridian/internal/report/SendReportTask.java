// Stand-in for the indoor-map SDK's report upload: POST <APIBaseUri>/api/v1/reports with the
// report's JSON.
package com.valrorio.meridian.internal.report;

import android.os.AsyncTask;

import com.valrorio.meridian.Meridian;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class SendReportTask extends AsyncTask<Report, String, Boolean> {
    public interface Listener {
        void onProgress(String message);
        void onResult(boolean success);
    }

    private final Listener listener;

    public SendReportTask(Listener listener) { this.listener = listener; }

    @Override
    protected Boolean doInBackground(Report... reports) {
        publishProgress("Sending report...");
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(Meridian.getShared().getAPIBaseUri() + "/api/v1/reports").openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            c.setRequestProperty("Authorization", "Token " + Meridian.getShared().getAppToken());
            try (OutputStream out = c.getOutputStream()) {
                out.write(reports[0].toJSON().getBytes(StandardCharsets.UTF_8));
            }
            return c.getResponseCode() < 400;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected void onProgressUpdate(String... values) { listener.onProgress(values[0]); }

    @Override
    protected void onPostExecute(Boolean success) { listener.onResult(success); }
}
