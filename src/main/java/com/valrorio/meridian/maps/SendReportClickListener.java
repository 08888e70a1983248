/*
 * When the dialog button is clicked, the typed comment goes into a new Report and a progress
 * dialog is shown that cannot be cancelled. Three collection tasks then run: device info, location
 * data and logs. Each task's listener receives the same Report and progress dialog, and the log
 * listener also receives the send task, which is created here but not started. All three run on
 * AsyncTask.SERIAL_EXECUTOR, which runs them one at a time in submission order. Nothing happens
 * when MapControls has no report listener.
 */
package com.valrorio.meridian.maps;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.EditText;

import com.valrorio.meridian.internal.report.CollectDeviceInfoTask;
import com.valrorio.meridian.internal.report.CollectLocationDataTask;
import com.valrorio.meridian.internal.report.CollectLogTask;
import com.valrorio.meridian.internal.report.Report;
import com.valrorio.meridian.internal.report.SendReportTask;
import com.valrorio.meridian.internal.util.FontUtil;

import map.view.DeviceInfoListener;
import map.view.LocationDataListener;
import map.view.LogCollectListener;
import map.view.ReportSendListener;

public final class SendReportClickListener implements DialogInterface.OnClickListener {

    public final MapControls mapControls;
    public final EditText commentField;

    public SendReportClickListener(MapControls mapControls, EditText commentField) {
        this.mapControls = mapControls;
        this.commentField = commentField;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MapControls.ReportListener reportListener = mapControls.reportListener;
        if (reportListener != null) {
            String comment = commentField.getText().toString();
            // Any report listener other than a MapViewReportTarget makes this cast throw a
            // ClassCastException.
            MapViewReportTarget reportTarget = (MapViewReportTarget) reportListener;
            Report report = new Report();
            report.setComment(comment);
            ProgressDialog pd = new ProgressDialog(reportTarget.mapView.getContext());
            pd.setCancelable(false);
            pd.setIndeterminate(true);
            pd.setMessage(FontUtil.typeface(FontUtil.getFont(reportTarget.mapView.getContext()), "Loading..."));
            pd.show();
            // The send task is only handed to LogCollectListener below. It is not executed here.
            SendReportTask sendTask = new SendReportTask(new ReportSendListener(reportTarget, pd));

            AsyncTask<Void, String, Report.Device> deviceInfoTask = new CollectDeviceInfoTask(
                    reportTarget.mapView.getContext(), reportTarget.mapView, new DeviceInfoListener(reportTarget, pd, report));
            MapView mapView = reportTarget.mapView;
            AsyncTask<Void, String, Report.Meridian> locationDataTask = new CollectLocationDataTask(
                    mapView, mapView.reportLocationSource, mapView.reportLocationInfo, new LocationDataListener(reportTarget, pd, report));
            AsyncTask<Void, String, StringBuilder> logTask = new CollectLogTask(
                    new LogCollectListener(reportTarget, pd, report, sendTask));

            // The serial executor makes device info finish before location data, and location data
            // before the logs, whatever executor setting AsyncTask has by default.
            deviceInfoTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
            locationDataTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
            logTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        }
    }

}
