// Stand-in for the indoor-map SDK's report step that collects this process's recent log
// (logcat -d for the own pid).
package com.valrorio.meridian.internal.report;

import android.os.AsyncTask;
import android.os.Process;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class CollectLogTask extends AsyncTask<Void, String, StringBuilder> {
    public interface Listener {
        void onProgress(String message);
        void onResult(String log);
    }

    private final Listener listener;

    public CollectLogTask(Listener listener) { this.listener = listener; }

    @Override
    protected StringBuilder doInBackground(Void... voids) {
        publishProgress("Collecting logs...");
        StringBuilder log = new StringBuilder();
        try {
            java.lang.Process logcat = Runtime.getRuntime().exec(new String[]{"logcat", "-d", "--pid=" + Process.myPid()});
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(logcat.getInputStream()))) {
                for (String line; (line = reader.readLine()) != null; ) log.append(line).append('\n');
            }
        } catch (Exception e) {
            log.append("Log unavailable: ").append(e);
        }
        return log;
    }

    @Override
    protected void onProgressUpdate(String... values) { listener.onProgress(values[0]); }

    @Override
    protected void onPostExecute(StringBuilder log) { listener.onResult(log.toString()); }
}
