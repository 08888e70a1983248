/*
 * Receives callbacks from the device-info collection task. Each progress message is shown in the
 * progress dialog in the map view's font, and the collected Report.Device is stored in the shared
 * report.
 */
package map.view;

import android.app.ProgressDialog;

import com.valrorio.meridian.internal.report.CollectDeviceInfoTask;
import com.valrorio.meridian.internal.report.Report;
import com.valrorio.meridian.internal.util.FontUtil;
import com.valrorio.meridian.maps.MapViewReportTarget;

public final class DeviceInfoListener implements CollectDeviceInfoTask.Listener {
    public final ProgressDialog dialog;
    public final MapViewReportTarget host;
    public final Report report;

    public DeviceInfoListener(MapViewReportTarget host, ProgressDialog progressDialog, Report report) {
        this.host = host;
        this.dialog = progressDialog;
        this.report = report;
    }

    @Override
    public final void onProgress(String message) {
        this.dialog.setMessage(FontUtil.typeface(FontUtil.getFont(this.host.mapView.getContext()), message));
    }

    @Override
    public final void onResult(Report.Device device) {
        // Only stores the result; the dialog is left open here.
        this.report.setDevice(device);
    }
}
