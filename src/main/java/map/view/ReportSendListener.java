/*
 * Final step of sending a report. Progress text from the send task appears in the shared dialog in
 * the map view's font. On completion the dialog is cancelled and an alert titled Report tells
 * whether the send succeeded.
 */
package map.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.valrorio.meridian.R;
import com.valrorio.meridian.internal.report.SendReportTask;
import com.valrorio.meridian.internal.util.FontUtil;
import com.valrorio.meridian.maps.MapView;
import com.valrorio.meridian.maps.MapViewReportTarget;

public final class ReportSendListener implements SendReportTask.Listener {
    public final ProgressDialog dialog;
    public final MapViewReportTarget host;

    public ReportSendListener(MapViewReportTarget host, ProgressDialog progressDialog) {
        this.host = host;
        this.dialog = progressDialog;
    }

    @Override
    public final void onProgress(String message) {
        this.dialog.setMessage(FontUtil.typeface(FontUtil.getFont(this.host.mapView.getContext()), message));
    }

    @Override
    public final void onResult(boolean success) {
        // Cancelling first removes the progress dialog before the result alert is built.
        this.dialog.cancel();
        String message;
        // success picks between the mr_debug_mode_report_sent_ok and
        // mr_debug_mode_report_sent_error strings. Title and button use the bold font, and the
        // message uses the regular one.
        if (success) {
            message = this.host.mapView.getResources().getString(R.string.mr_debug_mode_report_sent_ok);
        } else {
            message = this.host.mapView.getResources().getString(R.string.mr_debug_mode_report_sent_error);
        }
        DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int which) {
                // Ignores dialogInterface and which; the action depends only on host.mapView.
                MapView.r(ReportSendListener.this.host.mapView);
            }
        };
        // The alert is not cancelable, so it closes only through OK, which always runs MapView.r
        // on host.mapView.
        new AlertDialog.Builder(this.host.mapView.getContext()).setCancelable(false).setTitle(FontUtil.typeface(FontUtil.getBoldFont(this.host.mapView.getContext()), "Report")).setMessage(FontUtil.typeface(FontUtil.getFont(this.host.mapView.getContext()), message)).setPositiveButton(FontUtil.typeface(FontUtil.getBoldFont(this.host.mapView.getContext()), "OK"), okListener).show();
    }
}
