/*
 * Handles a successful campaign reset by showing a short toast and restarting monitoring with
 * CampaignListFragment's static editor key.
 */
package com.valrorio.meridian.internal.debug;

import android.view.View;
import android.widget.Toast;

import com.valrorio.meridian.R;
import com.valrorio.meridian.campaigns.CampaignsService;
import com.valrorio.meridian.requests.MeridianRequest;

public final class ResetSucceededListener implements MeridianRequest.Listener<Void> {
    public final View view;

    @Override
    public void onResponse(Void jsonObject) {
        // A duration of 0 is Toast.LENGTH_SHORT; the response value is not read.
        Toast.makeText(view.getContext(), R.string.mr_debug_mode_reset_succeeded, 0).show();
        CampaignsService.startMonitoring(view.getContext(), CampaignListFragment.editorKey);
    }

    public ResetSucceededListener(View view) {
        this.view = view;
    }
}
