package map.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.valrorio.meridian.R;
import com.valrorio.meridian.internal.report.SendReportTask;
import com.valrorio.meridian.internal.util.FontUtil;
import com.valrorio.meridian.maps.MapView;
import com.valrorio.meridian.maps.f_2;

/**
 * Handles the result of sending the report. It replaces the progress dialog with a result alert
 * whose OK button calls MapView.r.
 */
public final class ReportSendListener implements SendReportTask.Listener {
    public final ProgressDialog dialog;
    public final f_2 host;

    public ReportSendListener(f_2 host, ProgressDialog progressDialog) {
        this.host = host;
        this.dialog = progressDialog;
    }

    @Override
    public final void onProgress(String message) {
        this.dialog.setMessage(FontUtil.typeface(FontUtil.getFont(this.host.a.getContext()), message));
    }

    @Override
    public final void onResult(boolean success) {
        // The progress dialog is cancelled before the alert is built, so the two never show
        // together.
        this.dialog.cancel();
        String message;
        if (success) {
            message = this.host.a.getResources().getString(R.string.mr_debug_mode_report_sent_ok);
        } else {
            message = this.host.a.getResources().getString(R.string.mr_debug_mode_report_sent_error);
        }
        DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int which) {
                MapView.r(ReportSendListener.this.host.a);
            }
        };
        // The alert is not cancelable, so it closes only through OK, which always runs MapView.r
        // on host.a.
        new AlertDialog.Builder(this.host.a.getContext()).setCancelable(false).setTitle(FontUtil.typeface(FontUtil.getBoldFont(this.host.a.getContext()), "Report")).setMessage(FontUtil.typeface(FontUtil.getFont(this.host.a.getContext()), message)).setPositiveButton(FontUtil.typeface(FontUtil.getBoldFont(this.host.a.getContext()), "OK"), okListener).show();
    }
}
