/*
 * Handles a failed campaign reset by showing a short toast and restarting monitoring with
 * CampaignListFragment's static editor key.
 */
package com.valrorio.meridian.internal.debug;

import android.view.View;
import android.widget.Toast;

import com.valrorio.meridian.R;
import com.valrorio.meridian.campaigns.CampaignsService;
import com.valrorio.meridian.requests.MeridianRequest;

public final class ResetFailedListener implements MeridianRequest.ErrorListener {
    public final View view;

    @Override
    public void onError(Throwable error) {
        // A duration of 0 is Toast.LENGTH_SHORT; the view supplies the context.
        Toast.makeText(view.getContext(), R.string.mr_debug_mode_reset_failed, 0).show();
        CampaignsService.startMonitoring(view.getContext(), CampaignListFragment.editorKey);
    }

    public ResetFailedListener(View view) {
        this.view = view;
    }
}
