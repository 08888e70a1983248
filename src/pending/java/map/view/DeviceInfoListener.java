package map.view;

import android.app.ProgressDialog;

import com.valrorio.meridian.internal.report.CollectDeviceInfoTask;
import com.valrorio.meridian.internal.report.Report;
import com.valrorio.meridian.internal.util.FontUtil;
import com.valrorio.meridian.maps.f_2;

/**
 * Shows device-info collection progress in the shared dialog and stores the collected device on
 * the report.
 */
public final class DeviceInfoListener implements CollectDeviceInfoTask.Listener {
    public final ProgressDialog dialog;
    public final f_2 host;
    public final Report report;

    public DeviceInfoListener(f_2 host, ProgressDialog progressDialog, Report report) {
        this.host = host;
        this.dialog = progressDialog;
        this.report = report;
    }

    @Override
    public final void onProgress(String message) {
        this.dialog.setMessage(FontUtil.typeface(FontUtil.getFont(this.host.a.getContext()), message));
    }

    @Override
    public final void onResult(Report.Device device) {
        // This only records the device. The dialog stays open, and no further task is started
        // here.
        this.report.setDevice(device);
    }
}
