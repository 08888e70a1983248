/*
 * Receives callbacks from the location-data collection task. Each progress message is shown in the
 * dialog with the map view's font, and the collected Report.Meridian is stored in the shared
 * report.
 */
package map.view;

import android.app.ProgressDialog;

import com.valrorio.meridian.internal.report.CollectLocationDataTask;
import com.valrorio.meridian.internal.report.Report;
import com.valrorio.meridian.internal.util.FontUtil;
import com.valrorio.meridian.maps.MapViewReportTarget;

public final class LocationDataListener implements CollectLocationDataTask.Listener {
    public final ProgressDialog dialog;
    public final MapViewReportTarget host;
    public final Report report;

    public LocationDataListener(MapViewReportTarget host, ProgressDialog progressDialog, Report report) {
        this.host = host;
        this.dialog = progressDialog;
        this.report = report;
    }

    @Override
    public final void onProgress(String message) {
        // The font is looked up again from the map view's context on every progress message.
        this.dialog.setMessage(FontUtil.typeface(FontUtil.getFont(this.host.mapView.getContext()), message));
    }

    @Override
    public final void onResult(Report.Meridian meridian) {
        this.report.setMeridian(meridian);
    }
}
