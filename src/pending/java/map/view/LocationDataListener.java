package map.view;

import android.app.ProgressDialog;

import com.valrorio.meridian.internal.report.CollectLocationDataTask;
import com.valrorio.meridian.internal.report.Report;
import com.valrorio.meridian.internal.util.FontUtil;
import com.valrorio.meridian.maps.f_2;

/**
 * Shows location-data collection progress in the shared dialog and stores the result on the
 * report.
 */
public final class LocationDataListener implements CollectLocationDataTask.Listener {
    public final ProgressDialog dialog;
    public final f_2 host;
    public final Report report;

    public LocationDataListener(f_2 host, ProgressDialog progressDialog, Report report) {
        this.host = host;
        this.dialog = progressDialog;
        this.report = report;
    }

    @Override
    public final void onProgress(String message) {
        this.dialog.setMessage(FontUtil.typeface(FontUtil.getFont(this.host.a.getContext()), message));
    }

    @Override
    public final void onResult(Report.Meridian meridian) {
        // This only records the data. The dialog stays open, and no further task is started here.
        this.report.setMeridian(meridian);
    }
}
