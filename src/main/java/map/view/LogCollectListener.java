/*
 * Handles the log-collection step of a report. Progress text goes to the shared dialog in the map
 * view's font, and once the log arrives it is stored on the report and the send task is started.
 */
package map.view;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.valrorio.meridian.internal.report.CollectLogTask;
import com.valrorio.meridian.internal.report.Report;
import com.valrorio.meridian.internal.report.SendReportTask;
import com.valrorio.meridian.internal.util.FontUtil;
import com.valrorio.meridian.maps.MapViewReportTarget;

public final class LogCollectListener implements CollectLogTask.Listener {
    public final ProgressDialog dialog;
    public final MapViewReportTarget host;
    public final Report report;
    public final SendReportTask sendTask;

    public LogCollectListener(MapViewReportTarget host, ProgressDialog progressDialog, Report report, SendReportTask sendReportTask) {
        this.host = host;
        this.dialog = progressDialog;
        this.report = report;
        this.sendTask = sendReportTask;
    }

    @Override
    public final void onProgress(String message) {
        this.dialog.setMessage(FontUtil.typeface(FontUtil.getFont(this.host.mapView.getContext()), message));
    }

    @Override
    public final void onResult(String log) {
        this.report.setLog(log);
        // SERIAL_EXECUTOR queues the send behind earlier tasks on that executor. An AsyncTask
        // executes only once, so a second result here would throw.
        this.sendTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Report[]{this.report});
    }
}
